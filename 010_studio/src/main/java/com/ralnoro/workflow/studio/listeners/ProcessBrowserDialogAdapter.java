package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.exceptions.LoginException;
import com.ralnoro.workflow.studio.graphics.ErrorDialog;
import com.ralnoro.workflow.studio.graphics.ProcessBrowserDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Class which adapts between the ProcessBrowserDialog
 *  and the Studio.
 */

public class ProcessBrowserDialogAdapter implements ActionListener
{
private StudioFrameListener studioFrameListener;
private LoginDialogAdapter loginDialogAdapter;
private ProcessBrowserDialog dialog;
private ServerMediator browserServerMediator;

/** Constructor */
public ProcessBrowserDialogAdapter(
  StudioFrameListener studioFrameListener,
  LoginDialogAdapter loginDialogAdapter)
{
  this.studioFrameListener = studioFrameListener;
  this.loginDialogAdapter = loginDialogAdapter;
}

/** Set the process browser dialog reference.
 */
public void setBrowserDialog(ProcessBrowserDialog dialog)
{
  this.dialog = dialog;
}

/** 
 *   Handle action events from buttons in the browser.
 */
public void actionPerformed(ActionEvent event)
{
  String action = event.getActionCommand();
  // Commands other than "checkout" and "delete" are ignored.
  if (action.equals("checkout"))
  {
    doCheckoutWithLogin();
  }
  else if (action.equals("delete"))
  {
    doDeleteWithLogin();
  }
}

/** 
 *   Show the process browser dialog.
 */
 public void showDialog()
{
  if (dialog == null)
  {
    this.dialog = new ProcessBrowserDialog(StudioFrameListener.getFrame(),
     true, this);
  }
  
  // Get the processes
  boolean retry = false;
  try
  {
    getProcesses();
  }
  catch (LoginException e)
  {
    retry = true;
  }
  // After a login failure the session is logged off and the frame taken offline before prompting,
  // then the list is fetched once more; a second failure shows the error and leaves the dialog
  // hidden.
  if (retry)
  {
    // 1st logoff
    studioFrameListener.serverMediator.logOut();
    StudioFrameListener.getFrame().setWorkOnline(false);
    
    // Login
    loginDialogAdapter.showDialog(false);
    
    // 2nd pass
    try
    {
      getProcesses();
    }
    catch (LoginException e)
    {
      loginDialogAdapter.showErrorDialog(e);
      return;
    }   
  }
  dialog.pack();
  dialog.show();
}

/** 
 *   Show the process  browser dialog for the passed-in ServerMediator
 *   and using the passed-in dialog.
 */
 public void showDialog(ServerMediator serverMediator,
   ProcessBrowserDialog browserDialog)
{  
  // Get the processes
  boolean retry = false;
  try
  {
    getProcesses(serverMediator, browserDialog);
    // The dialog is shown only if the fetch did not throw a login exception; there is no retry on
    // this path.
    browserDialog.pack();
    browserDialog.show();
  }
  catch (LoginException e)
  {
    serverMediator.logOut();
    Studio.logger.error("Login exception occured.");
  }
}

/**
 *  Retrieve the processes from the server.
 */
private void getProcesses()
  throws LoginException
{
  ServerMediator serverMediator = studioFrameListener.getServerMediator();
  browserServerMediator = null;
  try
  {
    dialog.addProcesses(serverMediator.getProcesses());
  }
  catch (LoginException e)
  {
    // Rethrow
    throw e;
  }
  catch (Exception e)
  {
    handleError(e, RB.getString("ErrorGettingProcessList.txt"));   
    // Any other fetch error also ends the session and marks the frame offline.
    studioFrameListener.getServerMediator().logOut();
    StudioFrameListener.getFrame().setWorkOnline(false);
  }  
}

/**
 *  Retrieve the processes from the passed-in server mediator into the
 *  passed-in dialog.
 */
private void getProcesses(ServerMediator serverMediator,
  ProcessBrowserDialog dialog)
  throws LoginException
{
  // The passed-in dialog replaces the stored one, so later checkout and delete act on it.
  this.dialog = dialog;
  this.browserServerMediator = serverMediator;
  try
  {
    dialog.addProcesses(serverMediator.getProcesses());
  }
  catch (LoginException e)
  {
    // Rethrow
    throw e;
  }
  catch (Exception e)
  {
    handleError(e, RB.getString("ErrorGettingProcessList.txt"));   
    serverMediator.logOut();
  }  
}

/**
 *  Checkout the selected process. Retry the operation after login
 *  if necessary.
 */
private void doCheckoutWithLogin()
{
  boolean retry = false;
  try
  {
    doCheckout();
  }
  catch (LoginException e)
  {
    retry = true;
  }
  // Only one retry after the login dialog; a second login failure is reported and the checkout is
  // dropped.
  if (retry)
  {
    // Login
    loginDialogAdapter.showDialog(false);
    
    // 2nd pass
    try
    {
      doCheckout();
    }
    catch (LoginException e)
    {
      loginDialogAdapter.showErrorDialog(e);
    }   
  }  
}

/**
 *  Checkout the selected process.
 */
private void doCheckout()
  throws LoginException
{
  // Always false, so the process is fetched by a label path built from its label rather than by
  // id.
  boolean useIds = false;
  if (dialog == null)
  {
    this.dialog = new ProcessBrowserDialog(StudioFrameListener.getFrame(),
     true, this);
  }
  Process process = dialog.getSelectedProcess();
  if (process == null) return;
  
  ServerMediator serverMediator = getBrowserServerMediator();
  try
  {
    String xml = null;
    if (useIds)
    {
      xml = serverMediator.getProcess(process.getId());
    }
    else
    {
      xml = serverMediator.getProcess(
        new LabelPath(1, null,
        process.getLabel()));
    }
    studioFrameListener.createNewDrawingPanel(xml, false);
    // The browser closes only after the drawing panel was created; on an error it stays open.
    dialog.setVisible(false);
    dialog.dispose();    
  }
  catch (LoginException e)
  {
    throw e;
  }
  catch (Exception e)
  {
    handleError(e, RB.formatString("CheckoutInternalError.fmt",
      process.getLabel()));
  }
}

/**
 *  Delete the selected process. Retry the operation after login
 *  if necessary.
 */
private void doDeleteWithLogin()
{
  boolean retry = false;
  try
  {
    doDelete();
  }
  catch (LoginException e)
  {
    retry = true;
  }
  if (retry)
  {
    try
    {
      // Login
      loginDialogAdapter.showDialog(false);
      
      // 2nd pass
      doDelete();
    }
    catch (LoginException e)
    {
      loginDialogAdapter.showErrorDialog(e);
    }   
  } 
}

/**
 *  Delete the selected process.
 */
private void doDelete()
  throws LoginException
{
  Process process = dialog.getSelectedProcess();
  if (process == null) return;
  
  ServerMediator serverMediator = getBrowserServerMediator();
  boolean retry = false;
  try
  {
    // A login failure during the delete itself propagates so doDeleteWithLogin retries the whole
    // delete.
    serverMediator.deleteObject(process.getId(), "process");
  }
  catch (LoginException e)
  {
    // Rethrow
    throw e;
  }
  catch (Exception e)
  {
    handleError(e, RB.formatString("DeleteProcessError.fmt",
      process.getLabel()));
    return;
  }
  
  // Now get the new list of processes
  try
  {
    // The list is refreshed after deleting; a login failure here is retried once locally rather
    // than repeating the delete.
    dialog.addProcesses(serverMediator.getProcesses());
  }
  catch (LoginException e)
  {
    retry = true;
  }
  catch (Exception e)
  {
    handleError(e, RB.getString("ErrorGettingProcessList.txt"));   
    return;
  }
  if (retry)
  {
    // Login
    loginDialogAdapter.showDialog(false);
    try
    {  
      dialog.addProcesses(serverMediator.getProcesses());
    }
    catch (LoginException e)
    {
      loginDialogAdapter.showErrorDialog(e);
      return;
    }
    catch (Exception e1)
    {
      handleError(e1, RB.getString("ErrorGettingProcessList.txt"));   
      return;
    }
  }
}

/**
 *  Return the server mediator the browser list was fetched from.
 */
private ServerMediator getBrowserServerMediator()
{
  if (browserServerMediator != null) return browserServerMediator;
  return studioFrameListener.getServerMediator();
}

/**
 *  Show an error dialog for the passed-in error and log the message.
 */
private void handleError(Throwable e, String message)
{
  // This local dialog shadows the browser dialog field, so error display never changes it.
  ErrorDialog dialog = new ErrorDialog(
    StudioFrameListener.getFrame(), true);

  // Set the message
  dialog.setMessage(message);
    
  // Add the exception details
  dialog.setDetails(e.getMessage());
  dialog.show();
  Studio.logger.error(message);
}
}
