/*
 * Edits a workflow Status through one EditStatusDialog, whose buttons send command strings back to
 * actionPerformed. One of the showDialog overloads loads the status into the dialog and stores the
 * status, mediator, tree and parent process in fields, which the handlers read afterwards, so
 * showDialog must run before any command arrives. On OK the label is validated and checked for
 * duplicates within the owning process. For an existing status, the tree node and matching stop
 * figures are then relabeled; a new status is inserted into the tree, linked to its process and
 * registered with the mediator.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.graphics.AttributesDialog;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.EditStatusDialog;
import com.ralnoro.workflow.studio.graphics.LabeledEntityDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/****************************************************************/
/*
/*  SAS Workflow Studio - StatusDialogAdapter
/*
/************************************************************** */
public class StatusDialogAdapter implements ActionListener
{
    /**
     * The status being edited; set by every showDialog call and changed in place by the OK,
     * localization and attribute handlers.
     */
    protected Status status;
    /**
     * One dialog per adapter, with this adapter as its listener, reused by every showDialog call.
     */
    private EditStatusDialog dialog =
        new EditStatusDialog(
            StudioFrameListener.getFrame(),
            true,
            this);
    /**
     * Null when opened through showDialog(Status), which makes doButtonOKAction skip the duplicate
     * check and all tree and figure updates.
     */
    private DrawingMediator drawingMediator;
    private ProcessTree processTree;
    /**
     * For a new status, a non-null value picks the process the status joins; when null, the
     * selected tree node decides.
     */
    private com.ralnoro.workflow.engine.mediation.Process parentProcess;

    /**
     * Dispatches on the command string set by the dialog; unrecognized commands are ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();

        if ("OK".equals(actionCommand))
            doButtonOKAction();

        else if ("labeledEntity_name".equals(actionCommand))
            doLabeledEntityAction("name", dialog.getLabel());

        else if ("labeledEntity_desc".equals(actionCommand))
            doLabeledEntityAction("description", dialog.getDescription());

	else if ("editObjectAttributes".equals(actionCommand))
	    doAttributesAction();
    }

    public StatusDialogAdapter()
    {
	dialog.setTitle(RB.getString("statusDialog.title.txt"));
    }

    /**
     * An existing status shows the localized form of its label when one exists, else the stored
     * label; a new status gets the default label, an empty description and a highlighted label
     * field.
     */
    public void showDialog(Status theStatus,
	DrawingMediator theDrawingMediator,
        ProcessTree theProcessTree,
	boolean isNew,
        com.ralnoro.workflow.engine.mediation.Process theParentProcess)
    {
	dialog.setLocationRelativeTo(StudioFrameListener.getFrame());

	status = theStatus;
	drawingMediator = theDrawingMediator;
        processTree = theProcessTree;
        parentProcess = theParentProcess;

	if (!isNew)
        {
	    String statusLabel = theStatus.getLabel();
            String localizedLabel = ResourceLoader.getLocalizedStatus(statusLabel);
            // An empty lookup result means the label has no localized form.
            if ("".equals(localizedLabel))
            {
                dialog.setLabel(statusLabel);
            }
            else
            {
                dialog.setLabel(localizedLabel);
            }
	    dialog.setDescription(theStatus.getDescription());
	    dialog.setTitle(RB.getString("statusDialog.title.txt"));

	}
        else
        {
	    dialog.setLabel(RB.getString("statusDialog.default.status.label.txt"));
	    dialog.setDescription("");
	    dialog.highlightLabelField();
	    dialog.setTitle(RB.getString("newStatusDialog.title.txt"));
	}

	// doButtonOKAction reads this flag back to choose between renaming and inserting.
	dialog.setIsNew(isNew);
	dialog.pack();
	dialog.setVisible(true);
    }

    /**
     * Passes a null parent process, so a new status goes under the statuses node selected in the
     * tree.
     */
    protected void showDialog(Status theStatus,
	DrawingMediator theDrawingMediator,
        ProcessTree theProcessTree,
	boolean isNew)
    {
        showDialog(theStatus, theDrawingMediator, theProcessTree, isNew, null);
    }

    /**
     * Edits a status outside any drawing: the mediator and tree are cleared so OK only sets label
     * and description, and the localization buttons, which need the mediator, are disabled.
     */
    protected void showDialog(Status theStatus)
    {
	dialog.setLocationRelativeTo(StudioFrameListener.getFrame());

	this.status = theStatus;
        drawingMediator = null;
        processTree = null;

        String statusLabel = theStatus.getLabel();
        String localizedLabel = ResourceLoader.getLocalizedStatus(statusLabel);
        if ("".equals(localizedLabel))
        {
            dialog.setLabel(statusLabel);
        }
        else
        {
            dialog.setLabel(localizedLabel);
        }
	dialog.setDescription(theStatus.getDescription());
        dialog.disableLocalizationButtons();
        dialog.setIsNew(false);

	dialog.pack();
	dialog.setVisible(true);
    }

    private void doButtonOKAction()
    {
        //Handle OK
        String label = dialog.getLabel();

        // A non-null result is the message to show; the dialog stays open and nothing is changed.
        String error = ProcessMediation.isValidLabel(label);
        if (null != error)
        {
	    JOptionPane.showMessageDialog(dialog, error,
            	RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        }

	if (null != drawingMediator)
        {
	    Map processMediationMap = drawingMediator.getProcessMediationMap();

	    if (!dialog.getIsNew())
            {
                // Assumes the selected node is the status node, whose parent is the statuses group
                // and whose grandparent is the process node.
                DefaultMutableTreeNode statusNode = processTree.getSelectedNode();
                DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) statusNode.getParent().getParent();
   	   	com.ralnoro.workflow.engine.mediation.Process process =
			(com.ralnoro.workflow.engine.mediation.Process) processNode.getUserObject();

                // A duplicate label aborts before the status, tree or figures are touched.
                if (ProcessMediation.containsStatus(process, status, label, processMediationMap))
                {
		    JOptionPane.showMessageDialog(dialog, RB.formatString("LabelAlreadyExistsError.fmt", Constants.STATUS_TXT_LOCALIZED, label),
	             	RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
		    return;
                }
		// Kept before renaming because stop figures are matched on their old label together with
		// the status id.
		String oldStatusLabel = status.getLabel();
    		setStatusLabel(label);

    		// Resetting the user object and firing nodeChanged makes the tree redraw the node with
    		// the new label.
    		statusNode.setUserObject(status);
    		((DefaultTreeModel) processTree.getModel()).nodeChanged(statusNode);

		Vector<DrawingPanel> vDrawingPanels = new Vector<DrawingPanel>();
		DrawingPanel rootDrawingPanel = null;
		// Finds the open parent drawing panel showing the tree's root process; only from that
		// panel are panels collected and their stop figures relabeled.
		Component comAllParentDrawingPanel[] = StudioGlobals.getStudioFrameListener().getAllParentDrawingPanels();
		String rootProcessId = processTree.getRootProcess().getId();
		for (int idx=0; idx < comAllParentDrawingPanel.length; idx++)
		{
	            DrawingPanel dp = (DrawingPanel) comAllParentDrawingPanel[idx];
	            com.ralnoro.workflow.engine.mediation.Process p = dp.getProcessMediator().getProcess();
		    if (p.getId().equals(rootProcessId))
			{
		        rootDrawingPanel = dp;
		        break;
			}
		}

		if (null != rootDrawingPanel)
		{
		    DrawingMediator.getAllDrawingPanels(rootDrawingPanel, vDrawingPanels);

	            int drawingPanelsSize = vDrawingPanels.size();
            	    if (drawingPanelsSize > 0)
            	    {
                	for (int idx=0; idx< drawingPanelsSize; idx++)
                	{
                    	    DrawingPanel currentDrawingPanel = vDrawingPanels.get(idx);
                    	    Enumeration eFigs = currentDrawingPanel.getEditor().figs();
                    	    while (eFigs.hasMoreElements())
                    	    {
                        	Object figNode = eFigs.nextElement();
                        	if (figNode instanceof StopFig)
                        	{
	                            StopFig stopFig = (StopFig) figNode;
        	                    // Requiring both the old label and the same status id leaves alone
        	                    // figures that share the label but point to another status or to
        	                    // none.
        	                    if (stopFig.getLabel().equals(oldStatusLabel) && null != stopFig.getStatus() &&
					stopFig.getStatus().getId().equals(status.getId()))
                			{
					    stopFig.setLabel(label);
			       		}
                        	}
                    	    }
                	}
		     }
		}
            }
	    else
            {
                DefaultMutableTreeNode statusesNode = null;
	        DefaultMutableTreeNode processNode = null;

                // An explicit parent process wins; its statuses group is the child at index
                // STATUSES_NODE of the process node.
                if (null != parentProcess)
                {
                    processNode = processTree.getTreeNodeForProcess(parentProcess);
                    statusesNode = (DefaultMutableTreeNode) processNode.getChildAt(ProcessTree.STATUSES_NODE);
                }
		else
		{
	 	    // Otherwise the selected node is taken to be a process's statuses group, and its
	 	    // parent the process node.
	 	    statusesNode = processTree.getSelectedNode();
               	    processNode = (DefaultMutableTreeNode) statusesNode.getParent();
		}

                com.ralnoro.workflow.engine.mediation.Process process =
                    (com.ralnoro.workflow.engine.mediation.Process) processNode.getUserObject();

		if (ProcessMediation.containsStatus(process, status, label, processMediationMap))
		{
		    JOptionPane.showMessageDialog(dialog, RB.formatString("LabelAlreadyExistsError.fmt", Constants.STATUS_TXT_LOCALIZED, label),
	                RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
		    return;
		}

		setStatusLabel(label);

		DefaultTreeModel treeModel = (DefaultTreeModel) processTree.getModel();
		// The sorted insert keeps the statuses group in label order.
		ProcessTree.doSortedTreeInsert(treeModel, statusesNode, new DefaultMutableTreeNode(status));

		// Links both ways: the process records the status id and the status records the process
		// id.
		process.addStatus(new WorkflowObjectId(status.getId()));
		status.setProcess(new WorkflowObjectId(process.getId()));

		// Add new object to processMediationMap
		drawingMediator.addToProcessMediationMap(status);
	    }
	}
	else
        {
	    // No mediator: only the label is set, with no duplicate check and no tree change.
	    setStatusLabel(label);
	}
	// Reached on every path that passed the checks, so the description is saved for new, renamed
	// and standalone statuses alike.
	status.setDescription(dialog.getDescription());

	dialog.setDescription(null);

	dialog.setVisible(false);
	dialog.dispose();

	// Marks the current drawing panel as needing a save.
	StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }

    /**
     * The LabeledEntity is kept in the mediator under a UUID stored in a status attribute named
     * from the component; for "name" the attribute key is "_SAS_WF_UUID_:name".
     */
    private void doLabeledEntityAction(String component, String currentText)
    {
	String label = dialog.getLabel();

	String uuidKey = "_SAS_WF_UUID_:" + component;
	String uuid = status.getAttribute(uuidKey);
	LabeledEntityDialog leDialog = new LabeledEntityDialog(
		dialog,
		label,
		currentText,
		"name".equals(component) ? status.getResourceBundleKeyForName() : status.getResourceBundleKeyForDescription(),
		null == uuid ? (LabeledEntity) null : drawingMediator.getLabeledEntity(uuid));

	// Command 0 means the user accepted; any other value only disposes the dialog.
	if (0 == leDialog.getCommand())
	{
	    LabeledEntity labeledEntity = leDialog.getLabeledEntity();
	    if (null != labeledEntity)
	    {
		// The UUID is made only on first save, so later edits overwrite the same mediator entry.
		if (null == uuid)
		{
		    uuid = UUID.randomUUID().toString();
		    status.putAttribute(uuidKey, uuid);
		}
		drawingMediator.putLabeledEntity(uuid, labeledEntity);
	    }
	    else
	    {
	    	// A null entity means localization was removed, so both the attribute and the mediator
	    	// entry are dropped.
	    	status.removeAttribute(uuidKey);
		drawingMediator.getLabeledEntityMap().remove(uuid);
	    }

            // Save the Resource Bundle Key
       	    if ("name".equals(component))
       	        status.setResourceBundleKeyForName(leDialog.getResourceBundleKey());
            else
                status.setResourceBundleKeyForDescription(leDialog.getResourceBundleKey());

	    StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}
	leDialog.dispose();
    }

    /**
     * Maps a possibly localized label back through ResourceLoader; an empty result means no
     * mapping exists and the label is stored as typed.
     */
    private void setStatusLabel(String label)
    {
        String englishLabel = ResourceLoader.getStatusLocalized(label);
        if ("".equals(englishLabel))
        {
            status.setLabel(label);
        }
        else
        {
            status.setLabel(englishLabel);
        }
    }

   /**
    * Copies the attributes into a TreeMap so the dialog lists them sorted by key; on accept the
    * dialog's map replaces all attributes, including the localization UUID keys.
    */
   private void doAttributesAction()
    {
	String label = dialog.getLabel();
	Map<String, String> attributesMap = new TreeMap<String, String>();
	Set<String> keys = status.getAttributes().keySet();
	for (String key : keys)
	{
	    attributesMap.put(key, status.getAttribute(key));
	}

	AttributesDialog attrDialog = new AttributesDialog(dialog, label, attributesMap);
	if (0 == attrDialog.getCommand())
	{
	    // Clearing first makes keys deleted in the dialog disappear from the status.
	    status.clearAttributes();
	    attributesMap = attrDialog.getAttributesMap();
	    keys = attributesMap.keySet();
	    for (String key : keys)
	    {
		status.putAttribute(key, attributesMap.get(key));
	    }
	    StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}
	attrDialog.dispose();
    }
}	// end of StatusDialogAdapter
