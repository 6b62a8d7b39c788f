/*
 * Authenticates callers by user id and password, by a JAAS Subject or by subject data, and turns
 * each authenticated user context into a new session context whose key is returned inside a
 * SecurityContext. Every later call (credential resolution, reconnect, clone, identity changes,
 * disconnect, logoff) finds that session again through the session service, always looking it up
 * as the injected secured user. Starting a session, and reconnecting from a named client
 * application, takes a session lock. The lock handles are kept per application name in a session
 * attribute, and a static map of per-session mutexes serializes edits to that attribute. Logon
 * failures from the user service become numbered AuthenticationExceptions, while remote and
 * service errors become RuntimeExceptions carrying only the message.
 */
package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.framework.commons.holders.TargetApplicationNameHolder;
import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.preferences.SASProfileInterface;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.security.BadHostLoginServiceException;
import com.ralnoro.services.security.ConnectRefusedLoginServiceException;
import com.ralnoro.services.security.CredentialLoginServiceException;
import com.ralnoro.services.security.ExpiredPasswordLoginServiceException;
import com.ralnoro.services.security.NetworkLoginServiceException;
import com.ralnoro.services.security.ServerPausedServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.NonPersonAuthenticationException;
import com.ralnoro.services.user.ProfileInterface;
import com.ralnoro.services.user.SimpleUserIdentity;
import com.ralnoro.services.user.SubjectAuthenticator;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationException;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.IdentityServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SimpleIdentityInterface;
import com.ralnoro.svcs.authentication.client.SubjectMatter;
import com.ralnoro.svcs.authentication.client.SubjectProviderInterface;
import com.ralnoro.svcs.authentication.client.WSAuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.helper.SecurityContextFactory;
import com.ralnoro.svcs.authentication.sasauth.SubjectlessProvider;
import com.ralnoro.svcs.authentication.scs.ContentServerCredential;
import com.ralnoro.svcs.authentication.scs.ContentServerCredentialResolver;
import com.ralnoro.svcs.authentication.scs.CredentialResolutionException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Authenticates Java Subjects and user id/password pairs and returns a
 * {@link SecurityContext} that can be used to access SAS resources.
 */
public class AuthenticationService implements AuthenticationServiceInterface, WSAuthenticationServiceInterface, ContentServerCredentialResolver, IdentityServiceInterface 
{    
    /**
     * Creates users, extra identities and rebuilt user copies; every logon path goes through it.
     */
    private UserServiceInterface                     userService;
    /**
     * Caller identity passed to every session service lookup in this class; it must be set before
     * any method that reads a session context.
     */
    private UserContextInterface                     securedUser;
    /**
     * Creates and finds session contexts, and reports whether the system is quiesced.
     */
    private SessionServiceInterface                  sessionService;
    /**
     * Supplies per-application settings: the public-id flag, default profile properties on
     * reconnect, and the concurrent-login policy.
     */
    private ConfigurationServiceInterface            configService;
    /**
     * Source of the Subject for the no-argument logon; a SubjectlessProvider unless the setter
     * replaces it.
     */
    private SubjectProviderInterface                 subjProvider = new SubjectlessProvider(); 
    /**
     * Domain used by the two-argument logon.
     */
    private String                                        authenticationDomain = "DefaultAuth";
    /**
     * When null, logoff runs its work on the calling thread and rethrows failures; when set,
     * logoff returns at once and failures are only logged.
     */
    private Executor                                 executor;
    /**
     * Must be set before validateNonce is called, which delegates to it.
     */
    private SimpleNonceStore 	                         nonceStore;
    /**
     * Applied by addIdentities and match whenever an incoming identity has no mechanism, so an
     * identity added without one can later be matched for removal without one.
     */
    private String                                   defaultCredentialMechanism = "simple";
    /**
     * Optional; when null, security contexts are returned without conversion.
     */
    private SasToSpringSecurityContextConverter      securityContextConverter;

    /**
     * Logs under the interface's name rather than this class's name.
     */
    private static final Logger               logger                  = Logger.getLogger(AuthenticationServiceInterface.class);
    /**
     * Application name used when the thread has no client application name; reconnect takes no
     * lock and applies no profile defaults for it.
     */
    private static final String               UNNAMED_CLIENT_APP      = "Unnamed_Client";    
    /**
     * Session attribute holding a map from client application name to the list of lock handles
     * that application holds on the session.
     */
    private static final String               LOCK_OBJECTS_KEY        = "sas.authentication.locks";
    /**
     * Setting key that, when its value parses as true, lets an application accept public users.
     */
    private static final String               APP_PUBLIC_ID_ALLOWED   = "App.PublicIdAllowed";
    /**
     * Shared by all instances: session entity key to the ReentrantLock guarding that session's
     * lock-handle attribute. Entries are added by getLock and dropped only by logoff.
     */
    private static final Map                  locks                   = new ConcurrentHashMap();

    /**
     * Set the common executor service used to execute background tasks.
     * @param e
     */
    public void setExecutor(Executor e) { executor = e; }

    /**
     * Set the {@link UserServiceInterface} responsible for authenticating a user.
     * @param u
     */
    public void setUserService(UserServiceInterface u) { userService = u; }

    /**
     * Set the {@link UserContextInterface} that is required to access the SAS core remote objects.
     * @param u
     */
    public void setUser(UserContextInterface u) { securedUser = u; }

    /**
     * Set the {@link SessionServiceInterface} that is required to manage auth info in a Session Context.
     * @param s
     */
    public void setSessionService(SessionServiceInterface s) { sessionService = s; }
  
    /**
     * Set the {@link ConfigurationServiceInterface} to use for user log-ons.
     * @param c
     */    
    public void setConfigurationService(ConfigurationServiceInterface c) { configService = c; }

    /**
     * Set the {@link SubjectProviderInterface} to use to identify the application/subject.
     * @param s
     */
    public void setSubjectProvider(SubjectProviderInterface s) { subjProvider = s; }
    
    /**
     * Set the authentication domain that will be used for the client application.
     * For example, the JAAS authentication domain that this particular client uses to log on.
     * Defaults to "DefaultAuth".
     * @param domain
     */
    public void setAuthenticationDomain(String domain) { authenticationDomain = domain; }
    
    /**
     * Set the {@link SimpleNonceStore} used to validate nonces. 
     * @param nonceStore
     */
    public void setNonceStore(SimpleNonceStore nonceStore)
    {
    	this.nonceStore = nonceStore;
    }
    
    /**
     * Set the default credential mechanism to use when creating
     * identities if the mechanism is not specified.
     * @param mechanism the server-based mechanism, NOT the WS-Security-based mechanism name
     */
    public void setDefaultCredentialMechanism(String mechanism)
    {
        // Values set here are compared with stored identity mechanisms in match, so changing it
        // after identities were added changes which of them removeIdentities can find.
        defaultCredentialMechanism = mechanism;
    }

    /**
     * Set the {@link SasToSpringSecurityContextConverter} used to convert SAS
     * authentication data to Spring Security context data.
     * @param securityContextConverter
     */
    public void setSasToSpringSecurityContextConverter(SasToSpringSecurityContextConverter securityContextConverter)
    {
        // Called from startSession with the login id and from reconnect with the context alone.
        this.securityContextConverter = securityContextConverter;
    }

    /**
     * Get the {@link ContentServerCredential} using the supplied key and
     * session context map.
     * @param remoteSessionContextKey
     * @param sessionContextMapKey
     * @return the ContentServerCredential
     * @throws CredentialResolutionException if the credential could not be
     *         resolved 
     */
    public ContentServerCredential getContentServerCredential(String remoteSessionContextKey, String sessionContextMapKey) throws CredentialResolutionException
    {
        // Resolution ends in either a credential or a CredentialResolutionException; null is never
        // returned. RemoteException and IllegalStateException are logged and rethrown as
        // resolution failures carrying the original message.
        try
        {
            // The lookup is made as the secured user, so the remote key must name a live session
            // context.
            SessionContextInterface sessionContext = sessionService.getSessionContext(securedUser, remoteSessionContextKey);
            if( null == sessionContext )
            {
                throw new CredentialResolutionException("Unable to resolve credential. The remoteSessionContextKey did not match a session context in the system.");
            }
                
            //get the credentials to be exported
            Map m = (Map) sessionContext.getAttribute(sessionContextMapKey);

            // remove the session context attribute to prevent replay attacks
            sessionContext.removeAttribute(sessionContextMapKey);
            
            // The attribute was removed just above, before this test, so a given map key works
            // only once: a second call with it ends here. Only the presence of the map is tested;
            // the returned credential comes from the user's identity, not from the map.
            if(null == m)
            {
                // result not available
                throw new CredentialResolutionException("Unable to resolve credential. The map key did not correspond to an actual attribute; possible replay attempt...");
            }

            UserContextInterface userContext   = sessionContext.getUserContext();
            String               domain        = null;
            List                 repositories  = userContext.getRepositories();
            Iterator             it            = repositories.iterator();
            
            // Scans every repository; when more than one is a DAV repository, the last one's
            // domain is kept.
            while(it.hasNext())
            {
                RepositoryInterface repository = (RepositoryInterface) it.next();
                if(repository instanceof DAVRepositoryInterface) domain = repository.getDomain();
            }
            
            // If no DAV repository was found, control falls through to the generic exception after
            // the try block.
            if(null != domain)
            {
                UserIdentityInterface identity = userContext.getIdentityByDomain(domain);
                return new ContentServerCredential(identity.getPrincipal(),identity.getCredential());
            }            
        }
        catch(RemoteException e)
        {
            
            logger.error(e.getMessage(), e);
            throw new CredentialResolutionException("Unable to resolve credential: " + e.getMessage());
        }
        catch (IllegalStateException e)
        {
            logger.error(e.getMessage(), e);
            throw new CredentialResolutionException("Unable to resolve credential: " + e.getMessage());
        }
        // Reached only when the user context has no DAV repository.
        throw new CredentialResolutionException("Unable to resolve credential.");
    }

    /**
     * {@inheritDoc}
     */
    public SecurityContext logon(String userid, String password) throws AuthenticationException
    {
        // Delegates with the configured default domain, "DefaultAuth" unless set otherwise.
        return logon(userid, password, authenticationDomain);
    }
    
    /**
     * {@inheritDoc}
     */
    public SecurityContext logon(String userid, String password, String domain) throws AuthenticationException
    {
        // Fails fast with code 5, before any user is created, when the session service is
        // quiesced.
        checkServiceState(userid);  
        boolean isInfo = logger.isInfoEnabled();

        if(isInfo) logger.info("Authenticating user '" + userid + "' for domain '" + domain + "'...");
        
        // Java tries the handlers below top to bottom, so each specific login failure becomes its
        // numbered AuthenticationException before the general ServiceException and Exception
        // handlers see it. An AuthenticationException from startSession passes through unchanged.
        // A UserInitializationException is not a failure by itself: handlePublicUser decides
        // whether the public user may proceed.
        try
        { 
            // The logged application name looks like "A : B" when both holders are set; the
            // options map carries only the log context correlator, or is null.
            UserContextInterface user = userService.newUser(null, userid, password, domain, null, getLoggedClientApplicationName(), getUserServiceOptions());            
            // The user id as typed is handed on as the login id for the converter, not the
            // resolved id that the Subject logon uses.
            return startSession(user, userid); 
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch(AuthenticationException e) { throw e; }
        catch (NonPersonAuthenticationException npae) { throw new AuthenticationException(7, "Userid and password do not resolve to an identity."); }
        catch (CredentialLoginServiceException clse) { throw new AuthenticationException(1, "Bad username or password."); } 
        catch (ExpiredPasswordLoginServiceException eplse) { throw new AuthenticationException(13, "Password has expired."); }
        catch (BadHostLoginServiceException bhlse) { throw new AuthenticationException(2, "Host specified in 'login.config' unknown to DNS."); } 
        catch (ConnectRefusedLoginServiceException crlse) { throw new AuthenticationException(3, "Trouble accessing metadata server; may not be available."); } 
        catch (NetworkLoginServiceException nlse) { throw new AuthenticationException(4, "Unable to connect due to network problems."); } 
        catch (UserInitializationException e) { return handlePublicUser(userid, e); }
        catch (ServerPausedServiceException e) { throw new AuthenticationException(12, e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }            
        catch(Exception e)    { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
    }

    /**
     * Handle a public user initialization exception.
     * @param userid The user id that is being used to log in.
     * @param e The intialization exception.
     * @return The security context if we determine that this application is
     *         allowed to accept Public users. Exception otherwise.
     * @exception AuthenticationException
     */
    private SecurityContext handlePublicUser(String userid, UserInitializationException e) throws AuthenticationException
    {
        // The target application name takes precedence; the client application name, or the
        // unnamed default, is used only when the target name is null or empty.
        String clientApplicationName = TargetApplicationNameHolder.getName();    
        UserInitializationException uie = null;
        
        if ((null == clientApplicationName) || ("".equals(clientApplicationName)))
        {
            clientApplicationName = getClientApplicationName();
        }
        
        uie = e;

        // All three conditions must hold to admit the user: the application is registered, its
        // settings contain the key, and the value parses as true. For example "true" or "TRUE"
        // admits, while "yes" or "1" does not.
        if(configService.isRegistered(clientApplicationName))
        {           
            Properties props = configService.getSettings(clientApplicationName);

            if((props != null) && props.containsKey(APP_PUBLIC_ID_ALLOWED))
            {
                String publicIsAllowed = props.getProperty(APP_PUBLIC_ID_ALLOWED);
                if(Boolean.parseBoolean(publicIsAllowed))
                {
                    if(logger.isInfoEnabled()) logger.info("Application, '" + clientApplicationName + "', allows Public Ids; permitting user with id '" + userid + "' to log in.");
                    // The user was already created by the user service and travels inside the
                    // exception; its session is started here instead of discarding it.
                    UserContextInterface user = (UserContextInterface) uie.getUser();
                    SecurityContext s = startSession(user, userid);
                    // Id and name are overwritten with the given user id; on the Subject path that
                    // is the literal "SubjectBasedUser".
                    s.setId(userid);
                    s.setName(userid);
                    return s;
                }
            }    
        }
    
        
        /**
         * If we've gotten this far, we'll be returning an exception, so we should try
         * to destroy the (public) user that was just created. Otherwise, that user will
         * be left around and that will necessitate cleanup
         * via the administrative console.
         */
        try
        {
            // Every path that does not admit the user reaches this cleanup, including an
            // unregistered application and settings without the key.
            UserContextInterface user = (UserContextInterface) uie.getUser();
            user.destroy();
        }
        catch(RemoteException re)
        {
            // Logged as an error because the user then has to be cleaned up via the administrative console.
            logger.error("Received exception when attempting to destroy invalid PUBLIC user. This user can be cleaned up via the administrative console.", re);
        }
    
        // Code 6 is thrown even when the destroy above failed; that failure is only logged.
        throw new AuthenticationException(6, "Requested user is a PUBLIC user, but application '" + clientApplicationName + "' does not support them.");
    }

    /**
     * {@inheritDoc}
     */
    public SecurityContext logon() throws AuthenticationException
    {
        // Whatever Subject the provider returns is used; a null Subject is treated as a
        // configuration error and surfaces as a RuntimeException, not an AuthenticationException.
        Subject subject = subjProvider.getSubject();
        
        if(null == subject)
        {
            logger.error("JAAS Subject is null; check the configuration of the SubjectProvider for the AuthenticationService.");
            throw new RuntimeException("Null JAAS Subject returned from SubjectProvider.");   
        }
        
        return logon(subject);        
    }

    /**
     * {@inheritDoc}
     */
    public SecurityContext logon(Subject subject) throws AuthenticationException
    {
        if(null == subject)
        {
            logger.error("Cannot proceed with 'null' JAAS Subject; check the configuration of the SubjectProvider for the calling service.");
            throw new RuntimeException("Null JAAS Subject");
        }
        
        try
        {
            // Unlike the password logon, the quiesce check runs only after the user is
            // authenticated, since it is given the user's unique id.
            UserContextInterface user = SubjectAuthenticator.newAuthenticatedUser(userService, subject, getUserServiceOptions());     
            checkServiceState(user.getUniqueId());
            // The resolved user id becomes the login id passed to the converter.
            return startSession(user, user.getResolvedUserId());
        }
        catch(UserInitializationException e)
        {
            // No typed user id exists on this path, so the literal "SubjectBasedUser" is passed
            // and becomes the context's id and name if the application accepts public users.
            return handlePublicUser("SubjectBasedUser", e);
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }  
    }
        
    /**
     * {@inheritDoc}
     */
    public SecurityContext logon( SubjectMatter subjectMatter ) throws AuthenticationException
    {
        // Copies principals, private credentials and public credentials into a new Subject and
        // logs on with it through the Subject path, including its public-user handling.
        Subject subject = new Subject();
        
        subject.getPrincipals().addAll(subjectMatter.getPrincipals());
        subject.getPrivateCredentials().addAll(subjectMatter.getPrivateCredentials());
        subject.getPublicCredentials().addAll(subjectMatter.getPublicCredentials());

        return logon(subject);
    }

    /**
     * {@inheritDoc}
     */
    public void addIdentities(SecurityContext securityContext, List<SimpleIdentityInterface> credentials) throws AuthenticationException
    {
        // Each entry becomes a new user identity added to the session's user context; an empty
        // list changes nothing, and a session without a user context yields code 7.
        String sessionKey = securityContext.getKey();

        try
        {
            SessionContextInterface session     = sessionService.getSessionContext(securedUser, sessionKey);
            UserContextInterface    userContext = session.getUserContext();

            if(userContext == null)
            {
                logger.error("Tried to add credentials for a session context that did not have an associated user context");
                throw new AuthenticationException(7, "There was no available identity to store the credential(s).");
            }

            for(SimpleIdentityInterface credential : credentials)
            {
                // With the default unchanged, an entry whose mechanism is null is stored with
                // "simple"; an explicit mechanism is kept as given.
                String                 mechanism    = credential.getMechanism() == null ? defaultCredentialMechanism : credential.getMechanism();
                UserIdentityInterface  identity     = userService.newUserIdentity(credential.getPrincipal(), credential.getCredential(), credential.getDomain(), mechanism);
                
                userContext.addIdentity(identity);
            }
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }      
    }
    
    /**
     * Null-tolerant equality: two nulls are equal, null never equals a non-null value, and
     * otherwise the first argument's equals decides, so ("a", null) gives false.
     */
    private static boolean areEqual(Object one, Object two)
    {
        if(one == null)
        {
            if(two == null) {
                return true;
            } else {
                return false;
            }
        }
        
        return one.equals(two);
    }
    
    /**
     * For each non-null candidate, collects every identity in the candidate's domain whose
     * principal, credential and mechanism all equal the candidate's, with a null candidate
     * mechanism replaced by the default. List elements that are not UserIdentityInterface are
     * ignored, and an identity matched by two candidates appears twice. Example: candidate (domain
     * D, principal p, credential c, mechanism null) matches a stored identity in D with p, c and
     * mechanism "simple", but not one with mechanism "token".
     */
    private List<UserIdentityInterface> match(UserContextInterface userContext, List<SimpleIdentityInterface> candidates) 
            throws RemoteException, ServiceException
    {
        List<UserIdentityInterface> matches = new ArrayList<UserIdentityInterface>(candidates.size());
        for(SimpleIdentityInterface simpleIdentity : candidates)
        {
            if(simpleIdentity != null)
            {
                String simpleMechanism = simpleIdentity.getMechanism() == null ? defaultCredentialMechanism : simpleIdentity.getMechanism();
                List<?> userIdentities = userContext.getIdentitiesByDomain(simpleIdentity.getDomain(),false, null);

                for(Object idObj : userIdentities)
                {
                    if(idObj instanceof UserIdentityInterface)
                    {
                        UserIdentityInterface userIdentity = (UserIdentityInterface)idObj;
                        if(areEqual(userIdentity.getPrincipal(), simpleIdentity.getPrincipal())) {
                            if(areEqual(userIdentity.getCredential(), simpleIdentity.getCredential())) {
                                if(areEqual(userIdentity.getMechanism(), simpleMechanism)) {
                                    matches.add(userIdentity);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return matches;
    }

    /**
     * {@inheritDoc}
     */
    public void removeIdentities(SecurityContext securityContext, List<SimpleIdentityInterface> credentials) throws AuthenticationException
    {
        // Matches are collected into a separate list first and removed afterwards, so no removal
        // runs while the domain list is being scanned. Candidates without an exact match are
        // ignored silently.
        String sessionKey = securityContext.getKey();
        try
        {
            SessionContextInterface session     = sessionService.getSessionContext(securedUser, sessionKey);
            UserContextInterface    userContext = session.getUserContext();

            if(userContext == null)
            {
                logger.error("Tried to remove identities for a session context that did not have an associated user context");
                throw new AuthenticationException(7, "There was no available identity from which to remove the credential(s).");
            }
                        
            for(UserIdentityInterface identity : match(userContext, credentials))
            {
                userContext.removeIdentity(identity);
            }
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }        
    }

    /**
     * {@inheritDoc}
     */
    public void removeAllIdentities(SecurityContext securityContext) throws AuthenticationException 
    {
        // Removes the session user's identities one by one; elements that are not
        // UserIdentityInterface are not removed. Unlike the other identity methods, only
        // RemoteException is caught here.
        String sessionKey = securityContext.getKey();
        try
        {
            SessionContextInterface session     = sessionService.getSessionContext(securedUser, sessionKey);
            UserContextInterface    userContext = session.getUserContext();

            if(userContext == null)
            {
                logger.error("Tried to remove identities for a session context that did not have an associated user context");
                throw new AuthenticationException(7, "There was no available identity from which to remove the credential(s).");
            }

            List<?> identityList = userContext.getIdentities();
            Iterator it = identityList.iterator();
            
            while(it.hasNext()) {
                Object identity = it.next();
                if(identity instanceof UserIdentityInterface) {
                    userContext.removeIdentity((UserIdentityInterface)identity);
                }
            }
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }              
    }
    
    /**
     * {@inheritDoc}
     */
    public void setPrimaryStickyFlag(SecurityContext securityContext, String authDomain, boolean value)
    {
        String sessionKey = securityContext.getKey();
        try
        {
            SessionContextInterface session     = sessionService.getSessionContext(securedUser, sessionKey);
            UserContextInterface    userContext = session.getUserContext();

            // With a null domain, the domain of the user context's auth server is used.
            if(authDomain == null) {
                authDomain = userContext.getAuthServer().getDomain();
            }
            
            // True delegates to enableLocalAdminMode for the domain; false clears the sticky flag
            // on each primary, sticky SimpleUserIdentity in that domain. Identities of other
            // classes are logged at warn level and skipped.
            if(value)
            {
                userContext.enableLocalAdminMode(authDomain);
            }
            else
            {
                List<?> identities = userContext.getIdentitiesByDomain(authDomain, false, null);
                Iterator it = identities.iterator();
                
                while(it.hasNext()) {
                    Object idObj = it.next();
                    if(idObj instanceof SimpleUserIdentity) {
                        SimpleUserIdentity ident = (SimpleUserIdentity)idObj;
                        if(ident.isPrimary() && ident.isSticky())
                        {
                            // Unstick the sticky identity.
                            ident.setSticky(value);
                            // Update it in the user context
                            userContext.removeIdentity(ident);
                            userContext.addIdentity(ident);
                        }
                    } else {
                        logger.warn("Could not set sticky flag on identity class " + idObj.getClass().toString());
                    }
                }
            }
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }      
    }
    
    /**
     * {@inheritDoc}
     */    
    public void removeIdentitiesForDomain(SecurityContext securityContext, String domain) throws AuthenticationException
    {
        String sessionKey = securityContext.getKey();
        try
        {
            SessionContextInterface session     = sessionService.getSessionContext(securedUser, sessionKey);
            UserContextInterface    userContext = session.getUserContext();

            if(userContext == null)
            {
                logger.error("Tried to remove credentials for a session context that did not have an associated user context");
                throw new AuthenticationException(7, "There was no available identity from which to remove the credential(s).");
            }

            List<?> identities = userContext.getIdentitiesByDomain(domain, false, null);
            Iterator it = identities.iterator();
            
            while(it.hasNext()) {
                Object idObj = it.next();
                if(idObj instanceof UserIdentityInterface) {
                    userContext.removeIdentity((UserIdentityInterface)idObj);
                }
            }
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }        
    }

    /**
     * {@inheritDoc}
     */
    public SecurityContext reconnect( SecurityContext passedContext )
    {
        String         app = getClientApplicationName();        
        
        if(logger.isDebugEnabled()) logger.debug("Reconnecting session for application '" + app + "'.");
        
        // Stays null, and is returned as null instead of throwing, when the token matches no
        // session; remote and service errors become RuntimeExceptions.
        SecurityContext newContext = null;
        
        try
        {                  
            SessionContextInterface sessionContext = null;            
            String token = passedContext.getKey();
            
            // Reconnects from the unnamed default take no new lock and apply no profile defaults.
            if(app.equals(UNNAMED_CLIENT_APP))
            {
                sessionContext = sessionService.getSessionContext(securedUser, token);
            }
            else
            {              
                // For a named application, the application's settings are applied as
                // profile defaults and the session is locked for that application.
                sessionContext = sessionService.getSessionContext(securedUser, token);
                                
                if(null != sessionContext)
                {
                    UserContextInterface userContext = sessionContext.getUserContext();
                    ProfileInterface profile = null;
                    ProfileInterface sasProfile = null;
                    // A ServiceException from the profile lookup is logged and skipped, leaving
                    // sasProfile null, so the reconnect still succeeds without profile defaults.
                    try
                    {
                        profile = userContext.getProfile();
                        sasProfile = profile.getProfile("SAS");
                    }
                    catch (ServiceException se)
                    {
                        logger.info("No SAS profile is available for the current user. The user is likely a public user and is not able to save user preferences.", se);
                    }
                    
                    // Only a profile implementing SASProfileInterface takes the application
                    // settings as its defaults.
                    if (null != sasProfile && sasProfile instanceof SASProfileInterface)
                    {
                        SASProfileInterface spi = (SASProfileInterface) sasProfile;
                        Properties props = configService.getSettings(app);
                        spi.setDefaultProperties( props );
                    }

                    // Now that we have the session context itself, we need to add a lock to it.
                    lockSession(sessionContext);
                }
            }
            
            if(sessionContext != null)
            {                
                // The converter gets the context alone here, whereas startSession also passes a
                // login id.
                newContext = SecurityContextFactory.newSecurityContext(sessionContext);
                if (securityContextConverter != null)
                {
                    securityContextConverter.convert(newContext);
                }
            }        
            else
            {
                // The session reconnect has failed; a null context is returned.
                logger.error(new StringBuilder().append("Attempt to reconnect the '").append(app).append("' application to Session Service failed ").append("with an unmatched session context id '").append(token).append("'.").toString());
            }
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }

        return newContext;
    }

    /**
     * {@inheritDoc}
     */
    public void logoff( final SecurityContext security )
    {
        // The whole teardown is wrapped in a Runnable so it can run on the executor when one is
        // set.
        Runnable r = new Runnable()
        {
            public void run()
            {
                try
                {
                    String sessionKey = security.getKey();
                    SessionContextInterface sessionContext = sessionService.getSessionContext(securedUser, sessionKey);
                    
                    // An unknown key is only logged. The warning names the user by id, then name,
                    // then a fixed text, so id "" and name "u1" logs "u1".
                    if(null == sessionContext)
                    {                       
                        String user = security.getId();     // first try the id
                        if((null == user) || user.equals("")) user = security.getName();    // next try the formatted name
                        if((null == user) || user.equals("")) user = "unidentifiable user"; // lastly, try using a default value.
                        
                        logger.warn("Logoff requested for invalid session key '" + sessionKey + "'; unable to logoff '" + user + "'.");
                        
                        return;
                    }
                                        
                    getClientApplicationName();
                    
                    // Retrieve the lock object specific to this session to serialize access to the session locks
                    Lock mutex = getLock(sessionKey);
                    // The per-session mutex keeps this cleanup from interleaving with lockSession
                    // or disconnect editing the same lock-handle map.
                    mutex.lock();
                    try
                    {
                        Map lockObjects = (Map) sessionContext.getAttribute(LOCK_OBJECTS_KEY);
                        // Every handle of every application is released, each list and the map are
                        // emptied, the mutex entry is dropped from the static map, and the emptied
                        // map is written back. When the attribute is absent or empty, none of this
                        // happens and the mutex entry stays in the static map.
                        if (lockObjects != null && lockObjects.size() > 0)
                        {
                            Iterator it = lockObjects.values().iterator();
                            while (it.hasNext())
                            {
                                List locks = (List) it.next();
                                Iterator lockIt = locks.iterator();
                                while (lockIt.hasNext())
                                {
                                    Object lock = lockIt.next();
                                    sessionContext.unlock(lock);
                                }
                                locks.clear();
                            }
                            lockObjects.clear();
                            
                            // Removed while still held; a later getLock for this key creates a
                            // fresh ReentrantLock.
                            removeLock(sessionKey);
                            
                            sessionContext.setAttribute(LOCK_OBJECTS_KEY, lockObjects);
                        }
                        
                    }
                    finally
                    {
                        mutex.unlock();
                    }
                    
                    // Persisting and destruction run after the mutex is released; persist errors
                    // never prevent the destroy, since persistProfile swallows them.
                    persistProfile(sessionContext);
                    
                    sessionContext.destroy(); 
                }
                catch(RuntimeException e)    
                { 
                    if(logger.isInfoEnabled()) logger.info("Unable to logoff user: " + e.getMessage(), e);
                    // On the executor thread failures are only logged at info level; inline they
                    // reach the caller, with checked exceptions rewrapped as a RuntimeException
                    // holding only the message.
                    if(null == executor) throw e;
                }
                catch(Exception e)    
                { 
                    if(logger.isInfoEnabled()) logger.info("Unable to logoff user: " + e.getMessage(), e);
                    if(null == executor) throw new RuntimeException(e.getMessage()); 
                }
            }
        };

        // With an executor, logoff returns before the session is destroyed.
        if(null != executor)
        {       
            executor.execute(r);
        }
        else
        {
            r.run();
        }
    }

    /**
     * {@inheritDoc}
     */
    public SecurityContext clone( SecurityContext security, String key ) throws AuthenticationException
    {
        // Like credential resolution, the key names a one-time map attribute: it must exist, it is
        // removed before use, and a second clone with the same key returns null. A missing session
        // also yields null.
        String sessionKey = security.getKey();
        try
        {
            SessionContextInterface existingSession = sessionService.getSessionContext(securedUser, sessionKey);

            if(null == existingSession) return null;

            Map m = (Map) existingSession.getAttribute(key);

            if(null == m) return null;

            existingSession.removeAttribute(key);

            UserContextInterface existingUser = existingSession.getUserContext();
            
            // The quiesce check runs after the attribute is removed, so a quiesced refusal still
            // uses up the key.
            checkServiceState(existingUser.getUniqueId());

            // The user context is serialized to bytes and rebuilt through the user service; the
            // rebuilt user then gets a new session from startSession, with a new lock for the
            // current application.
            byte[] userBytes = existingUser.toByteArray();

            UserContextInterface newUser = userService.fromByteArray(userBytes);

            return startSession(newUser, newUser.getResolvedUserId());
        }
        catch (RemoteException e)   { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
        catch (ServiceException e) { logger.error(e.getMessage(), e); throw new RuntimeException(e.getMessage()); }
    }
    
    /**
     * Because every Throwable is caught below, nothing thrown here reaches logoff or disconnect
     * despite the throws clause.
     */
    private void persistProfile(SessionContextInterface sessionContext) throws RemoteException, ServiceException
    {
        /**
         * Errors while persisting the profile are logged and not propagated
         * to the caller.
         */
        try
        {
            UserContextInterface user = sessionContext.getUserContext();
            
            if(null != user.getPerson())
            {
                /**
                 * WARNING : we persist only if we have a user other than Public. We naturally cannot persist a Public profile.
                 */
                ProfileInterface profile = user.getProfile();
                profile.persist(null, true);
            }
        }
        catch(Throwable t)
        {
            // The stack trace is logged only when debug is on; at info only the message is logged,
            // and with both off the error is dropped.
            if (logger.isDebugEnabled())
            {
                logger.debug("Received error persisting user profile: " + t.getMessage() + ".", t);
            }
            else if (logger.isInfoEnabled())
            {
                logger.info("Received error persisting user profile: " + t.getMessage() + ".");
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */    
    public void disconnect( SecurityContext security )
    {   
        // Releases one lock for the current application, persists the profile and schedules
        // destruction of the session. A missing session, or one already pending destruction, ends
        // the call early.
        try
        {                
            String sessionKey = security.getKey();
            SessionContextInterface sessionContext = sessionService.getSessionContext(securedUser, sessionKey);
            
            if(null == sessionContext || sessionContext.isDestroyPending())
            {
                logger.info(new StringBuilder().append("Attempt to disconnect a non-existent session context, '").append(sessionKey).append("'.").append(" It has likely already been destroyed.").toString());
                return;
            }
            
            try 
            {
                String app = getClientApplicationName();           
                
                // Retrieve the lock object specific to this session to avoid deadlock with other threads
                Lock mutex = getLock(sessionKey);
                // Held while the lock-handle map is read and edited, the same mutex lockSession
                // and logoff take for this session.
                mutex.lock();
                try
                {
                    Map lockObjects = (Map) sessionContext.getAttribute(LOCK_OBJECTS_KEY);               
    
                    // Example: with {A: [l1, l2]} and current application A, l2 is unlocked and
                    // {A: [l1]} stays; the next disconnect from A unlocks l1 and drops the A
                    // entry. An application without an entry changes nothing, but the map is still
                    // written back.
                    if ((null != lockObjects) && (lockObjects.size() > 0))
                    {
                        List locks = (List) lockObjects.get(app);
                        if (locks != null)
                        {
                            if (locks.size() > 0)
                            {
                                // Removes the latest lock, in case the same client application holds multiple locks
                                Object lock = locks.remove(locks.size() - 1);
                                if (lock != null)
                                {
                                    // This actually remove the lock in the session
                                    sessionContext.unlock(lock);
                                }
                            }
                            
                            // Runs even when the list was already empty, so an empty list left for
                            // the application is cleared.
                            if (locks.size() == 0)
                            {
                                lockObjects.remove(app);
                            }
                        }
                        
                        sessionContext.setAttribute(LOCK_OBJECTS_KEY, lockObjects);                
                    }
                    
                }
                finally 
                {
                    mutex.unlock();
                }
                
                persistProfile(sessionContext);               
            }
            catch(Throwable t)
            {
                // Errors while unlocking or persisting are logged and not propagated to the client.
                if ( logger.isDebugEnabled() )
                {
                    logger.debug("Received error when unlocking session context: " + t.getMessage() + ".", t );
                }
                else if ( logger.isInfoEnabled() )
                {
                    logger.info("Received error when unlocking session context: " + t.getMessage() + ".");
                }
            }
            
            /**
             *  Destroy the session after a grace period.
             */
            sessionContext.destroy(30000L);
        }
        catch(Throwable t)
        {
            // Errors are not propagated to the client; the session times out instead.
            if( logger.isDebugEnabled() )
            {
                // Failures of the lookup or destroy are logged only at debug level and otherwise
                // dropped.
                logger.debug("Unable to directly disconnect user: " + t.getMessage() + ". Final cleanup will occur based on SessionService timeout setting." , t);
            }
        }
    }
    
    /**
     * Creates a session context for an already-authenticated user, links it back to the user,
     * locks it for the current client application and wraps it in a SecurityContext. On
     * InitializationException, RemoteException or ServiceException the user is destroyed first (a
     * destroy failure is only logged), then a RuntimeException carrying the message is thrown.
     */
    private SecurityContext startSession(UserContextInterface user, String loginId) throws AuthenticationException
    {

        try
        {   
            boolean concurrentUsersDisabled = concurrentUsersDisabled();  
            String uid = "";
            if (concurrentUsersDisabled) 
            {
                uid = user.getName();
            }

            boolean isDebug = logger.isDebugEnabled();
            if(isDebug) logger.debug("Starting session for user '" + user.getUniqueId() + "'...");

            SessionContextInterface sessionContext = sessionService.newSessionContext(user);
            user.setSessionContext(sessionContext);

            // The new session is fetched again by its entity key as the secured user, the same
            // lookup every other method uses, and that instance is locked and wrapped.
            sessionContext = sessionService.getSessionContext(securedUser, sessionContext.getEntityKey());
            lockSession(sessionContext);
            
            SecurityContext sc = SecurityContextFactory.newSecurityContext(sessionContext);

            if(isDebug) logger.debug("Started session with key '" + sc.getKey() + "' for user '" + user.getUniqueId() + "'.");

            if (securityContextConverter != null)
            {
                securityContextConverter.convert(sc, loginId);
            }

            return sc;
        }
        catch ( InitializationException e ) 
        { 
            try
            {
                user.destroy();
            }
            catch( RemoteException re )
            {
                logger.error( re.getMessage() );
            }
            logger.error(e.getMessage(), e); 
            throw new RuntimeException(e.getMessage()); 
        }
        
        catch (RemoteException e)   
        { 
            try
            {
                user.destroy();
            }
            catch( RemoteException re )
            {
                logger.error( re.getMessage() );
            }
            logger.error(e.getMessage(), e); 
            throw new RuntimeException(e.getMessage()); 
        }
        
        catch (ServiceException e)
        {
            try
            {
                user.destroy();
            }
            catch( RemoteException re )
            {
                logger.error( re.getMessage() );
            }
            logger.error(e.getMessage(), e); 
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * The catch also receives the AuthenticationException thrown in the try, so it is rethrown
     * unchanged; any other failure of the quiesce query becomes a RuntimeException. Whenever this
     * method returns, the result is false, since a true result always throws.
     */
    private boolean checkServiceState(String userid) throws AuthenticationException
    {
        boolean isDebug = logger.isDebugEnabled(); 
        boolean quiesced = true; 
        
        try 
        {
            quiesced = sessionService.isQuiesced(); 

            if(quiesced)
            {
                if (isDebug) logger.debug("Cannot authenticate user '" + userid + "' while SessionService is quiesced.");
                throw new AuthenticationException(5, "System is quiesced.");
            }
        }
        catch ( Exception e )
        {
            if ( e instanceof AuthenticationException )
            {
                throw (AuthenticationException)e;
            }
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e.getMessage()); 
        }

        return quiesced;    
    }
    
    /**
     * Reads the policy from the settings of a fixed configuration section; a missing property
     * parses as false.
     */
    private boolean concurrentUsersDisabled()
    {
        String concurrentUsers = 
            configService.getSettings("SAS Application Infrastructure").getProperty("Policy.DisableConcurrentUserLogins");
        
        return Boolean.parseBoolean(concurrentUsers);
    }
   
    /**
     * Takes a session lock named after the current client application and records its handle under
     * that application in the lock-handle attribute, creating the map and list on first use.
     * Repeated calls from one application append, so startSession then reconnect from A gives {A:
     * [l1, l2]}, which disconnect later releases newest first.
     */
    private void lockSession(SessionContextInterface sessionContext)
    {
        try
        {   
            String app = getClientApplicationName();
            if(logger.isDebugEnabled()) logger.debug("Locking SAS Session for '" + app + "'...");

            // Retrieve the lock object specific to this session
            String  key = sessionContext.getEntityKey();
            Lock mutex = getLock(key);
            mutex.lock();
            try
            {
                Map lockObjects = (Map) sessionContext.getAttribute(LOCK_OBJECTS_KEY);
                // Use HashMap to store it in sas.authentication.locks session context attribute
                if (null == lockObjects) lockObjects = new HashMap();
                
                // The returned handle is what unlock needs later in disconnect and logoff.
                Object lock = sessionContext.lock(app);
                
                // We lock a session per client app, in case of multiple locks will delete the latest
                List locks = (List) lockObjects.get(app);
                if (null == locks) 
                {
                    locks = new ArrayList();
                    lockObjects.put(app, locks);
                }
                
                // We keep the reference to the lock
                locks.add(lock);
                
                // Written back even when the map already existed, keeping the attribute as the one
                // record of handles.
                sessionContext.setAttribute(LOCK_OBJECTS_KEY, lockObjects);
            }
            finally 
            {
                mutex.unlock();
            }
        }
        catch ( RemoteException e )
        {
            
            logger.error(e.getMessage(), e);
            // Only RemoteException is caught; other runtime failures pass through after the
            // finally block has released the mutex.
            throw new RuntimeException(e.getMessage());

        }    
    }

    /**
     * Retrieve the lock object specific to this key
     */
    private synchronized Lock getLock( String key )
    {
        // Synchronized on this instance so two callers on it asking for a new key get the same
        // ReentrantLock rather than each creating one. The put runs on every call and re-stores an
        // existing lock unchanged. The isLocked test only logs; the actual wait happens when the
        // caller calls lock().
        ReentrantLock lock = (ReentrantLock)locks.get(key);
        if ( null == lock )
        {
            lock = new ReentrantLock();
        }
        locks.put(key, lock);
        
        if( lock.isLocked() ) 
        {
            logger.debug("Lock is currently in use for key: " + key + ". This consumer will block until it becomes available.");
        }
        
        return lock;
    }
    
    /**
     * Remove the lock object specific to this key
     * Callers should have previously locked this object
     */
    private synchronized void removeLock(String key)
    {
        // Later getLock calls for the key start over with a new lock.
        locks.remove(key);
    }
    
    private String getClientApplicationName()
    {
        // An empty name is kept as is; only null becomes the unnamed default.
        String app = ClientApplicationNameHolder.getName();
  
        if(null == app) app = UNNAMED_CLIENT_APP;        
        
        return app;
    }

    /**
     * Get a logged form of the client application name. As such, it may/should contain other values (like target application).
     * @return the client application name, followed by " : " and the target application name when one is set
     */
    private String getLoggedClientApplicationName()
    {
        // Examples: client A and target B give "A : B"; only target B gives " : B"; neither gives
        // the empty string.
        String value = "";
        String clientApp = ClientApplicationNameHolder.getName();
        String targetApp = TargetApplicationNameHolder.getName();
        
        if(null != clientApp)
        {
        	value += clientApp;
        }
        if(null != targetApp)
        {
        	value += " : " + targetApp;
        }
        
        return value;        
    }
	
	/**
	 * Get a map with options set to be passed on to the user service.
	 */
	 private Map getUserServiceOptions() 
	{
		// Returns null, not an empty map, when the log context has no correlator; otherwise a
		// one-entry map under the same key.
		Map options = null;
		String correlator = (String) MDC.get("ARM.InternalCorrelator");
		if (correlator != null) {
			options = new HashMap(1);
			options.put("ARM.InternalCorrelator", correlator);
		}
		return options;
	}
    
	/**
	 * Delegates to the nonce store and wraps any exception it throws as the cause of an
	 * AuthenticationException; the store must have been set first.
	 */
	public void validateNonce(String nonce, String createdTime) throws AuthenticationException
	{
		try {
			nonceStore.validateNonce(nonce, createdTime);
		} catch (Exception e) {
			throw new AuthenticationException(e);
		}
	}
}
