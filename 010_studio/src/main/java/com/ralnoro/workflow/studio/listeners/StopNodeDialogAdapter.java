package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.graphics.EditStopNodeDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** An ActionListener that handles the input to a node label dialog box. */
public class StopNodeDialogAdapter implements ActionListener {
	
	/** The dialog being handled by this adapter. */
	protected EditStopNodeDialog dialog;

	/** Reference to the main studio frame within the system */
	protected StudioFrameListener studioFrameListener;
	
	protected StopFig slf;

	protected String oldLabel;
	
	protected Map labelPathMap = new TreeMap();
	
	/**
	 * Creates a new <code>StopNodeDialogAdapter</code>.
	 */
	public StopNodeDialogAdapter(StudioFrameListener studioFrameListener) {
		this.studioFrameListener = studioFrameListener;
	}
	
	/** Display the edit stop label dialog. */
	public void showDialog(Map processMediationMap, StopFig slf, ProcessTree tree) {
		// A fresh dialog is built on every call, so no input from an earlier edit carries over.
		if (dialog!=null) {
			dialog = null;
		}
		
		dialog = new EditStopNodeDialog(StudioFrameListener.getFrame(), true, this);
		String title = null;
		
		dialog.setLabel(slf.getLabel());
		// The label at open time is kept to find the status node and its label path when OK is
		// pressed.
		oldLabel = slf.getLabel();
		this.slf = slf;
		
		dialog.setVisible(true);
	} //showDialog

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		
		if ("OK".equals(actionCommand)) {
			doButtonOKAction();
		}
	} //actionPerformed

	private void doButtonOKAction() {
		String newLabel = dialog.getLabel();
		String error = ProcessMediation.isValidLabel(newLabel);

		if (error!=null) {
			JOptionPane.showMessageDialog(dialog, error, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		StudioGlobals.getProcessTree().getDrawingMediator();
		Map processMediationMap = StudioGlobals.getProcessTree().getDrawingMediator().getProcessMediationMap();

		ProcessTree processTree = StudioGlobals.getProcessTree();
		DefaultMutableTreeNode statusNode = null;

		DefaultMutableTreeNode processNode = null;
		Process parentProcess = StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess();
		WorkflowObjectId parentProcessId = new WorkflowObjectId( parentProcess.getId());

		LabelPath parentProcessLabelPath = ProcessMediation.getLabelPath( parentProcessId, processMediationMap);
		String strParentLabelPath = parentProcessLabelPath.toString();
		// When we get a label path, it starts with the process's label at the beginning, e.g. '/root path';
		// we have to strip the process label off the front because it is not part of the client id system
		strParentLabelPath = strParentLabelPath.substring( strParentLabelPath.indexOf("/") + 1);

		WorkflowObjectId statusId = null;

		constructLabelPathMap(parentProcess);

		// The map is rebuilt right before the lookup so it reflects statuses renamed since the
		// last OK.
		String statusLabelPath = strParentLabelPath + "/" + oldLabel;
		if( labelPathMap.containsKey( statusLabelPath)) {
			statusId = (WorkflowObjectId) labelPathMap.get( statusLabelPath);
		}

		processNode = processTree.getTreeNodeForProcess(parentProcess);
		DefaultMutableTreeNode statusesNode = (DefaultMutableTreeNode)processNode.getChildAt(ProcessTree.STATUSES_NODE);
		Enumeration eStatusSet = statusesNode.children();
		DefaultMutableTreeNode statusElementNode = null;

		while (eStatusSet.hasMoreElements()){
			statusElementNode = (DefaultMutableTreeNode)eStatusSet.nextElement();
			Status statusElement = (Status)statusElementNode.getUserObject();
			if (statusElement.getLabel().equals(oldLabel) ) {
				statusNode = statusElementNode;
				break;
			}
		}

		Status status = new Status();
		// statusId stays null when the label path is not in the map, so the old label must resolve
		// there.
		status.setId(statusId.toString());
		status.setLabel(newLabel);
		status.setProcess( parentProcessId);

		// An unchanged label skips the duplicate check and all updates, but the dialog still
		// closes and the drawing is still marked modified.
		if (!oldLabel.equals(newLabel)) {

			Process process = parentProcess;
			if (ProcessMediation.containsStatus(process, status, newLabel, processMediationMap)) {
				String msg = RB.formatString("LabelAlreadyExistsError.fmt", "Status", newLabel);
				JOptionPane.showMessageDialog(dialog, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
				return;
			}			  

			// statusNode stays null when no child of the statuses node has the old label.
			statusNode.setUserObject(status);
			((DefaultTreeModel)processTree.getModel()).nodeChanged(statusNode);

			slf.setLabel(newLabel);
			slf.setStatus( status);
			
			// Replace the status entry in the process mediation map
			processTree.getDrawingMediator().removeFromProcessMediationMap( new WorkflowObjectId( status.getId()));
			processTree.getDrawingMediator().addToProcessMediationMap( status);
		}
		
		dialog.setVisible(false);
		dialog.dispose();

		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		// Rebuilt again after the change so the map matches the new labels.
		constructLabelPathMap(parentProcess);

	} //doButtonOKAction
	
	/**
	 * Indicates this label's validity.
	 * @param label The label to be checked for validity.
	 * @return <code>null</code> if the label is valid, or a string containing the error message if it is invalid.
	 */
	public static String isValidLabel(String label) {
		// A label that is null, empty or all whitespace is rejected; any other label is accepted.
		if (label!=null && label.trim().length()>0) {
			return null;
		} else {
			return RB.getString("LabelCannotBeEmpty.txt");
		}
	} //isValidLabel

	/**
	 * Replaces labelPathMap with a new TreeMap of label paths to status ids for the process's
	 * statuses, read from the main tree's current mediation map.
	 */
	private void constructLabelPathMap( Process rootProcess) {
		studioFrameListener.getTree().getDrawingMediator().getProcessNavigator();
		Map map = 
			studioFrameListener.getTree().getDrawingMediator().getProcessMediationMap();
		ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
		labelPathMap = new TreeMap();
		ProcessMediationPickerListener.addStatuses(rootProcess, mapper, map, labelPathMap);
	}
} //StopNodeDialogAdapter
