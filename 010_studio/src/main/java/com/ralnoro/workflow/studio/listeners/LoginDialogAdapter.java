package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.svcs.authorization.client.AuthorizationHelper;
import com.ralnoro.svcs.authorization.client.AuthorizationService;
import com.ralnoro.svcs.environment.Environment;
import com.ralnoro.swing.login.LogonIdentity;
import com.ralnoro.swing.login.LogonPackage;
import com.ralnoro.swing.login.LogonStatus;
import com.ralnoro.swing.login.context.DynamicServiceRegistryContextFactory;
import com.ralnoro.swing.login.visual.SwingEnvironmentLogonManager;
import com.ralnoro.swing.login.visual.SwingLogon;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Presents the SAS Login dialog and sets up Spring-Security access privileges
 * for this user when showDialog() is invoked.
 */
public class LoginDialogAdapter
  {
  /**
   * Runs the SAS logon dialog. After a successful logon it installs a Spring Security context and
   * records the logged-on user on the studio frame.
   */
  private static Logger logger = Logger.getLogger(LoginDialogAdapter.class);

  private Environment environment;
  private LogonPackage logonPackage;
  private AuthorizationService authorizationService;

  public LoginDialogAdapter()
    {
    }

  /**
   * Launch the dialog and then take appropriate actions based upon user's input
   */
  public void showDialog()
    {
    StudioFrame frame = StudioFrameListener.getFrame();
    SwingEnvironmentLogonManager logonManager = new SwingEnvironmentLogonManager(frame, Locale.getDefault());
    logonManager.setReferenceClass(Studio.class);
    // MODE_GLOBAL shares the security context across all threads, not just the logon thread.
    logonManager.setHolderStrategy("MODE_GLOBAL");
    String applicationNameAndVersion = "Workflow Studio 1.3";
    logonManager.setApplicationName(applicationNameAndVersion);
    logonManager.setHolderManagementEnabled(true); //also tell Holders

    //Get the keepalive period from the configuration
    String value = Utils.config.getProperty("authentication.keepalive.period", "0");
    // A non-numeric keepalive value throws NumberFormatException before the dialog is shown. The
    // default "0" disables automatic logoff.
    int intValue = Integer.parseInt(value);
    //  if > 0 then auto logoff will be triggered by that period of time
    logonManager.setAuthenticationKeepAlivePeriod(intValue);

    //If the Logon Wizard is not being used, then you must also create a ContextFactory;
    // In "post logon" handling, Logon Manager will copy your settings
    // from the ContextFactory to the SecurityContext that
    // will be generated for the user, so you don't have to mess with threads and ServiceRegistry:
    DynamicServiceRegistryContextFactory contextFactory =
        new DynamicServiceRegistryContextFactory(Studio.class);
    contextFactory.addImportGroup("workflow");
    contextFactory.setApplicationPropagationEnabled(true);
    // Security context propagation is turned off here because the context is built and installed
    // by hand further down.
    contextFactory.setSecurityContextPropagationEnabled(false);
    contextFactory.setStatefulServicesEnabled(true);
    logonManager.setContextFactory(contextFactory);
    // Now the contextFactory will be retrieved by LogonManager
    // and used when fireLogon is called (as it will be shortly)
    SwingLogon swingLogon = logonManager.getSwingLogon();
    swingLogon.setDialogMemoryEnabled(true);     // Dialog will remember previous user values when re-shown
    swingLogon.setRememberPasswordAllowed(false); // Do not allow remembering the password
    swingLogon.setEnvironmentDescriptionsEnabled(true); // When Environment Configuration Files are used, show them in pull-down rather than Spring string. Does not affect operation of Dialog.

    //Add the application name to the client-server communication
    ClientApplicationNameHolder.set(applicationNameAndVersion);

    try
      {
      // Any exception aborts the logon with only a log entry. No dialog is shown to the user, and
      // the frame stays offline.
      logonPackage = logonManager.fireLogon();
      } 
    catch (Exception e)
      {
      //Probably failed SAS Metadata authentication
      logger.error("LogonManager exception: " + e.getMessage());
      return;
      }
    if(null == logonPackage)
      {
      //User canceled logon
      return;
      }

    // When the status is not OK, the package is disposed but the field still refers to it. A later
    // logOut would then dispose it a second time.
    if(logonPackage.status != LogonStatus.OK)
      {
      // Authentication errors are normally thrown (and caught above)
      logger.error("Unusal error attempting to log on: pkg.status=" + logonPackage.status);
      logonPackage.dispose();
      return;
      }

    // Save the application context and service registry for use elsewhere
    ServerMediator serverMediator = StudioGlobals.getStudioFrameListener().
        getServerMediator();
    serverMediator.setApplicationContext(logonPackage.applicationContext);
    serverMediator.setServiceRegistry(logonPackage.serviceRegistry);
    environment = logonPackage.environment;
    authorizationService = logonPackage.applicationContext.getBean(AuthorizationService.class);

    // Configure the Spring security context holder from the user details
    // provided by the Authorization service.
    UserDetails userDetails = authorizationService.getUserDetails();
    // Builds a pre-authenticated token from the authorization service's user details. The
    // credentials argument is a placeholder string.
    PreAuthenticatedAuthenticationToken auth =  new PreAuthenticatedAuthenticationToken(userDetails.getUsername(), "notCurrentlyUserd", userDetails.getAuthorities());
    auth.setDetails(userDetails);
    org.springframework.security.core.context.SecurityContext sc = new  SecurityContextImpl();
    sc.setAuthentication(auth);
    // The context must be set before afterHoldersSet so the holders see this user.
    SecurityContextHolder.setContext(sc);

    logonPackage.afterHoldersSet();
    // After you call logonPackage.afterHoldersSet(), the various holders
    // are updated with the user/environment/context information

    LogonIdentity user = logonPackage.user;
    // Save the display user id separate from the system user Id. Not always the same.
    String displayUserId = user.displayName;
    String systemUserId = user.id;
    //**** We need to see if user has the privileges to invoke
    //  this workflow server by verifying the user has at least one workflow privilege
    AuthorizationHelper authHelp = new AuthorizationHelper(authorizationService);
   // A user needs at least one of the four workflow privileges. Without any of them, the user is
   // logged out straight away after a successful authentication.
   if (!authHelp.hasAuthority("PRIV_WORKFLOW_EDIT") &&
          !authHelp.hasAuthority("PRIV_WORKFLOW_MANAGE") &&
          !authHelp.hasAuthority("PRIV_WORKFLOW_ACTIVATE")  &&
          !authHelp.hasAuthority("PRIV_WORKFLOW_VIEW"))
      {
      logger.error("User ID: " + systemUserId + " has no workflow privilege," +
                   "so can not logon the server.");

      JOptionPane.showMessageDialog(null,
        RB.getString("message.failedLogin.group.txt"),
        RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
      // Disposes the logon package and clears the field. The Spring context set above remains
      // installed.
      logOut(); 						    //logout off from the server
      return;
      }

    DontShowAgainDialogAdapter dlgAdapter = new DontShowAgainDialogAdapter(
        "message.successfulLogin", RB.getString("message.successfulLogin.txt"), false);
    dlgAdapter.showDialog();			    //Advise user who is logged on

    //Save user ID to the server
      serverMediator.setUserLoggedIn(user);
      frame.setWorkOnline(true);		    //Show the user logged on
      frame.setDisplayUserID(displayUserId);  //which will go on the Windows title
      frame.setUserID(systemUserId);

      // Save the privS and Groups
      frame.setUserPrivileges(authHelp.getCurrentPrivileges());
      frame.setUserGroups(authHelp.getCurrentGroups());
    }


  /**
   * Used to get information about the environment that user has logged on to
   * @return the environment of the current logon
   */
  public com.ralnoro.svcs.environment.Environment getEnvironment()
    {
    return environment;
    }

    /**
     * Idempotent: a second call finds the field null and returns.
     */
    public void logOut()
      {
     //If we've already disposed of the package then we're good
      if(null == logonPackage)
        return;
      logonPackage.dispose();
      logonPackage = null;
      }
  }
