package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingFactory;
import com.ralnoro.workflow.studio.OperandResolver;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.NoteFigConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.NoteEdge;
import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.drawing.nodes.JoinBarNode;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.drawing.nodes.NoteFigNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.ClipPadSelection;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.ClipboardProcess;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Cmd;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/**
 * This class extends the GEF Cmd class.
 */
public class StudioCmdPaste extends Cmd {

    private static Logger logger = Logger.getLogger(StudioCmdPaste.class);

    private static final String DECISION = "Decision";

    private static final String ACTIVITY = "Activity";

    private static final String ROLE = "Role";

    private static final String LOGIC = "Logic";

    private Fig fig;

    private Point figLocation;

    private static StudioFrameListener sfListener = null;

    private Vector vFigs;

    private DrawingPanel currentDP;

    /**
     * Horizontal and vertical shift, in pixels, for processes pasted from a Vector; it is 0
     * outside such a paste.
     */
    private int NUDGE_OFFSET = 0;

    /**
     * Gap, in pixels, between a target figure and a note placed beside it.
     */
    private static final int MEGA_NUDGE_OFFSET = 100;

    /**
     * When true, figure selections are skipped and only process tree content is pasted.
     */
    private boolean doPasteOnlyProcessTree = false;  // just paste Process Tree

    /**
     * Constructor that is used to paste clipboard content from the ClipPad.
     * 
     * @param selFigs
     *            Vector containing the Fig(s) in the clipboard.
     * @param dp
     *            The DrawingPanel of the target drawing.
     * @param location
     *            Point containing the location of the mouse where a right click was performed.
     */
    public StudioCmdPaste(Vector selFigs, DrawingPanel dp, Point location) {

        super(RB.getString("menuItem.edit.copy.txt"));

        vFigs = selFigs;

        currentDP = dp;

        setIcon();

        figLocation = location;
    }

    /**
     * Constructor that is used to paste clipboard content from the ClipPad, but with an empty Point, used for consistency.
     * 
     * @param selFigs
     *            Vector containing the Fig(s) in the clipboard.
     * @param dp
     *            The DrawingPanel of the target drawing.
     */
    public StudioCmdPaste(Vector selFigs, DrawingPanel dp) {

        this(selFigs, dp, new Point());
    }

    /**
     * Constructor used to paste onto the DrawingPanel from right-click menu functionality.
     * 
     * @param selFig
     *            The Fig in the clipboard to be pasted.
     * @param dp
     *            The DrawingPanel of the target drawing.
     * @param location
     *            Point containing the location of the mouse where a right click was performed.
     */
    public StudioCmdPaste(Fig selFig, DrawingPanel dp, Point location) {

        super(RB.getString("menuItem.edit.copy.txt"));

        vFigs = null;

        fig = selFig;

        currentDP = dp;

        setIcon();

        figLocation = location;
    }

    /**
     * Constructor that is used to paste clipboard content from the ClipPad, but with an empty Point, used for consistency.
     * 
     * @param selFig
     *            The Fig in the clipboard to be pasted.
     * @param dp
     *            The DrawingPanel of the target drawing.
     */
    public StudioCmdPaste(Fig selFig, DrawingPanel dp) {

        this(selFig, dp, new Point());
    }

    /**
     * Constructor used to paste only onto the process tree.
     * 
     * @param selFig
     *            The Fig in the clipboard to be pasted.
     * @param dp
     *            The DrawingPanel of the target drawing.
     * @param location
     *            Point containing the location of the mouse where a right click was performed.
     */
    public StudioCmdPaste (Fig selFig, DrawingPanel dp, Point location, boolean doPasteOnlyProcessTree) {

        this (selFig, dp, location);
        this.doPasteOnlyProcessTree = doPasteOnlyProcessTree;
    }

    /**
     * Sets the 16x16 icon that is associated with this operation to that current associated with this execution of the application.
     * 
     * @see javax.swing.Action
     */
    private void setIcon() {

        Icon icon = ResourceLoader.lookupIconResource("copy16");

        putValue(Action.SMALL_ICON, icon);
    }

    /**
     * This kind of operation is not undo-able.
     */
    public void undoIt() {
    }

    /**
     * This method extends Cmd.doIt, and is invoked when the command is performed.
     */
    public void doIt() {

        // the frame listener needs to be assigned at runtime because a factory is used to create this object
        // and it doesn't know about the frame listener.
        sfListener = StudioGlobals.getStudioFrameListener();

        ProcessTree processTree = StudioGlobals.getProcessTree();

        Transferable cbObject = StudioFrameListener.getLocalClipboard().getContents(this);

        DrawingPanel selectedDP = (DrawingPanel) StudioFrameListener.getFrame().getSelectedTab();

        com.ralnoro.workflow.engine.mediation.Process drawingPanelToProcess = selectedDP.getDrawingMediator().getProcessFromMap(selectedDP);

        DefaultMutableTreeNode drawingPanelToTreeNode = processTree.getTreeNodeForProcess(drawingPanelToProcess);

        // if figLocation is nil, it was not explicitly set by the user, therefore by default, set it to the middle of the current viewport
        if (null == figLocation || (0 == figLocation.x && 0 == figLocation.y)) {

            // then set it to the middle of the current viewport
            Rectangle visibleRect = currentDP.getEditor().getJComponent().getVisibleRect();

            figLocation = new Point(visibleRect.x + (visibleRect.width / 2), visibleRect.y + (visibleRect.height / 2));
        }

        try {

            if (cbObject instanceof StudioTransferable) {

                // here is what is in the clipboard
                Object availableTransferData = ((StudioTransferable) cbObject).getAvailableTransferData();

                // Check to see if the copied process is a parent of the selected subprocess
                // NOTE: you cannot drag and drop a parent process onto its child using the StudioMotionListener because "traversePath" prevents it.
                // BUT if you copy a parent process, then select a child process, and attempt to Ctrl+V or click Edit,Paste, you bypass that limitation

                Vector vContent = (Vector) cbObject.getTransferData(ProcessTreeSelection.vectorFlavor);

                // before we can do anything, check if the pasted object may be a parent of the selected subprocess!
                if (isParentCopyToChild((StudioTransferable) cbObject, vContent, processTree, drawingPanelToTreeNode, selectedDP) == false) {

                    JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
                            com.ralnoro.workflow.studio.i18n.RB.getString("PasteParentProcessToSubProcessError.txt"),
                            com.ralnoro.workflow.studio.i18n.RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);

                    return;
                }

                if (null != availableTransferData) // if the appropriate object type is available execute the doPaste function for that object
                {
                    doPaste((StudioTransferable) cbObject, processTree);
                }
            }

            cbObject = StudioFrameListener.getLocalClipboard().getContents(this);

        } catch (Exception e) {

            logger.error("Exception occurred while pasting clipboard content.", e);
        }

        // Cleared after every paste so that a reused command does not keep the previous click
        // location.
        figLocation = null;
    }

    /**
     * This method is used to test cut and paste for a parent process test case By default you cannot drag and drop a parent process onto * its child using the StudioMotionListener because "traversePath" prevents it BUT if you copy a parent process, then select a child process, and attempt to Ctrl+V or click Edit,Paste, you bypass that limitation
     * 
     * @param availableTransferData
     *            the data (TreeNode) being pasted.
     * @param vContent
     *            vector of one Node.
     * @param processTree
     *            needed to get the tree Node.
     * @param drawingPanelToTreeNode
     *            the TreeNode for the current selected DrawingPanel (providing the Process).
     * @param selectedDP
     *            the current selected DrawingPanel.
     * @return true if all is well.
     */
    private boolean isParentCopyToChild(StudioTransferable availableTransferData, Vector vContent, ProcessTree processTree,
            DefaultMutableTreeNode drawingPanelToTreeNode, DrawingPanel selectedDP) {
        // Rejects the paste (returns false) when any copied Process is an ancestor of the target
        // panel's process, since pasting it there would place a process inside its own subtree. A
        // null or empty vContent takes the drawing-panel branch instead.
        if (null != vContent && vContent.size() > 0) { // if the copy operation is from the ProcessTree pane

            Iterator iter = vContent.iterator();

            Object content = null;

            StudioTransferable studioTransferableContent = null;

            while (iter.hasNext()) { // loop through the vector to find the ProcessNode that represents the object we are actually pasting

                content = iter.next();

                studioTransferableContent = (StudioTransferable) content;

                if (studioTransferableContent instanceof ProcessTreeSelection) { // if the object is of type ProcessNode

                    Object availableTransferContent = studioTransferableContent.getAvailableTransferData();

                    if (availableTransferContent instanceof com.ralnoro.workflow.engine.mediation.Process) { // if the object is of type Process

                        com.ralnoro.workflow.engine.mediation.Process copiedProcess = (com.ralnoro.workflow.engine.mediation.Process) availableTransferContent;

                        DefaultMutableTreeNode copiedProcessToTreeNode = processTree.getTreeNodeForProcess(copiedProcess);

                        if (drawingPanelToTreeNode.isNodeAncestor(copiedProcessToTreeNode)) { // this is where we bypass the StudioMotionListener traversePath

                            return false;
                        }
                    }
                }
            }
        }

        else { // The copy operation is from the DrawingPanel pane

            // Pastes that come from the drawing panel use the last dragged object to tell a
            // ClipPad copy from a process tree copy.
            StudioTransferable sTransferable = selectedDP.getLastDraggableObject();

            // NOTE: not all objects get cleared out when they are applied to the graph
            // so we need to do it manually
            selectedDP.setLastDraggableObject(null); // needs to be called prior to the following conditional

            // make sure this is not a DrawingPanel copy, or an empty PStreeObject
            if (sTransferable instanceof ClipPadSelection || null == availableTransferData) {

                return true; // continue
            }

            if (availableTransferData instanceof ProcessTreeSelection) { // if the object is of type ProcessNode

                Object availableTransferContent = availableTransferData.getAvailableTransferData();

                if (availableTransferContent instanceof com.ralnoro.workflow.engine.mediation.Process) { // if the object is of type Process

                    com.ralnoro.workflow.engine.mediation.Process copiedProcess = (com.ralnoro.workflow.engine.mediation.Process) availableTransferContent;

                    DefaultMutableTreeNode copiedProcessToTreeNode = processTree.getTreeNodeForProcess(copiedProcess);

                    if (drawingPanelToTreeNode.isNodeAncestor(copiedProcessToTreeNode)) { // this is where we bypass the StudioMotionListener traversePath

                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * This method is used to paste a ClipboardProcess into the ProcessTree as an activity or a subprocess.
     * 
     * @param cbProcess
     *            the ClipboardProcess to be pasted.
     */
    private void doPaste(ClipboardProcess cbProcess) {

        ActivityNode activityNode = null;

        boolean isOfDecisionType = false;

        // determine if we are pasting as an Activity or a Decision
        if (null != cbProcess.getAttribute("Type") && 0 == cbProcess.getAttribute("Type").compareTo("decision")) {

            activityNode = (FigDecisionNode) new StudioCmdCreateNode(FigDecisionNode.class, true, DECISION).makeNode(false);

            isOfDecisionType = true;
        }

        else {
            activityNode = (ActivityNode) new StudioCmdCreateNode(ActivityNode.class, true, ACTIVITY).makeNode(false);
        }

        StudioBaseFig processFig = (StudioBaseFig) activityNode.getFig();

        processFig.setSize(new Dimension(cbProcess.getFigDimensions()));

        processFig.setLocation(new Point(cbProcess.getLocation()));

        // now that we have the figs, get the custom display if it exists
        XMLDrawingManager.setCustomDisplayFromElement(cbProcess.getCustomDisplayElement(), processFig);

        activityNode.setProcessFig(processFig);

        processFig.setOwner(activityNode);

        // place the fig at the paste location, nudged so that multiple pasted processes do not overlap
        processFig.setLocation((figLocation.x - NUDGE_OFFSET), (figLocation.y + NUDGE_OFFSET));

        processFig.setPrivateData(cbProcess.getLabel());

        com.ralnoro.workflow.engine.mediation.Process theRealProcess = null;

        ClipboardProcess templateProcess = null;

        if (isOfDecisionType) {

            Map processMediationMap = currentDP.getDrawingMediator().getProcessMediationMap();

            // Decisions are built from the clipboard's map and the target panel's map, not from a
            // fresh template copy.
            theRealProcess = new Decision(cbProcess, cbProcess.getProcessMediationMap(), processMediationMap);
        }

        else {
            templateProcess = new ClipboardProcess(cbProcess, processFig);

            WorkflowObjectId newProcessId = new WorkflowObjectId(UniqueId.getId());

            // A new id is issued for the copy, so pasting the same clipboard process twice never
            // produces two processes with one id.
            templateProcess.setId(newProcessId.getId());

            // Starts the copy with an empty mediation map, then fills it from the source process's
            // map; the new process itself is put in under its new id last.
            templateProcess.setProcessMediationMap(new HashMap());

            theRealProcess = templateProcess.getProcessInstance();

            templateProcess.buildMyProcessMediationMap(templateProcess, cbProcess.getProcessMediationMap());

            templateProcess.getProcessMediationMap().put(newProcessId, theRealProcess);
        }

        processFig.setMetaObject(theRealProcess);

        currentDP.getDrawingMediator().addToFigProcessMap(processFig, theRealProcess);

        ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();

        DefaultMutableTreeNode processNode = processTree.createProcessNode(theRealProcess);

        // find the parent Process of the current DrawingPanel and its Activities/Subprocesses node in the tree,
        // where the pasted process will be inserted in sorted order
        com.ralnoro.workflow.engine.mediation.Process parent = currentDP.getDrawingMediator().getProcessFromMap(currentDP);

        // The fifth child (index 4) of the parent's tree node is the folder that receives pasted
        // activities and subprocesses; this relies on that fixed child order of process nodes in
        // the tree.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) processTree.getTreeNodeForProcess(parent).getChildAt(4);

        // populate the new TreeNode from the pasted process's mediation map
        if (false == isOfDecisionType) {

            Map map = templateProcess.getProcessMediationMap();

            processTree.populateTree(processNode, map);
        } else { // add the process to the map
            processTree.getDrawingMediator().addToProcessMediationMap(theRealProcess);
        }

        ProcessTree.doSortedTreeInsert((DefaultTreeModel) processTree.getModel(), parentNode, processNode, currentDP.getDrawingMediator());

        if (processFig instanceof ProcessFig) {
            ((ProcessFig) processFig).setLooks(!(theRealProcess.getSubprocesses().isEmpty()));
        }

        currentDP.getEditor().add(processFig);

        // if a processFig is added to an existing drawing panel, that process should have its own drawing panel
        if (!theRealProcess.getSubprocesses().isEmpty()) {

            DrawingFactory.createNewSubprocessDrawingPanel(sfListener, processNode, currentDP);
        }

        // add the processfig id to the parents list of subprocesses
        theRealProcess.setParent(new WorkflowObjectId(parent.getId()));

        parent.addSubprocess(new WorkflowObjectId(theRealProcess.getId()));

        currentDP.getEditor().getSelectionManager().select(processFig);

        // Renaming is checked against the tree's full mediation map, so the pasted process gets a
        // label that is unique under this parent. If the label changes, the tree node, label paths
        // and fig text are all refreshed to match.
        final Map<WorkflowObjectId, ProcessMediationObject> processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();

        String oldName = theRealProcess.getLabel();

        String newName = ProcessMediation.getUniqueNameForPMO(parent, theRealProcess, processMediationMap);

        theRealProcess.setLabel(newName);

        processTree.validate();

        if (!oldName.equals(newName)) {

            DefaultMutableTreeNode oldSelectedNode = processTree.getSelectedNode();

            // validateLabelPaths works on the selected tree node, so the new node is selected for
            // the call and the earlier selection is restored afterwards.
            processTree.setSelectionPath(new TreePath(processNode.getPath()));

            ((TreePopupListener) processTree.getTreeAdapter().getPopupActionListener()).validateLabelPaths(theRealProcess);

            processFig.setPrivateData(newName);

            ((DefaultTreeModel) processTree.getModel()).reload(processNode);

            // restore the previous tree selection
            if (null != oldSelectedNode) {

                processTree.setSelectionPath(new TreePath(oldSelectedNode.getPath()));
            }
        }

        String key = "Type";

        if (false == isOfDecisionType) {

            // Giving the parent a child makes it a subprocess. The pasted process is an activity
            // only when it has no subprocesses of its own.
            parent.putAttribute(key, "subprocess");

            if (theRealProcess.getSubprocesses().isEmpty()) {
                theRealProcess.putAttribute(key, "activity");
            } else {
                theRealProcess.putAttribute(key, "subprocess");
            }

            // loop through the pasted process's mediation objects

            Iterator iter = templateProcess.getProcessMediationMap().keySet().iterator();

            Object keyValue = null;

            ProcessMediationObject pmo = null;

            while (iter.hasNext()) {

                keyValue = iter.next();

                pmo = (ProcessMediationObject) templateProcess.getProcessMediationMap().get(keyValue);

                // re-apply each policy's metadata against the target process mediation map

                if (pmo instanceof StudioPolicy) {

                    StudioPolicy policy = (StudioPolicy) pmo;

                    String metadataString = policy.getAttribute(StudioPolicy.KEY_POLICY_METADATA);

                    // CURRENT_OPERATION is a shared static flag, so it is set to 3 only for the
                    // metadata call and then put back. An exception thrown by setPolicyMetaData
                    // would leave it at 3, because the restore is not in a finally block.
                    int oldOp = StudioCmdGenEdit.CURRENT_OPERATION;

                    StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.PASTE;

                    XMLDrawingManager.setPolicyMetaData(metadataString, policy, processMediationMap, true); // processMediationMap can NOT be null!

                    StudioCmdGenEdit.CURRENT_OPERATION = oldOp;
                }
            }
        }
    }

    /**
     * This method is used to paste a ProcessTreeSelection into the ProcessTree as a ClipboardProcess.
     * 
     * @param ptSelect
     *            the ProcessTreeSelection to be pasted.
     */
    private void doPaste(ProcessTreeSelection ptSelect, ProcessTree processTree) {

        Object availableTransferData = ptSelect.getAvailableTransferData();

        if (availableTransferData instanceof Vector) {

            doPaste((Vector) availableTransferData, processTree);
        }

        else if (availableTransferData instanceof com.ralnoro.workflow.engine.mediation.Process) { // if the object is a Process

            doPaste((ClipboardProcess) availableTransferData);
        }

        else if (availableTransferData instanceof Status) { // if the object is a Status that was copied from the ClipPad

            Status cbStatus = (Status) availableTransferData;

            if (null != fig) {

                if (fig instanceof ProcessNodeLine) {

                    ProcessNodeLine edgeLine = (ProcessNodeLine) fig;

                    Fig sourcFig = edgeLine.getSourceFigNode();

                    Map<WorkflowObjectId, ProcessMediationObject> map = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessMediationMap();

                    if (sourcFig instanceof ProcessFig) {

                        com.ralnoro.workflow.engine.mediation.Process process = ProcessMediation.getProcess(((com.ralnoro.workflow.engine.mediation.Process) ((ProcessFig) sourcFig).getMetaObject()).getParent(), map);

                        TreePopupListener treeListener = (TreePopupListener) currentDP.getStudioFrameListener().getTreeAdapter().getPopupActionListener();

                        // put the status in the tree!
                        DefaultMutableTreeNode treeNode = currentDP.getProcessMediator().getProcessNode();

                        TreePopupListener.doPaste(cbStatus, treeNode, processTree);

                        boolean statusFound = false;

                        WorkflowObjectId parentId = new WorkflowObjectId(process.getId()); // the caller is the drawing panel, not the process tree

                        com.ralnoro.workflow.engine.mediation.Process parent = null;

                        Status status = null;

                        // Looks for a status with the copied status's label, starting in the
                        // source process's parent and moving up through its ancestors. The first
                        // match is assigned to the connector line. The search stops at the root,
                        // at a process that is not found, or at a null status id.
                        while (null != parentId && false == statusFound) {

                            parent = ProcessMediation.getProcess(parentId, map);

                            if (null == parent) {

                                break;
                            }

                            Iterator iter = parent.getStatuses().iterator();

                            WorkflowObjectId statusId = null;

                            while (iter.hasNext()) {

                                statusId = (WorkflowObjectId) iter.next();

                                // A null id ends the scan of this process's statuses, but the
                                // search still goes on to the next ancestor.
                                if (null == statusId) {

                                    break;
                                }

                                status = ProcessMediation.getStatus(statusId, map);

                                if (null == status) {

                                    continue;
                                }

                                String statusLabelPath = null;

                                LabelPath lp = ProcessMediation.getLabelPath(statusId, map);

                                if (null == lp) {

                                    continue;
                                }

                                else {

                                    statusLabelPath = lp.getPath();

                                    if (0 == cbStatus.getLabel().compareTo(status.getLabel())) {

                                        new CmdChangeStatus(edgeLine, status, statusLabelPath).doIt();

                                        statusFound = true;

                                        break;
                                    }
                                }
                            }

                            parentId = parent.getParent();
                        }
                    }
                } else if (fig instanceof ProcessFig) {

                    DefaultMutableTreeNode destNode = ((ProcessFig) fig).getProcessNode(processTree);

                    // Child index 1 of a process tree node is the status folder; this index must
                    // match the child order that ProcessTree builds.
                    destNode = (DefaultMutableTreeNode) destNode.getChildAt(1);

                    TreePopupListener.doPaste(cbStatus, destNode, sfListener.getTree());
                }
            }
        }

        else if (availableTransferData instanceof ACE) { // if the object is an ACE that was copied from the ClipPad

            ACE ace = (ACE) availableTransferData;

            if (null != fig) { // if Right-Click occurred while on-top of a Fig

                if (fig instanceof SwimLaneFig) {

                    SwimLaneFig swimlane = (SwimLaneFig) fig;

                    swimlane.setAce(new ACE(ace.getType(), ace.getName(), ace.getRole()));

                    // With a policy, the policy's Role parameter takes the pasted role and the
                    // lane keeps the policy label as its ACE name. Without one, the lane is
                    // renamed to the pasted name.
                    if (swimlane.getUsePolicy()) { // if the SwimLane is associated with a Policy, update the Role

                        StudioPolicy policy = swimlane.getPolicy();

                        PolicyParameterBean bean = policy.getParameters().get(ROLE);

                        bean.setValue(ace.getRole());

                        swimlane.setAce(new ACE(ace.getType(), policy.getLabel(), ace.getRole()));
                    }

                    else { // if we do not associate a policy, and the User wants to paste a role... update the SwimLane name

                        swimlane.setPrivateData(ace.getName());
                    }

                    // Each activity in the lane is updated so that it picks up the lane's new
                    // role.
                    Enumeration activities = swimlane.getActivities(); // get the activities in the swimlane

                    while (activities.hasMoreElements())

                        SwimLaneManager.update((ProcessFig) activities.nextElement(), swimlane); // update the swimlane for an activity
                }

                else if (fig instanceof ProcessFig) {

                    DefaultMutableTreeNode destNode = ((ProcessFig) fig).getProcessNode(processTree);

                    // Child index 3 of a process tree node is the role (ACE) folder.
                    destNode = (DefaultMutableTreeNode) destNode.getChildAt(3);

                    TreePopupListener.doPaste(ace, destNode, sfListener.getTree());
                }
            }
        }

        else if (availableTransferData instanceof StudioOperand) { // if the object is an operand that was copied from the ClipPad

            if (null != fig && fig instanceof ProcessFig) {

                DefaultMutableTreeNode destNode = ((ProcessFig) fig).getProcessNode(processTree);

                // Child index 0 of a process tree node is the operand folder.
                destNode = (DefaultMutableTreeNode) destNode.getChildAt(0);

                TreePopupListener.doPaste((StudioOperand) availableTransferData, destNode, sfListener.getTree());
            }
        }

        else if (availableTransferData instanceof StudioPolicy) {

            if (null != ((StudioPolicy) availableTransferData).getTimerToolNode()) {

                TimerToolNode timerToolNode = ((StudioPolicy) availableTransferData).getTimerToolNode();

                doPasteTimerTool(timerToolNode);
            }

            else if (null != fig && fig instanceof ProcessFig) {

                DefaultMutableTreeNode destNode = ((ProcessFig) fig).getProcessNode(processTree);

                // Child index 2 of a process tree node is the policy folder.
                destNode = (DefaultMutableTreeNode) destNode.getChildAt(2);

                TreePopupListener.doPaste((StudioPolicy) availableTransferData, destNode, sfListener.getTree());
            }
        }

        // Any tree-selection paste marks the current panel as needing a save, even when no branch
        // above matched.
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }

    /**
     * This method is used to paste a StudioFigSelection into the ProcessTree.
     * 
     * @param pastableFigure
     *            the StudioFigSelection to be pasted.
     */
    private void doPaste(StudioFigSelection pastableFigure, ProcessTree processTree) {

        // only paste into the process tree, figures are skipped
        if (doPasteOnlyProcessTree) {
            return;
        }

        Object availableTransferData = pastableFigure.getAvailableTransferData();

        if (availableTransferData instanceof Vector) {

            doPaste((Vector) availableTransferData, processTree);

            return;
        }

        if (availableTransferData instanceof LogicFig) { // if the object is a LogicFig that was copied from a Drawing

            LogicFig cbLogicFig = (LogicFig) availableTransferData;

            LogicNode ln = (LogicNode) new StudioCmdCreateNode(LogicNode.class, true, LOGIC).makeNode();

            LogicFig newLogicFig = (LogicFig) ln.getLogicFig();

            newLogicFig.setMetaObject(currentDP.getProcessMediator().getLogicId());

            newLogicFig.copy(cbLogicFig);

            // When the right-click lands on a logic figure of the same kind, that figure takes the
            // copied settings; otherwise a new figure is added at the paste location.
            if (null != fig && fig instanceof LogicFig) { // if Right-Click occurred while on-top of a Fig

                ((LogicFig) fig).copy(newLogicFig);

                fig.damage();
            }

            else {

                newLogicFig.setLocation(figLocation);

                currentDP.getEditor().add(ln.getLogicFig());

                currentDP.getEditor().getSelectionManager().select(newLogicFig);
            }

            StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().setLogicProperties(newLogicFig);
        }

        else if (availableTransferData instanceof JoinBarFig) { // if the object is a JoinBarFig that was copied from a Drawing

            JoinBarFig cbJoinBarFig = (JoinBarFig) availableTransferData;

            JoinBarNode jbNode = (JoinBarNode) new StudioCmdCreateNode(JoinBarNode.class, true, LOGIC).makeNode();

            JoinBarFig newJoinBarFig = (JoinBarFig) jbNode.getLogicFig();

            newJoinBarFig.setMetaObject(currentDP.getProcessMediator().getLogicId());

            if (null != fig && fig instanceof JoinBarFig) { // if Right-Click occurred while on-top of a Fig

                newJoinBarFig.copy(cbJoinBarFig);

                ((JoinBarFig) fig).copy(newJoinBarFig);

                fig.damage();

            } else {

                newJoinBarFig.setLocation(figLocation);

                newJoinBarFig.copy(cbJoinBarFig);

                currentDP.getEditor().add(jbNode.getLogicFig());

                currentDP.getEditor().getSelectionManager().select(newJoinBarFig);
            }

            StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().setLogicProperties(newJoinBarFig);
        }

        else if (availableTransferData instanceof SwimLaneFig) { // if the object is a SwimLaneFig that was copied from a Drawing

            SwimLaneFig cbSwimlaneFig = (SwimLaneFig) availableTransferData;

            if (null != fig && fig instanceof SwimLaneFig) { // if Right-Click occurred while on-top of a Fig

                ((SwimLaneFig) fig).copy(cbSwimlaneFig);

                fig.damage();
            } else {
                SwimLaneFig newSwimlaneFig = new SwimLaneFig(figLocation.x, figLocation.y, cbSwimlaneFig.getWidth(), cbSwimlaneFig.getHeight(), false);

                newSwimlaneFig.copy(cbSwimlaneFig);

                SwimLaneManager.add(newSwimlaneFig.getSwimLaneId(), newSwimlaneFig);

                currentDP.getEditor().add(newSwimlaneFig);

                currentDP.getEditor().getSelectionManager().select(newSwimlaneFig);

                // resolve if there is an operand
                OperandResolver.resolveOperand(currentDP.getDrawingMediator(), newSwimlaneFig);

                // anytime a new swimlane is added, always send to back
                new StudioCmdReorder(StudioCmdReorder.SEND_TO_BACK).doIt();

                newSwimlaneFig.damage();
            }
        } else if (availableTransferData instanceof NoteFig) { // if the object is a NoteFig that was copied from a Drawing

            NoteFig cbNoteFig = (NoteFig) availableTransferData;

            NoteFigNode ln = (NoteFigNode) new StudioCmdCreateNode(NoteFigNode.class, true, "NoteFig").makeNode();

            NoteFig newNoteFig = (NoteFig) ln.getFig();

            newNoteFig.copy(cbNoteFig);

            if (null != fig && fig instanceof NoteFig) { // if Right-Click occurred while on-top of a Fig

                if (fig instanceof NoteFig) {

                    ((NoteFig) fig).copy(cbNoteFig);

                    fig.damage();

                } else {

                    NoteFigConnectionEdge edge = new NoteFigConnectionEdge();

                    int offsetx = fig.getLocation().x + fig.getWidth() + MEGA_NUDGE_OFFSET;

                    int offsety = fig.getLocation().y;

                    newNoteFig.setLocation(new Point(offsetx, offsety));

                    currentDP.getEditor().add(ln.getFig());

                    MutableGraphModel mgm = (MutableGraphModel) currentDP.getGraphModel();

                    // Swimlanes are connected to note edges through port 1 and other figures
                    // through port 2. The note always uses its port 3 as the start of the edge.
                    int portIndex = (fig instanceof SwimLaneFig) ? 1 : 2;

                    NetPort startPort = newNoteFig.getPort(3);

                    NetPort endPort = ((StudioBaseFig) fig).getPort(portIndex);

                    NoteEdge newEdge = null;

                    newEdge = (NoteEdge) ((NoteFigConnectionEdge) mgm.connect(startPort, endPort)).getLine();

                    if (null != newEdge) {

                        currentDP.getEditor().damageAll();

                        newNoteFig.damage();

                        fig.damage();

                        newEdge.setSourcePortFig((Fig) newNoteFig.getPortFigs().get(3));

                        newEdge.setSourceFigNode(newNoteFig);

                        newEdge.setDestPortFig((Fig) ((StudioBaseFig) fig).getPortFigs().get(portIndex));

                        newEdge.setDestFigNode((StudioBaseFig) fig);
                    }

                    // add the edge!
                    currentDP.getEditor().add(edge.getLine());

                    currentDP.getEditor().getSelectionManager().select(newNoteFig);
                }
            } else {
                newNoteFig.setLocation(figLocation);

                currentDP.getEditor().add(ln.getFig());

                currentDP.getEditor().getSelectionManager().select(newNoteFig);
            }
        } else if (availableTransferData instanceof FigTimerTool) {

            doPasteTimerTool((TimerToolNode) ((FigTimerTool) availableTransferData).getOwner());
        }
    }

    /**
     * This method is used to route pastes into actions of type ProcessTreeSelection, StudioFigSelection, or a Vector containing such selections.
     * 
     * @param studioTransferable
     *            the StudioTransferable object to be pasted (ProcessTreeSelection, StudioFigSelection, or Vector).
     */
    private void doPaste(StudioTransferable studioTransferable, ProcessTree processTree) {

        // if the object to be pasted is a Vector, then we handle it separately
        // the vector may contain a set of Policies, Operands, Figs, etc

        Object availableTransferData = studioTransferable.getAvailableTransferData();

        if (availableTransferData instanceof Vector) {

            doPaste((Vector) availableTransferData, processTree);

            return;
        }

        StudioTransferable cbObject = null;

        // copy it
        // then paste it

        int oldOp = StudioCmdGenEdit.CURRENT_OPERATION;

        StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.PASTE;

        // get the clone
        cbObject = (StudioTransferable) studioTransferable.clone();

        StudioCmdGenEdit.CURRENT_OPERATION = oldOp;

        Rectangle visibleRect = currentDP.getEditor().getJComponent().getVisibleRect();

        // if figLocation is nil, it was not explicitly set by the user, therefore by default, set it to the middle of the current viewport
        if (null == figLocation) {
            // then set it to the middle of the current viewport
            figLocation = new Point((int) visibleRect.getCenterX(), (int) visibleRect.getCenterY());
        }

        // A ClipPad selection only wraps the real selection, so it is unwrapped first. For a tree
        // node, each non-String child is pasted on its own, in child order; String children are
        // treated as labels and skipped.
        if (cbObject instanceof ClipPadSelection) {

            // a ClipPad selection wraps the actual selection to be pasted

            ClipPadSelection.createFlavors();

            if (availableTransferData instanceof ProcessTreeSelection) {
                cbObject = (ProcessTreeSelection) availableTransferData;
            }

            else if (availableTransferData instanceof StudioFigSelection) {
                cbObject = (StudioFigSelection) availableTransferData;
            }

            else if (availableTransferData instanceof DefaultMutableTreeNode) {

                // now since you can select multiple things in the ClipPad,
                // make sure you are doing it in the right order in the ClipPad!!!

                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) availableTransferData;

                Enumeration children = parentNode.children();

                DefaultMutableTreeNode childNode = null;

                while (children.hasMoreElements()) {
                    childNode = (DefaultMutableTreeNode) children.nextElement();

                    // String user objects are treated as folder labels in the ClipPad and are not
                    // pasted.
                    if (childNode.getUserObject() instanceof String) {
                        continue;
                    } else {
                        StudioTransferable userObject = (StudioTransferable) childNode.getUserObject();

                        doPaste(userObject, processTree);
                    }
                }

                return;
            }
        }

        if (cbObject instanceof ProcessTreeSelection) {

            // the clipboard may hold a Vector, a Process, a Status, an ACE, an operand or a policy

            ProcessTreeSelection.createFlavors();

            availableTransferData = cbObject.getAvailableTransferData();

            doPaste((ProcessTreeSelection) cbObject, processTree);
        }

        else if (cbObject instanceof StudioFigSelection) {

            availableTransferData = cbObject.getAvailableTransferData();

            doPaste((StudioFigSelection) cbObject, processTree);
        }
    }

    /**
     * Pastes each element of a Vector in order; a failure in one element is logged and the rest
     * are still pasted. Each pasted Process widens NUDGE_OFFSET by 10, so the third process lands
     * 20 pixels left of and 20 pixels below the paste point, and the offset is reset to 0 once the
     * loop ends.
     */
    private void doPaste(Vector vPastables, ProcessTree processTree) {

        Iterator iter = vPastables.iterator();

        StudioTransferable childTransferable = null;

        int offset = 10;

        while (iter.hasNext()) {

            childTransferable = (StudioTransferable) iter.next();

            try {

                doPaste(childTransferable, processTree);

            } catch (Exception e) {

                logger.error("Exception occurred while pasting clipboard content.", e);
            }

            if (childTransferable.getAvailableTransferData() instanceof com.ralnoro.workflow.engine.mediation.Process) {

                // Only Process elements advance the nudge; figures, statuses, roles and policies
                // are placed without it, so a Vector of five statuses and one process leaves the
                // process unshifted.
                NUDGE_OFFSET += offset;
            }
        }

        // Reset so that the next paste through this same command object starts again at the plain
        // paste location.
        NUDGE_OFFSET = 0;
    }

    /**
     * This method is used to paste a StudioPolicy of type TimerToolNode into a DrawingPanel.
     * 
     * @param origNode
     *            the TimerToolNode.
     */
    private void doPasteTimerTool(TimerToolNode origNode) {

        // The timer node is copied, so the clipboard node stays separate from the one added to the
        // drawing.
        TimerToolNode newNode = origNode.copy();

        FigTimerTool newFig = (FigTimerTool)newNode.getFig();

        newFig.setLocation(figLocation);

        currentDP.getEditor().add(newFig);

        // move any overlap with existing components
        Fig otherOne = currentDP.getEditor().hit(newFig, true, FigTimerTool.class);
        if (null != otherOne && otherOne instanceof FigTimerTool) {
            newFig.moveAwayFromFig(otherOne, 10);
        }

       // make active again
       newNode.setActive(false);
       // Second activation call, with the extra flag, completing the off-then-on toggle for the
       // copied node.
       newNode.setActive(true, true);

        currentDP.getEditor().getSelectionManager().select(newFig);
    }
}
