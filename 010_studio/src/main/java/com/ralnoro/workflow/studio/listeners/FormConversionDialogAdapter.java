/*
 * Shows a modal form conversion dialog for one kind of form and, on OK, strips old form specs by
 * removing both the attribute and the metadata stored under each form label key. The chosen scope
 * decides the targets: nothing, one label on the current process, all three labels on the current
 * process, or all three labels on every process in the mediation map. getDesiredAction reports
 * that scope after the dialog closes, or CONVERT_NONE if it was cancelled.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.FormConversionDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.ClipboardProcess;
import com.ralnoro.workflow.studio.mediation.Decision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

/*
 *
 * This adapter handles the form conversion dialog and removes old form specs as chosen there.
 * 
 */
public class FormConversionDialogAdapter implements ActionListener
{
	private ProcessTree processTree = null;
	private Process currentProcess = null;
	private FormConversionDialog dialog = null;
	
	/**
	 * Scope codes returned by the dialog's selection and compared in doOK.
	 */
	public static int CONVERT_NONE = 0;
	public static int CONVERT_THIS_ONLY = 2;
	public static int CONVERT_ALL_IN_CURRENT = 4;
	public static int CONVERT_ALL_IN_ALL = 8;
	public static int DESIRED_ACTION = CONVERT_NONE;
	private ProcessDialogAdapter adapter = null;
	/**
	 * 0 is the start form, 1 the activity template and 2 the completion form. It picks the form
	 * name shown in the dialog and the single label removed for the this-only scope.
	 */
	private int formType = -1;
	private boolean isOkOptionSelected = false;

	public FormConversionDialogAdapter( Process currentProcess, ProcessTree processTree, ProcessDialogAdapter adapter, int formType )
	{
	   this.processTree = processTree;
	   this.currentProcess = currentProcess;

	   String formName = null;
	   // Any other form type leaves formName null.
	   if( formType == 0 )
		  formName = RB.getString("forms.startForm.name.txt");
	   else if( formType == 1 )
		  formName = RB.getString("forms.activityTemplate.name.txt");
	   else if( formType == 2 )
		  formName = RB.getString("forms.completionForm.name.txt");

	   dialog = new FormConversionDialog( StudioGlobals.getStudioFrame(), "", true, this, formName );
	   this.adapter = adapter;
	   this.formType = formType;
	}

	public void actionPerformed( ActionEvent e )
	{
		String command = e.getActionCommand();

		if ("OK".equals(command))
		{
		   isOkOptionSelected = true;
		   doOK();
		}
		else if ("CANCEL".equals(command))
		{
		   isOkOptionSelected = false;
		   dialog.dispose();
		}
	}

	private void doOK()
	{
		dialog.dispose();
		// The selection is read from the dialog object after it has been disposed.
		int value = dialog.getSelectedValue();
		if( value == CONVERT_NONE )
		   return;
		else if( value == CONVERT_ALL_IN_CURRENT )
		{
		   String[] keys = { adapter.startFormLabel, adapter.activityTemplateLabel, adapter.completionFormLabel };
		   removeOldFormSpecsInProcess( currentProcess, keys );
		}
		else if( value == CONVERT_THIS_ONLY )
		{
		   getProcessType();
		   // form types: 0 = start form, 1 = activity template, 2 = completion form
		   if( formType == 0 )
		   {
			  String[] keys = { adapter.startFormLabel };
			  removeOldFormSpecsInProcess( currentProcess, keys );
		   }
		   else
		   {
			  String[] keys = new String[1];
			  if( formType == 2 )
				 keys[0] = adapter.completionFormLabel;
			  else if( formType == 1 )
				 keys[0] = adapter.activityTemplateLabel;

			  removeOldFormSpecsInProcess( currentProcess, keys );
		   }
		}
		else if( value == CONVERT_ALL_IN_ALL )
		{
		   Map processMediationMap = null;
	
		   // A clipboard process that is not in a tree supplies its own mediation map; otherwise
		   // the tree's drawing mediator supplies it.
		   if( processTree == null && currentProcess instanceof ClipboardProcess )
			  processMediationMap = ((ClipboardProcess)currentProcess).getProcessMediationMap();
		   else
			  processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();
	
		   String[] keys = { adapter.startFormLabel, adapter.activityTemplateLabel, adapter.completionFormLabel };
	
		   // A clipboard process is cleaned itself, before the processes held in the map.
		   if( currentProcess instanceof ClipboardProcess )
			  removeOldFormSpecsInProcess( currentProcess, keys );
			 
		   for( Iterator iter = processMediationMap.values().iterator(); iter.hasNext(); )
		   {
			  Object item = iter.next();
			  // Decision entries are skipped even though they are processes.
			  if( item instanceof Process && !(item instanceof Decision) )
			  {
				 Process process = (Process)item;
				 removeOldFormSpecsInProcess( process, keys );
			  }
		   }
		}
	}

	private void removeOldFormSpecsInProcess( Process process, String[] keys )
	{
	   for( int i=0; i<keys.length; i++ )
	   {
		  process.removeAttribute( keys[i] );
		  process.removeMetadata( keys[i] );
	   }
	}

	public String getProcessType()
	{
	   // A process with no Type attribute and no parent is reported as startForm.
	   String type = currentProcess.getAttribute("Type");
	   if( type == null && currentProcess.getParent() == null )
		  type = "startForm";

	   return type;
	}

	public void showDialog()
	{
	   dialog.setVisible(true);
	}

	public int getDesiredAction()
	{
	   // Cancel yields CONVERT_NONE whatever the dialog's selection is.
	   if( isOkOptionSelected )
		  return dialog.getSelectedValue();
	   else
		  return CONVERT_NONE;
	}

}
