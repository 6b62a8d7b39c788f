/*
 * Drives one dialog used both to check a process out of the server and to check the current
 * drawing back in, with forCheckout choosing which path the dialog's "OK" action takes. checkout
 * and checkinAs set that flag, create the dialog if needed and call showDialog, which fills it
 * with the server's process list and shows it. On a LoginException they log out, go offline, show
 * the login dialog and try once more. On OK, doCheckout stores the fetched XML in processXML for
 * checkout to return, or doCheckin stamps and uploads the drawing, replacing a same-labelled
 * server process if the user agrees.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.exceptions.LoginException;
import com.ralnoro.workflow.studio.exceptions.ProcessCreateException;
import com.ralnoro.workflow.studio.graphics.CheckoutDialog;
import com.ralnoro.workflow.studio.graphics.ErrorDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import org.tigris.gef.base.Globals;

public class CheckoutDialogAdapter implements ActionListener
{
	private StudioFrameListener studioFrameListener;

	private CheckoutDialog      dialog;
	private LoginDialogAdapter  loginDialogAdapter;

	/**
	 * Set by checkout (true) and checkinAs (false) before the dialog is shown; actionPerformed
	 * reads it to route the OK action.
	 */
	private boolean             forCheckout;

	/**
	 * Result slot for checkout: cleared before the dialog is shown, set by doCheckout on success,
	 * and null when nothing was fetched.
	 */
	private String              processXML;

	public CheckoutDialogAdapter(StudioFrameListener studioFrameListener)
	{
		this.studioFrameListener = studioFrameListener;
		loginDialogAdapter = studioFrameListener.getLoginDialogAdapter();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Passed through so doCheckout fetches by label path rather than by id.
		boolean useIds = false;
		String action  = e.getActionCommand();
		if ("OK".equals(action))
		{
			if (forCheckout)
				doCheckout(useIds);
			else
				doCheckin();
		}
	}

	/**
	 * Loads the server's process list into the existing or a new dialog, titles it for the current
	 * mode and shows it.
	 */
	private void showDialog() throws LoginException
	{
		ServerMediator serverMediator = studioFrameListener.getServerMediator();

		try
		{
			if (dialog == null)
			{
				dialog = new CheckoutDialog(StudioFrameListener.getFrame(), true, this);
			}
			dialog.addProcesses(serverMediator.getProcesses());
			dialog.pack();

			String title = forCheckout
			             ? RB.getString("dialog.checkout.title.txt")
			             : RB.getString("dialog.checkin.title.txt");
			dialog.setTitle(title);
			dialog.showDialog(true);
		}
		catch (LoginException e)
		{
			// Rethrown untouched so checkout and checkinAs can log out, re-login and call this
			// method again.
			throw e;
		}
		catch (Exception e)
		{
			// All other error types are handled here.

			handleError(e,RB.getString("ErrorGettingProcessList.txt"));
			dialog.dispose();
			dialog=null;
			return;
		}

		// Cleared after a normal return so the next checkout or checkinAs builds a fresh dialog.
		dialog = null;
	}

	public void checkinAs(String label)
	{
		if (dialog == null)
		{
			dialog = new CheckoutDialog(StudioFrameListener.getFrame(), true, this);
		}
		// The dialog is created before showDialog so the label can be preset; showDialog then
		// reuses it instead of building another.
		dialog.setLabel(label);

		forCheckout = false;

		boolean retry = false;
		try
		{
			showDialog();
		}
		catch (LoginException e)
		{
			retry = true;
		}

		// Only one retry is made: a second LoginException is shown and logged, not retried.
		if (retry)
		{
			studioFrameListener.serverMediator.logOut();
			StudioFrameListener.getFrame().setWorkOnline(false);
			loginDialogAdapter.showDialog(false);
			try
			{
				showDialog();
			}
			catch (LoginException e)
			{
				loginDialogAdapter.showErrorDialog(e);
				Studio.logger.error(e);
			}
		}

		dialog = null;
	}

	public String checkout()
	{
		forCheckout = true;
		// Reset so a run that fetches nothing returns null rather than the XML from an earlier
		// checkout.
		processXML  = null;

		if (dialog == null)
		{
			dialog = new CheckoutDialog(StudioFrameListener.getFrame(), true, this);
		}
		dialog.setLabel("");

		boolean retry = false;
		try
		{
			showDialog();
		}
		catch (LoginException e)
		{
			retry = true;
		}

		if (retry)
		{
			studioFrameListener.serverMediator.logOut();
			StudioFrameListener.getFrame().setWorkOnline(false);
			loginDialogAdapter.showDialog(false);
			try
			{
				showDialog();
			}
			catch (LoginException e)
			{
				loginDialogAdapter.showErrorDialog(e);
				Studio.logger.error(e);
			}
		}

		dialog = null;
		return (processXML);
	}

	private void doCheckin()
	{
		ServerMediator serverMediator = studioFrameListener.getServerMediator();
		String username = serverMediator.getUsername();

		String xml;
		boolean useIds = false;

		String label   = dialog.getLabel();
		// A null, empty or whitespace-only label skips the upload and shows an error without
		// touching the dialog.
		if (label != null && label.trim().length() > 0)
		{
			xml = null;

			try
			{
				// Runs before the process tree is read, so whatever it changes in the drawing is
				// part of what gets stamped and uploaded.
				studioFrameListener.updateDrawing(dialog.getLabel());

				ProcessTree tree = studioFrameListener.getSelectedTabDrawingPanel().getDrawingMediator().getProcessTree();
				Process process = tree.getRootProcess();

				// Check for duplicate process
				boolean duplicate = false;
				// A duplicate is any process listed in the dialog whose label equals this one
				// exactly (compareTo returns 0); scanning on past a match does not change the
				// result.
				Iterator iter = dialog.getProcesses().iterator();
				while (iter.hasNext())
				{
					Process item = (Process) iter.next();
					if (item.getLabel().compareTo(label) == 0)
					{
	            		duplicate = true;
					}
				}

				// Stamp creation and modification attributes
				final String value = process.getAttribute("createdBy");
				final Date   date  = new Date();
				// With the defaults, the time is formatted in GMT with a literal 'T' between date
				// and time and a literal 'Z' at the end.
				final String dateFormat = Utils.config.getProperty("dateFormat","yyyy-MM-dd'T'HH:mm:ss'Z'");
				final String timeZone   = Utils.config.getProperty("timeZone","GMT");
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
				// createdBy and dateCreated are written only when createdBy is absent, so later
				// check-ins keep the first creator and change only modifiedBy and dateModified.
				if( value == null ) {
					// Stamp the creator on first check-in
					process.putAttribute("createdBy"   ,username);
					process.putAttribute("dateCreated" ,sdf.format(date));
				}
				process.putAttribute("modifiedBy"  ,username);
				process.putAttribute("dateModified",sdf.format(date));
				// Thrown after stamping, so the overwrite path below uploads the same stamped
				// attributes.
				if (duplicate)
					throw new DuplicateProcessDefException();

				// submit the modified process
				xml = studioFrameListener.getSelectedTabDrawingPanel().getDrawingMediator().getXML(useIds);
				studioFrameListener.getServerMediator().createProcess(xml, useIds);

				dialog.setVisible(false);

				String msg = RB.formatString("ProcessUploaded.fmt", process.getLabel());
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg,
					RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.INFORMATION_MESSAGE);
				dialog.dispose();
				dialog = null;

				Globals.curEditor().damageAll();
			}
			catch (ProcessCreateException e)
			{
				// Shown over the dialog, which is not disposed here.
				JOptionPane.showMessageDialog(dialog,
				                              e.getMessage(),
				                              RB.getString("SASWorkflowStudio.window.title.txt"),
				                              JOptionPane.ERROR_MESSAGE);
			}
			catch (DuplicateProcessDefException e)
			{
				String msg = RB.formatString("ProcessExists.fmt", label);
				int option = JOptionPane.showConfirmDialog(dialog, msg,
				       RB.getString("Warning.window.title.txt"),
				       JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				// On yes, the server copy is deleted and the local drawing re-uploaded; on no,
				// nothing is sent and the dialog is left as it is.
				if (option == JOptionPane.YES_OPTION)
				{
					try
					{
						// get the process from the drawing mediator, not the server:
						Process p = (Process) studioFrameListener.getSelectedTabDrawingPanel().getDrawingMediator().getProcessTree().getRootNode().getUserObject();
						if (useIds)
							studioFrameListener.getServerMediator().deleteObject(p.getId(), "process");
						else
							studioFrameListener.getServerMediator().deleteObject(new LabelPath(1,null,p.getLabel()), "process");

						// submit the modified process
						xml = studioFrameListener.getSelectedTabDrawingPanel().getDrawingMediator().getXML(useIds);
						studioFrameListener.getServerMediator().createProcess(xml, useIds);

						msg = RB.formatString("ProcessUploaded.fmt", p.getLabel());
						JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg,
							RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.INFORMATION_MESSAGE);
						
						studioFrameListener.updateDrawing(dialog.getLabel());
						dialog.setVisible(false);
						

						Globals.curEditor().getSelectionManager();
						dialog.dispose();
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						dialog.setLabel(null);
						handleError(e1, RB.getString("CheckInInternalError.txt"));
						return;
					}
				}
				// else NOOP
			}
			catch (Exception e)
			{
				// All other error types are handled here.
				
				e.printStackTrace();
				dialog.setLabel(null);
				handleError(e, RB.getString("CheckInInternalError.txt"));
				return;
			}
		}
		else
		{
			String msg = RB.getString("NoLabelError.txt");
			JOptionPane.showMessageDialog(dialog, msg, RB
					.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	// Stores the XML of the selected process in processXML.
	private void doCheckout(boolean useIds)
	{
		// With no selection an error is shown and processXML keeps the null set by checkout.
		Process process = dialog.getSelectedProcess();

		if (process == null) {
			JOptionPane.showMessageDialog(dialog,
			                              RB.getString("NoProcessSelected.txt"),
			                              RB.getString("Error.window.title.txt"),
			                              JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			try
			{
				// The label path is built the same way as in the check-in overwrite path, so both
				// address a process by its label.
				if (useIds)
					processXML = studioFrameListener.getServerMediator().getProcess(process.getId());
				else
					processXML = studioFrameListener.getServerMediator().getProcess(new LabelPath(1,null,process.getLabel()));

				dialog.setVisible(false);

				Globals.curEditor().getSelectionManager();
				dialog.dispose();
			}
			catch (LoginException e)
			{
				loginDialogAdapter.showErrorDialog(e);
				Studio.logger.error(e);
			}
			catch (Exception e)
			{
				// All other error types are handled here.

				processXML = null;
				// processXML was cleared just above so checkout returns null, not a stale value.
				handleError(e, RB.formatString("CheckoutInternalError.fmt", process.getLabel()));
			}
		}
	}

	/**
	 * Shows the message in a modal error dialog with the exception's message as details, then logs
	 * the message with the exception.
	 */
	private void handleError(Throwable t, String message)
	{
		ErrorDialog d = new ErrorDialog(StudioFrameListener.getFrame(), true);
		d.setMessage(message);
		d.setDetails(t.getMessage());
		d.show();
		Studio.logger.error(message, t);
	}
}
