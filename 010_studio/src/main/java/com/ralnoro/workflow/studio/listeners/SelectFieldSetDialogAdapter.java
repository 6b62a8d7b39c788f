/*
 * Lets the user pick saved field set templates and hands the picks to a FieldSetHandlingAdapter.
 * The constructor loads the templates of the process tree's root process, drops any whose label
 * matches a field set the parent adapter already uses, and builds a modal SelectFieldSetDialog
 * that reports back to this object. The dialog's OK, cancel and delete commands come back through
 * actionPerformed. Deleting removes templates from the root process and reloads the dialog with
 * the same filter. Call showDialog after construction to display the dialog.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.FieldSet;
import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.SelectFieldSetDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioProcess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SelectFieldSetDialogAdapter implements ActionListener{
	
	/**
	 * Maps an operand id to its full label path; getOperandName reads it when a full path is
	 * requested.
	 */
	private Map clientIdToLabelPathMap; 
	/**
	 * Maps workflow object ids to mediation objects; getOperandName expects the entry for an
	 * operand id to be an Operand.
	 */
	private Map processMediationMap = null;
	private StudioFrameListener sfListener = null;
	private Process currentProcess = null;
	private ClientIdToLabelPathMapper mapper;
	
	private ProcessDialogAdapter adapter = null;
	
	private SelectFieldSetDialog dialog = null;
	private FieldSetHandlingAdapter parentAdapter = null;
	
	private boolean isInReadOnlyMode = false;
	private boolean isCompletionForm = false;
	
	/**
	 * Taken from the global process tree; it is the source of the templates and the target of
	 * deletions.
	 */
	private Process rootProcess;
	private boolean includeFieldSet;
	
	public SelectFieldSetDialogAdapter(StudioFrameListener sfl, Map pMap, Process currentProcess, ProcessDialogAdapter adptr, FieldSetHandlingAdapter parentAdapter, Map clientIdToLabelPathMap)
	{
		sfListener = sfl;
		this.processMediationMap = pMap;
		this.currentProcess = currentProcess;
		mapper = new ClientIdToLabelPathMapper(pMap);
		this.parentAdapter = parentAdapter;
		this.clientIdToLabelPathMap = clientIdToLabelPathMap;
		this.isCompletionForm = parentAdapter.getIsCompletionForm();
		includeFieldSet = true;
		rootProcess = StudioGlobals.getProcessTree().getRootProcess();
		
		// The list is built before the dialog exists because the dialog is created with it.
		HashSet<Object> accessibleSpecs = loadAccessibleOperands(rootProcess, currentProcess, isCompletionForm, includeFieldSet);
		dialog = new SelectFieldSetDialog(StudioFrameListener.getFrame(), RB.getString("dialog.selectfields.title.txt"), true, this, accessibleSpecs);
		this.adapter = adptr;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		String actionCmd = e.getActionCommand();
		// Any command other than these three is ignored.
		if (actionCmd.compareTo("dialog.worklist.ok")==0)
		{
			doOkForSelectFieldSetDialog();
		}
		else if (actionCmd.compareTo("dialog.worklist.cancel")==0)
		{
			dialog.dispose();
		}
		else if (actionCmd.compareTo("deleteFieldSetTemplate")==0)
		{
			deleteFieldSetTemplate();
		}

	}
	
	public void showDialog()
	{
		dialog.show();
	}
	
	public String getOperandName(OperandDisplaySpecs specs, boolean fullPath)
	{
		// The dummy label path stays the result when the specs have no operand id.
		String path = specs.getDummyOperandLabelPath(false);
		if (specs.getOperandId()!=null){
			if (fullPath)
				path = (String)clientIdToLabelPathMap.get(specs.getOperandId());	
			else
				path = ((Operand)processMediationMap.get(specs.getOperandId())).getLabel();	
		}
		return path;
	}
	
	public HashSet loadAccessibleOperands(Process rootProcess, Process currentProcess, boolean isCompletionForm, boolean includeFieldSet){
		
		HashSet<Object> accessibleSpecs = new HashSet<Object>();
		
		 
		WorkflowObjectId currentProcessId = new WorkflowObjectId(currentProcess.getId());
		
		Map specsAlreadyUsed = null;
		
		Map fieldSets = null;
		Object obj = null;
		
		if (includeFieldSet)
		{

			if (isInReadOnlyMode){
				fieldSets = StudioProcess.getFieldSetTemplates(rootProcess);
			}
			else{
				fieldSets = StudioProcess.getFieldSetTemplates(rootProcess, processMediationMap);
			}
			Set setKeys = fieldSets.keySet();
			Iterator keyIterator = setKeys.iterator();
			while (keyIterator.hasNext())
			{
				obj = fieldSets.get(keyIterator.next());
				if (obj instanceof FieldSet)
				{
					FieldSet fs = (FieldSet)obj;
					
					// A null already-used map from the parent adapter adds nothing, so the dialog
					// then lists no templates.
					if ( (parentAdapter.getOperandAlreadyUsed() != null) && (!isSpecsContained(fs,parentAdapter.getOperandAlreadyUsed())))
						accessibleSpecs.add(fs);
				}
			}
		}
			
		return accessibleSpecs;
	}
	
	/**
	 * Matches by label only: if the already-used map holds a FieldSet labelled "Address", a
	 * template labelled "Address" counts as contained. Specs that are not a FieldSet, and used
	 * entries with a null label, never match.
	 */
	private boolean isSpecsContained(Object specs, Map specsAlreadyUsed)
	{
		Iterator iter = specsAlreadyUsed.values().iterator();
		String dummyPath = null;
		if (specs instanceof FieldSet)
		{
			FieldSet fieldSetSpecs = (FieldSet)specs;
		
			while (iter.hasNext())
			{
				Object obj = iter.next();
			
				if (obj instanceof FieldSet)
				{
					FieldSet otherSpecs = (FieldSet)obj;
					if (otherSpecs.getFieldSetLabel()!=null)
					{
						if (otherSpecs.getFieldSetLabel().compareTo(fieldSetSpecs.getFieldSetLabel())==0)
							return true;
					}
				
				}
			}
			
		}
		return false;
		
	}
	private void doOkForSelectFieldSetDialog()
	{
		Vector vSelectedFieldsList = dialog.getSelectedFieldsList();
		
		// The parent adapter is called only for a non-empty selection, but the dialog is disposed
		// either way.
		if (vSelectedFieldsList.size()>0){
			parentAdapter.addToChosenOperands(vSelectedFieldsList);			
		}
		dialog.dispose();
	}
	
	private void deleteFieldSetTemplate(){
		// Entries are cast to FieldSet, which holds because the dialog list is filled from
		// loadAccessibleOperands.
		Vector vSelectedFieldsList = dialog.getSelectedFieldsList();
		String[] strRemoveFieldSet = new String[vSelectedFieldsList.size()];
		
		FieldSet fs = null;
		
		if (vSelectedFieldsList.size()>0){
			int countSelected = vSelectedFieldsList.size();
			for (int i=0; i < countSelected; i++){
				fs = (FieldSet)vSelectedFieldsList.get(i);
				strRemoveFieldSet[i] = fs.getFieldSetLabel();
				// Each template is removed from the root process by its label.
				StudioProcess.removeFieldSetTemplateData(rootProcess, fs.getFieldSetLabel());	
			}
			// Reloading with the same filter drops the deleted templates from the list while the
			// dialog stays open. With an empty selection nothing is removed or reloaded.
			HashSet accessibleSpecs = loadAccessibleOperands(rootProcess, currentProcess, isCompletionForm, includeFieldSet);
			dialog.reloadList(accessibleSpecs);
		}
		
	}

}
