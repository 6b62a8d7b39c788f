/*
 * Serves the process tree's popup menu: each action command is dispatched to code that creates,
 * edits, deletes, cuts, copies or pastes operands, statuses, policies, actors (ACEs) and
 * processes. Each change has to update three places: the Swing tree model, the owning Process
 * object and the drawing mediator's process mediation map. Where figures depend on the item, the
 * drawing panels are updated as well. Before an operand or process is deleted,
 * removeSwimlanePolicy and removePolicy detach swimlane and SetACLofProcess policies whose "Name"
 * parameter points at the operand, and a -1 result stops the delete. Copy places
 * ProcessTreeSelection objects on the studio's local clipboard, cut is a copy with copyMode set to
 * 1, and paste sends each transferable to the doPaste overload for its type. The dialog adapters
 * and label-path maps are static, so every instance shares them, and each constructor call
 * replaces them.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandLengthException;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.ClipPadSelection;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.ClipboardProcess;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.UniqueId;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.tigris.gef.presentation.Fig;

/**
 * Registered as the ActionListener of the tree's popup items. The static doPaste, editPolicy and
 * removeSwimlanePolicy methods reach studioFrameListener and the dialog adapters through static
 * fields, so an instance must be constructed before those methods are called.
 */
public class TreePopupListener
    implements ActionListener
{

    /**
     * Used when a paste fails inside performPaste and when a parent process cannot be dereferenced
     * while a process is pasted over another.
     */
    private static Logger logger = Logger.getLogger(TreePopupListener.class);

    /**
     * Sentinel key meaning "no selection" in the label-path maps. It is always mapped to null, so
     * looking up DASHES yields a null id.
     */
    private static final String DASHES = "---";
    /**
     * Static so that the static paste and policy-edit helpers can reach the frame. Each
     * constructor call overwrites it.
     */
    private static StudioFrameListener studioFrameListener;
    private static OperandDialogAdapter operandDialogAdapter;
    /**
     * Public, and editStatus reads the adapter's status field right after the dialog closes to get
     * the label the user entered.
     */
    public static StatusDialogAdapter statusDialogAdapter;
    private static ProcessDialogAdapter processDialogAdapter;
    private static ACLDialogAdapter aclDialogAdapter;
    private static PolicyDialogAdapter policyDialogAdapter;
    private static DecisionDialogAdapter decisionDialogAdapter;

    /**
     * Maps label paths to process ids. It is handed to addProcesses when a copied policy is pasted
     * onto an existing policy.
     */
    private static HashMap<String, WorkflowObjectId> processLabelPathMap = new HashMap<String, WorkflowObjectId>();
    /**
     * Replaced as a whole by every addStatuses call. It holds the statuses visible from one
     * process (its own and its ancestors'), keyed by label path, plus DASHES mapped to null.
     * doPaste(Policy) reads it immediately afterwards to resolve a status source.
     */
    private static HashMap<String, WorkflowObjectId> statusLabelPathMap = new HashMap<String, WorkflowObjectId>();
    // 1 = cut, 2 = copy
    private static int copyMode = 2;
    /**
     * Read from the "tabs.title.separator" configuration property, with ":" as the default.
     * scrollToProcessFigure uses it to join ancestor labels into a reopened tab's title.
     */
    private String strTabsTitleSeparator;
    /**
     * The tree nodes that went into the last copy or cut. performPaste uses them to refuse pasting
     * a process into its own subtree. The set is cleared at the start of each copy and when the
     * clipboard turns out to be empty.
     */
    private Set<DefaultMutableTreeNode> clipBoardNodes = new HashSet<DefaultMutableTreeNode>();

    /**
     * Sets the shared frame listener and creates a fresh set of dialog adapters. Because they are
     * all static, building a second listener replaces the adapters used by the first.
     */
    public TreePopupListener(StudioFrameListener studioFrameListener)
    {
        TreePopupListener.studioFrameListener = studioFrameListener;
        operandDialogAdapter = new OperandDialogAdapter();
        statusDialogAdapter = new StatusDialogAdapter();
        processDialogAdapter = new ProcessDialogAdapter(studioFrameListener);
        aclDialogAdapter = new ACLDialogAdapter();
        policyDialogAdapter = new PolicyDialogAdapter(studioFrameListener);
        decisionDialogAdapter = new DecisionDialogAdapter(StudioFrameListener.getFrame());
        // The separator is fixed at construction, so a configuration change only takes effect for
        // listeners created later.
        strTabsTitleSeparator = Utils.config.getProperty("tabs.title.separator", ":");
    }

    /**
     * Returns the mediator of whichever drawing panel is currently selected. Some methods use the
     * tree's own mediator (processTree.getDrawingMediator()) instead, and the two are only the
     * same object if the current panel shares the tree's mediator.
     */
    private DrawingMediator getDrawingMediator()
    {
        return StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
    }

    /**
     * The tree always comes from the shared frame listener, so all instances operate on the same
     * tree.
     */
    protected ProcessTree getTree()
    {
        return studioFrameListener.getTree();
    }

    /**
     * Dispatches on the exact action-command string. Commands not listed here fall through and do
     * nothing, and so does a selection whose user object does not match the command's expected
     * type.
     */
    public void actionPerformed(ActionEvent e)
    {

        String action = e.getActionCommand();
        if(action.equals("newOperand"))
        {
            createOperand();
        }
        else if(action.equals("editOperand"))
        {
            editOperand();
        }
        else if(action.equals("deleteOperand"))
        {
            deleteOperand();
        }
        else if(action.equals("newStatus"))
        {
            createStatus();
        }
        else if(action.equals("editStatus"))
        {
            editStatus();
        }
        else if(action.equals("deleteStatus"))
        {
            deleteStatus();
        }
        else if(action.equals("editProcess"))
        {
            editProcess();
        }
        else if(action.equals("deleteProcess"))
        {
            deleteProcess();
        }
        else if(action.equals("newACE"))
        {
            createACE();
        }
        else if(action.equals("newPolicy"))
        {
            createPolicy();
        }
        else if(action.equals("editPolicy"))
        {
            editPolicy();
        }
        else if(action.equals("deletePolicy"))
        {
            deletePolicy();
        }
        else if(action.equals("editACE"))
        {
            editACE();
        }
        else if(action.equals("deleteACE"))
        {
            deleteACE();
        }
        else if(action.equals("tree.cut"))
        {
            performCut();
        }
        else if(action.equals("tree.copy"))
        {
            performCopy();
        }
        else if(action.equals("tree.paste"))
        {
            performPaste();
        }
        else if(action.equals("tree.copyToClipPad"))
        {
            performCopyToClipPad();
        }
        else if(action.equals("showFigure"))
        {
            scrollToProcessFigure();
        }

    }

    /**
     * Brings the selected subprocess's figure into view inside its parent's drawing panel. If the
     * panel is showing, the figure is selected directly. If the panel belongs to the root process,
     * it is shown and the figure selected. Otherwise an existing tab holding the panel is
     * selected, or, if the tab was closed, the panel is re-added with a rebuilt title before the
     * figure is selected.
     */
    private void scrollToProcessFigure()
    {
        ProcessTree processTree = getTree();
        Object object = processTree.getSelectedUserObject();
        // Only Process user objects are handled; selecting a folder or any other item makes this a
        // no-op.
        if(object instanceof Process)
        {
            // Show the process figure in the drawing panel 
            final Process selectedProcess = (Process)object;
            // The mediation map resolves ids to objects, and the parent id of the selected process
            // is the key used to find the parent.
            DrawingMediator drawingMediator = processTree.getDrawingMediator();
            Map processMediationMap = drawingMediator.getProcessMediationMap();
            WorkflowObjectId parentId = selectedProcess.getParent();
            // A root process has a null parent, so the lookup fails and the method returns below
            // without doing anything.
            Process parentProcess = (Process)processMediationMap.get(parentId);
            if(null == parentProcess)
            {
                // NOTE: This should never happen because the only way
                // a process can be visible in the tree
                // without having a parent is if it's a root
                // process, which it's not, otherwise it
                // wouldn't be retrievable out of processMediationMap
                return;
            }
            // The drawing-panel map is keyed by tree node, so the parent process must first be
            // turned into its node.
            DefaultMutableTreeNode parentProcessNode = processTree.getTreeNodeForProcess(parentProcess);
            // We grab the parent's drawing panel because we need it to show and
            // select the figure:
            final DrawingPanel drawingPanel = drawingMediator.getDrawingPanelMap().get(parentProcessNode);
            // Without a panel for the parent there is nowhere to show the figure, so nothing
            // happens.
            if(null == drawingPanel)
            {
                // This should never happen:
                return;
            }
            // The figure we are looking for:
            final Fig fig = drawingMediator.getFigFromMap(selectedProcess);
            // If the panel is not currently in the view:
            if(!drawingPanel.isShowing())
            {
                // We check if it is's root process:
                if(parentProcess.equals(processTree.getRootProcess()))
                {
                    // This scenario occurs when some panels have been closed,
                    // but it's root panel is still open, for the most part what
                    // we do here is to show it's root process and select the it's fig
                    drawingPanel.showAndSelectProcessFigure(fig);
                }
                else
                {
                    // For a subprocess nested deeper than one level, the grandparent id must exist
                    // for the tab search below to proceed.
                    WorkflowObjectId id = parentProcess.getParent();
                    if(null == id)
                    {
                        return;
                    }
                    Process parentParentProcess = (Process)processMediationMap.get(id);
                    DefaultMutableTreeNode parentParentProcessNode = processTree.getTreeNodeForProcess(parentParentProcess);

                    boolean found = false;
                    // Every tab component is cast to DrawingPanel, so the tabbed pane is expected
                    // to contain only drawing panels. Matching uses equals against the parent's
                    // panel.
                    JTabbedPane tabs = StudioGlobals.getStudioFrame().getStudioTabPanes();
                    int componentCount = tabs.getTabCount();
                    // The loop does not stop at the first match; with duplicate entries the last
                    // matching tab would end up selected.
                    for(int idx = 0; idx < componentCount; idx++)
                    {
                        DrawingPanel panel = (DrawingPanel)tabs.getComponentAt(idx);
                        if(drawingPanel.equals(panel))
                        {
                            tabs.setSelectedIndex(idx);
                            found = true;
                        }
                    }

                    // The panel was closed, show it again
                    if(!found)
                    {
                        // Walks from the panel's process up to the root, prefixing each ancestor
                        // label with the separator. For example, process "Approve" under "Order"
                        // under "Main" with ":" gives the title "Main:Order:Approve".
                        Process process = drawingPanel.getProcessMediator().getProcess();
                        String strTabTitle = process.getLabel();
                        if(null != process.getParent())
                        {
                            while(null != process.getParent())
                            {
                                WorkflowObjectId id2 = process.getParent();
                                // dereference can throw ObjectDereferencingException if an
                                // ancestor id is missing from the map. It is not caught here, so
                                // it would propagate out of actionPerformed.
                                process = (Process)id2.dereference(processMediationMap);
                                strTabTitle = process.getLabel() + strTabsTitleSeparator + strTabTitle;
                            }
                        }
                        // The mediator title and the component name are kept identical so that the
                        // reopened tab is labelled and looked up consistently.
                        drawingPanel.getDrawingMediator().setTitle(strTabTitle);
                        drawingPanel.setName(strTabTitle);

                        // Finally add it to the tabbed panel
                        StudioFrameListener.getFrame().addDrawingPanel(drawingPanel.getDrawingMediator().getTitle(),
                            drawingPanel);

                        // and select it
                        StudioFrameListener.getFrame().setSelectedTab(drawingPanel);

                    }
                    // Now that we know the panel is on the view, we proceed to show and select the figure:
                    drawingPanel.showAndSelectProcessFigure(fig);
                }
            }
            else
            {
                // The drawing panel is out there, let's show and select it's figure:
                drawingPanel.showAndSelectProcessFigure(fig);
            }
        }
    }

    /**
     * Builds an unsaved operand with a fresh unique id and the default label "Operand", then hands
     * it to the dialog adapter with the "new" flag set to true. Nothing is inserted into the tree
     * here.
     */
    private void createOperand()
    {
        StudioOperand operand = new StudioOperand();
        operand.setId(UniqueId.getId());
        operand.setLabel("Operand");
        operandDialogAdapter.showDialog(operand, getDrawingMediator(), getTree(), true);
    }

    /**
     * The dialog edits the selected operand in place. Afterwards, policy parameters that refer to
     * the operand are re-validated, and the node is re-sorted because its label may have changed.
     */
    private void editOperand()
    {
        ProcessTree processTree = getTree();
        Object object = processTree.getSelectedUserObject();
        if(object instanceof Operand)
        {
            StudioOperand operand = (StudioOperand)object;
            operandDialogAdapter.showDialog(operand, getDrawingMediator(), getTree(), false);
            // Runs after the dialog so that validation sees the edited label.
            ProcessMediation.validatePolicyParameters(true, (Operand)object, getTree());
            // Resort the tree
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            // The node is removed and then re-inserted in sorted position. Removing a node from a
            // JTree model drops it from the selection, so the selection path is set again
            // afterwards.
            DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
            treeModel.removeNodeFromParent(selectedNode);
            ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, processTree.getDrawingMediator());
            processTree.setSelectionPath(new TreePath(selectedNode.getPath()));
        }
    }

    //Delete is selected so prompt for deletion of the selected operand
    private void deleteOperand()
    {
        // Interactive delete of the selected operand. An operand still in use aborts before any
        // prompt. Otherwise the user confirms, the policies that name the operand are detached
        // from the whole process tree and from the current panel's swimlanes, and finally the
        // operand is removed from its process, the mediation map and the tree.
        ProcessTree processTree = getTree();
        DefaultMutableTreeNode treeNode = processTree.getSelectedNode();
        Object userObj = treeNode.getUserObject();
        if(userObj instanceof Operand)
        {
            Operand operand = (Operand)userObj;
            // verifyOperandNotUsed returns false when the operand is still referenced, and it is
            // trusted to have informed the user.
            if(!StudioBaseFig.verifyOperandNotUsed(operand))
            {
                return;
            }
        }
        String msg = RB.formatString("DeleteConfirm.fmt", Constants.OPERAND_TXT_LOCALIZED);
        String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.OPERAND_TXT_LOCALIZED);
        int response =
            JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // YES_OPTION and OK_OPTION share the same value in JOptionPane, so a Yes answer passes
        // this test.
        if(response == JOptionPane.OK_OPTION)
        {
            // From here on the selected node is expected to hold a StudioOperand.
            StudioOperand operand = (StudioOperand)treeNode.getUserObject();
            WorkflowObjectId operandId = new WorkflowObjectId(operand.getId());

            // The label path is what policy parameters are compared against, because the "Name"
            // parameter resolves to a path rather than an id.
            LabelPath labelPath = ProcessMediation.getLabelPath(operandId, getDrawingMediator().getProcessMediationMap());
            // The search starts at the root so that policies in every process and subprocess are
            // examined. A -1 means the user declined one of the removal warnings, so the delete
            // stops.
            if(-1 == removeSwimlanePolicy(getTree().getRootProcess(), labelPath.getPath()))
            {
                return;
            }
            // The second pass covers the swimlanes of the current drawing panel only. Its count of
            // reset swimlanes is not used here.
            removePolicy(StudioFrameListener.getCurrentDrawingPanel().getEditor().getSwimLanes(), labelPath.getPath());
            // Get parent process node
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)treeNode.getParent().getParent();
            // Tree layout assumed throughout this class: the process node, then a category folder
            // (operands, statuses, policies, subprocesses, actors), then the item. Going up two
            // levels from an item therefore reaches its owning process.
            Process process = (Process)processNode.getUserObject();
            process.removeOperand(operandId);
            getDrawingMediator().removeFromProcessMediationMap(operandId);
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treeNode.getParent();
            // The parent folder is selected before the node is removed so that the tree keeps a
            // valid selection after the removal.
            getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            treeModel.removeNodeFromParent(treeNode);
        }
    }

    // Delete is selected so prompt for deletion of the selected operand
    protected void deleteOperand(boolean giveWarning, DefaultMutableTreeNode operandNode)
    {
        // When giveWarning is set, the prompting path runs on the current selection and
        // operandNode is ignored. Otherwise operandNode is deleted without confirmation and
        // without the verifyOperandNotUsed check, although the policy detach can still show
        // warnings.
        if(giveWarning)
        {
            deleteOperand();
        }
        else
        {
            StudioOperand operand = (StudioOperand)operandNode.getUserObject();
            WorkflowObjectId operandId = new WorkflowObjectId(operand.getId());

            LabelPath labelPath = ProcessMediation.getLabelPath(operandId, getDrawingMediator().getProcessMediationMap());
            // A -1 here means the user refused a policy-removal warning, and the operand is kept.
            int result = removeSwimlanePolicy(getTree().getRootProcess(), labelPath.getPath());
            if(result == -1)
            {
                return;
            }
            removePolicy(StudioFrameListener.getCurrentDrawingPanel().getEditor().getSwimLanes(), labelPath.getPath());
            // Get parent process node
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)operandNode.getParent().getParent();
            Process process = (Process)processNode.getUserObject();
            process.removeOperand(operandId);
            getDrawingMediator().removeFromProcessMediationMap(operandId);
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)operandNode.getParent();
            getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            DefaultTreeModel treeModel = (DefaultTreeModel)getTree().getModel();
            treeModel.removeNodeFromParent(operandNode);
        }
    }

    /**
     * Creates a status with a fresh unique id and the default label "Status", and passes it to the
     * dialog as new. Inserting it into the tree and the model is left to the adapter.
     */
    private void createStatus()
    {
        Status status = new Status();
        status.setId(UniqueId.getId());
        status.setLabel("Status");
        statusDialogAdapter.showDialog(status, getDrawingMediator(), getTree(), true);
    }

    /**
     * Edits the selected status. If the label changes, the new name is propagated to every drawing
     * panel from the root down, dependent policy parameters are re-validated, and the node is
     * re-sorted.
     */
    private void editStatus()
    {
        ProcessTree processTree = getTree();
        Object object = processTree.getSelectedUserObject();
        if(object instanceof Status)
        {
            DrawingMediator drawingMediator = getDrawingMediator();
            Status status = (Status)object;
            // The old label and old label path are captured before the dialog because the dialog
            // edits the same Status object in place.
            String oldLabel = status.getLabel();
            WorkflowObjectId oldStatusId = new WorkflowObjectId(status.getId());
            LabelPath oldLabelPath = ProcessMediation.getLabelPath(oldStatusId, drawingMediator.getProcessMediationMap());
            statusDialogAdapter.showDialog(status, getDrawingMediator(), getTree(), false);
            // The label is read back from the adapter's status field rather than from the local
            // variable.
            String newLabel = statusDialogAdapter.status.getLabel();
            if(!oldLabel.equals(newLabel))
            {
                // The root process node's panel is used as the starting point, because
                // changeStatus recurses through subprocess panels and so covers the whole diagram.
                DrawingPanel dp = drawingMediator.getFromDrawingPanelMap(processTree.getRootNode());
                WorkflowObjectId statusId = new WorkflowObjectId(status.getId());
                LabelPath lp = ProcessMediation.getLabelPath(statusId, drawingMediator.getProcessMediationMap());

                // Either label path may be null if it cannot be resolved, and null is passed
                // through as-is.
                changeStatus(dp, oldLabel, (null == oldLabelPath ? null : oldLabelPath.getPath()), newLabel,
                    (null == lp ? null : lp.getPath()));
                ProcessMediation.validatePolicyParameters(true, status, getTree());

                // Resort the tree
                DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
                DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
                treeModel.removeNodeFromParent(selectedNode);
                ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, drawingMediator);
                processTree.setSelectionPath(new TreePath(selectedNode.getPath()));
            }
        }
    }

    /**
     * Depth-first rename: this panel replaces the status name first, then every subprocess panel
     * is handled recursively. A panel with no subprocess panels ends the recursion.
     */
    private static void changeStatus(final DrawingPanel drawingPanel, final String oldLabel,
                                     final String oldLabelPath, final String newLabel, final String newLablePath)
    {
        drawingPanel.replaceStatusName(oldLabel, oldLabelPath, newLabel, newLablePath);
        Iterator<DrawingPanel> iter = drawingPanel.getSubprocessDrawingPanels().iterator();
        while(iter.hasNext())
        {
            DrawingPanel childpanel = iter.next();
            changeStatus(childpanel, oldLabel, oldLabelPath, newLabel, newLablePath);
        }
    }

    /**
     * Depth-first counterpart for deletion: each panel resets connectors that refer to the status,
     * then the call recurses into its subprocess panels.
     */
    private void deleteStatus(DrawingPanel drawingPanel, Status status)
    {
        drawingPanel.resetConnectorStatus(status);
        Iterator<DrawingPanel> iter = drawingPanel.getSubprocessDrawingPanels().iterator();
        while(iter.hasNext())
        {
            DrawingPanel childpanel = iter.next();
            deleteStatus(childpanel, status);
        }
    }

    /**
     * Interactive status delete. A status still used by a policy is refused before any prompt.
     * After confirmation, the status is removed from its process, the mediation map and the tree.
     * Then the connectors that refer to it are reset in the nearest panel and its subpanels, and
     * stop figures showing it are cleared in every panel.
     */
    private void deleteStatus()
    {
        ProcessTree processTree = getTree();
        DefaultMutableTreeNode treeNode = processTree.getSelectedNode();
        // The selected node must hold a Status, because the cast happens before any check.
        Status status = (Status)treeNode.getUserObject();
        if(!StudioBaseFig.verifyNotUsedInPolicy(status.getId(), Constants.STATUS_TXT_LOCALIZED))
            return;

        String msg = RB.formatString("DeleteConfirm.fmt", Constants.STATUS_TXT_LOCALIZED);
        String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.STATUS_TXT_LOCALIZED);
        int response =
            JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if(response == JOptionPane.OK_OPTION)
        {
            // Get parent process node
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)treeNode.getParent().getParent();
            // Get process object and remove the status
            Process process = (Process)processNode.getUserObject();
            // Removal from the Process object is by id, so a fresh WorkflowObjectId is built from
            // the status id.
            WorkflowObjectId statusId = new WorkflowObjectId(status.getId());
            process.removeStatus(statusId);
            // Remove the status from the process mediation map.
            getDrawingMediator().removeFromProcessMediationMap(statusId);
            // Remove the tree node from the tree.
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            // The parent folder is selected before the node is removed so that the tree selection
            // stays valid.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treeNode.getParent();
            getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            treeModel.removeNodeFromParent(treeNode);

            // Now, proceed to delete the figures (and data) from the drawing panel.

            // Find the drawing panel of the nearest process that has one
            DrawingPanel dp = getDrawingMediator().getFromDrawingPanelMap(processNode);
            // A process without its own panel, such as a subprocess that was never opened, borrows
            // its ancestor's panel. Each step goes up two levels, from the process through the
            // subprocesses folder to the parent process.
            while(null == dp && null != processNode)
            {
                processNode = (DefaultMutableTreeNode)processNode.getParent().getParent();
                dp = getDrawingMediator().getFromDrawingPanelMap(processNode);
            }

            // Reset the connector status in this panel and its subprocess panels
            deleteStatus(dp, status);

            // Reset the StopFig
            DrawingMediator drawingMediator = StudioGlobals.getProcessTree().getDrawingMediator();
            // Every panel in the diagram is collected, not only the nearest one, because stop
            // figures for the status may sit at any level.
            Vector vDrawingPanels = new Vector();
            DefaultMutableTreeNode rootNode = getTree().getRootNode();
            // With no root panel there is nothing to scan, and the stop figures are left
            // untouched.
            DrawingPanel rootDrawingPanel = drawingMediator.getFromDrawingPanelMap(rootNode);
            if(null != rootDrawingPanel)
            {
                // Collect all drawing panels of the process diagram
                DrawingMediator.getAllDrawingPanels(rootDrawingPanel, vDrawingPanels);
                int drawingPanelSize = vDrawingPanels.size();
                if(drawingPanelSize > 0)
                {
                    for(int idx = 0; idx < drawingPanelSize; idx++)
                    {
                        DrawingPanel drawingPanel = (DrawingPanel)vDrawingPanels.get(idx);
                        // figs() enumerates all figures on the panel's editor, and only StopFig
                        // instances are of interest.
                        Enumeration figs = drawingPanel.getEditor().figs();
                        while(figs.hasMoreElements())
                        {
                            Fig fig = (Fig)figs.nextElement();
                            if(fig instanceof StopFig)
                            {
                                StopFig stopFig = ((StopFig)fig);
                                // A label match alone is not enough: the stop figure must also
                                // carry a status whose id equals the deleted one. This way a
                                // different status that happens to share the label is left alone.
                                if(stopFig.getLabel().equals(status.getLabel()))
                                {
                                    if(null != stopFig.getStatus() && stopFig.getStatus().getId().equals(status.getId()))
                                    {
                                        // Clears both the visible label and the reference, leaving
                                        // the stop figure without a status.
                                        stopFig.setLabel("");
                                        stopFig.removeStatus();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Silent status delete used by delete(node). It skips both the policy-usage check and the
     * stop-figure scan done by the prompting version, and only resets connectors in the nearest
     * panel subtree.
     */
    protected void deleteStatus(boolean showWarning, DefaultMutableTreeNode statusNode)
    {

        if(showWarning)
        {
            deleteStatus();
        }
        else
        {
            Status status = (Status)statusNode.getUserObject();
            // Get parent process node
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)statusNode.getParent().getParent();
            // Get process object and remove the status
            Process process = (Process)processNode.getUserObject();
            WorkflowObjectId statusId = new WorkflowObjectId(status.getId());
            process.removeStatus(statusId);
            // Remove the status from the PMO Map
            getDrawingMediator().removeFromProcessMediationMap(statusId);
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)statusNode.getParent();
            getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            DefaultTreeModel treeModel = (DefaultTreeModel)getTree().getModel();
            treeModel.removeNodeFromParent(statusNode);

            // Now, proceed to delete the figures (and data) from the drawing panel.

            // Find the drawing panel of the nearest process that has one
            DrawingPanel dp = getDrawingMediator().getFromDrawingPanelMap(processNode);
            // Same upward walk as in the prompting path: two levels per step until a process with
            // a panel is found.
            while(null == dp && null != processNode)
            {
                processNode = (DefaultMutableTreeNode)processNode.getParent().getParent();
                dp = getDrawingMediator().getFromDrawingPanelMap(processNode);
            }

            // Reset the connector status in this panel and its subprocess panels
            deleteStatus(dp, status);

        }
    }

    /**
     * Opens the decision or process dialog for the selected process. If the label changed, policy
     * parameters across the whole tree are re-validated (not for decisions), and a non-root
     * process is re-sorted under its parent.
     */
    private void editProcess()
    {
        ProcessTree processTree = getTree();
        Object object = processTree.getSelectedUserObject();
        DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
        if(object instanceof Process)
        {

            Process process = (Process)object;
            String oldName = process.getLabel();
            // Decisions get their own dialog, and the mediator argument is only needed for
            // ordinary processes.
            if(process instanceof Decision)
                decisionDialogAdapter.showDialog((Decision)process, getTree());
            else
                processDialogAdapter.showDialog(process, getDrawingMediator(), getTree());

            // compareTo returning non-zero means the dialog changed the label. For example,
            // "Review" renamed to "Approve" triggers the steps below, while an unchanged label
            // skips them.
            if(0 != oldName.compareTo(process.getLabel()))
            {
                // Validation starts from the root because renaming a process changes the label
                // path of everything beneath it.
                if(!(process instanceof Decision))
                    ProcessMediation.validatePolicyParameters(true, getTree().getRootProcess(), getTree());
                // A process with a parent is re-inserted so the tree stays sorted
                if(null != process.getParent())
                {
                    // Only a process with a parent is re-sorted, because the root node has no
                    // siblings.
                    DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
                    treeModel.removeNodeFromParent(selectedNode);
                    ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, processTree.getDrawingMediator());
                    processTree.setSelectionPath(new TreePath(selectedNode.getPath()));
                }
            }
        }
    }

    /**
     * Public entry for editing a given process outside the tree selection. After a rename,
     * validateLabelPaths re-sorts the tree's current selection, so the process should be the
     * selected node when this is called.
     */
    public void editProcess(Process process)
    {
        String oldProcName = process.getLabel();
        if(process instanceof Decision)
            decisionDialogAdapter.showDialog((Decision)process, getTree());
        else
            processDialogAdapter.showDialog(process, getDrawingMediator(), getTree());

        if(0 != oldProcName.compareTo(process.getLabel()))
        {
            validateLabelPaths(process);
        }
    }

    /**
     * Re-validates policy parameters from the root for non-decisions, then re-sorts the selected
     * node under its parent. The root process is never moved. A null selection skips the re-sort.
     */
    public void validateLabelPaths(Process process)
    {
        if(!(process instanceof Decision))
            ProcessMediation.validatePolicyParameters(true, getTree().getRootProcess(), getTree());
        ProcessTree processTree = getTree();
        DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
        DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
        if(null != selectedNode && !processTree.getRootProcess().equals(process))
        {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
            treeModel.removeNodeFromParent(selectedNode);
            ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, processTree.getDrawingMediator());
        }
    }

    /**
     * Interactive process delete. The root is refused with a message. A process used by a policy
     * is refused. After confirmation, every operand of a non-decision process has its dependent
     * policies detached, and drawingMediator.removeProcess is given the tree node to carry out the
     * removal.
     */
    private void deleteProcess()
    {
        ProcessTree processTree = getTree();
        DefaultMutableTreeNode treeNode = processTree.getSelectedNode();
        // tree needs to check for root. we don't delete root
        if(null != treeNode && null == treeNode.getParent())
        {
            // The node's display text names the root in the refusal message.
            String msg = RB.formatString("NoRootDeletion.fmt", treeNode.toString());

            JOptionPane.showMessageDialog(null, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Check if subprocess, and display appropriate message
        String process_term = null;
        // The word shown in the confirmation depends on the type: decisions are called decisions,
        // everything else a subprocess.
        if(treeNode.getUserObject() instanceof Decision)
            process_term = RB.getString("decision.node.txt");
        else
            process_term = RB.getString("subprocess.node.txt");

        Object userObj = treeNode.getUserObject();
        if(userObj instanceof Process)
        {
            Process process = (Process)userObj;
            // The check is only made when the node really holds a Process; it is skipped for other
            // user objects.
            if(!StudioBaseFig.verifyNotUsedInPolicy(process.getId(), process_term))
                return;
        }

        String msg = RB.formatString("DeleteConfirm.fmt", process_term);
        String title = RB.formatString("DeleteConfirm.window.title.fmt", process_term);
        int response =
            JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if(response == JOptionPane.OK_OPTION)
        {
            DrawingMediator drawingMediator = getDrawingMediator();
            // The operands folder is looked up before the decision check, because it is also used
            // below to move the selection.
            DefaultMutableTreeNode operandsNode = getTree().getOperandsNode(treeNode);
            if(!(treeNode.getUserObject() instanceof Decision))
            {
                // Each operand is handled in turn, and a -1 from any of them (a refused warning)
                // cancels the process delete. No further operands are processed once that happens.
                Enumeration<DefaultMutableTreeNode> operands = (Enumeration) operandsNode.children();
                while(operands.hasMoreElements())
                {
                    DefaultMutableTreeNode operandNode = operands.nextElement();
                    StudioOperand operand = (StudioOperand)operandNode.getUserObject();
                    WorkflowObjectId operandId = new WorkflowObjectId(operand.getId());

                    LabelPath labelPath =
                        ProcessMediation.getLabelPath(operandId, getDrawingMediator().getProcessMediationMap());
                    if(-1 == removeSwimlanePolicy(getTree().getRootProcess(), labelPath.getPath()))
                        return;
                }
            }
            // The selection is parked on the operands folder before removal. For a decision, a
            // null folder leaves the selection unchanged.
            if(null != operandsNode)
            {
                getTree().setSelectionPath(new TreePath(operandsNode.getPath()));
            }
            drawingMediator.removeProcess(treeNode);
        }

    }

    /**
     * Checks policy usage for the given node first. With showWarning the prompting version runs on
     * the tree's current selection. Otherwise the root is refused silently, operand policies are
     * detached as in the prompting path, the parent node is selected, and the mediator removes the
     * process.
     */
    protected void deleteProcess(boolean showWarning, DefaultMutableTreeNode processNode)
    {

        Process process = (Process)processNode.getUserObject();
        if(!StudioBaseFig.verifyNotUsedInPolicy(process.getId(), Constants.OPERAND_TXT_LOCALIZED))
            return;
        if(showWarning)
        {
            deleteProcess();
        }
        else
        {
            // A node without a parent is the root, and it is never deleted.
            if(null != getTree() && null == processNode.getParent())// tree needs to check for root. we don't delete root
                return;

            DrawingMediator drawingMediator = getDrawingMediator();
            if(!(processNode.getUserObject() instanceof Decision))
            {
                DefaultMutableTreeNode operandsNode = getTree().getOperandsNode(processNode);
                Enumeration<DefaultMutableTreeNode> operands = (Enumeration) operandsNode.children();
                while(operands.hasMoreElements())
                {
                    DefaultMutableTreeNode operandNode = operands.nextElement();
                    StudioOperand operand = (StudioOperand)operandNode.getUserObject();
                    WorkflowObjectId operandId = new WorkflowObjectId(operand.getId());

                    LabelPath labelPath =
                        ProcessMediation.getLabelPath(operandId, getDrawingMediator().getProcessMediationMap());
                    if(-1 == removeSwimlanePolicy(getTree().getRootProcess(), labelPath.getPath()))
                        return;
                }
            }
            // The parent's path is selected so that the tree has a valid selection once the
            // subtree is gone.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)processNode.getParent();
            if(null != parentNode)
            {
                getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            }
            drawingMediator.removeProcess(processNode);
        }
    }

    /**
     * Creates a policy with a fresh id and the default label "Policy", and opens it as new. This
     * uses the tree's mediator rather than the current panel's.
     */
    private void createPolicy()
    {

        StudioPolicy policy = new StudioPolicy();
        policy.setId(UniqueId.getId());
        policy.setLabel("Policy");
        ProcessTree processTree = getTree();
        policyDialogAdapter.showDialog(policy, processTree.getDrawingMediator(), processTree, true);
    }

    /**
     * Only Policy selections are edited; any other user object is ignored.
     */
    private void editPolicy()
    {
        ProcessTree processTree = getTree();
        Object object = processTree.getSelectedUserObject();
        if(object instanceof Policy)
        {
            editPolicy((Policy)object);
        }
    }

    /**
     * Static variant used while pasting. It builds its own dialog adapter, returns false when the
     * user cancels, and otherwise re-sorts the selected node. The caller must select the policy
     * node beforehand, because the re-sort acts on the selection.
     */
    private static boolean editPolicy(Policy policy, ProcessTree processTree)
    {
        StudioPolicy studioPolicy = (StudioPolicy)policy;
        PolicyDialogAdapter policyDialogAdapter = new PolicyDialogAdapter(studioFrameListener);
        policyDialogAdapter.showDialog(studioPolicy, processTree.getDrawingMediator(), processTree, false);
        // On cancel the tree is left untouched and the caller decides what to undo; doPaste
        // removes the freshly pasted policy.
        if(policyDialogAdapter.isDialogCancelled())
            return false;
        // Resort the tree
        DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
        // The selected node stands for the edited policy here, so it must already point at it.
        DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
        treeModel.removeNodeFromParent(selectedNode);
        ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, processTree.getDrawingMediator());
        processTree.setSelectionPath(new TreePath(selectedNode.getPath()));
        return true;
    }

    /**
     * A policy backed by a timer node is edited through that node's own editor, with no re-sort.
     * Any other policy goes through the shared dialog and is then re-sorted. A cancelled dialog
     * still triggers the re-sort.
     */
    private void editPolicy(Policy policy)
    {

        ProcessTree processTree = getTree();
        StudioPolicy studioPolicy = (StudioPolicy)policy;
        if(null != studioPolicy.getTimerToolNode())
        {
            TimerToolNode timerToolNode = studioPolicy.getTimerToolNode();
            timerToolNode.doEdit();
        }
        else
        {

            policyDialogAdapter.showDialog(studioPolicy, getDrawingMediator(), getTree(), false);
            // Resort the tree
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
            treeModel.removeNodeFromParent(selectedNode);
            ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, processTree.getDrawingMediator());
            processTree.setSelectionPath(new TreePath(selectedNode.getPath()));
        }
    }

    /**
     * Interactive policy delete. Policies bound to a swimlane figure or timer node are refused
     * with an explanation, because those figures own them. Others are removed from the process,
     * the mediation map and the tree after confirmation.
     */
    private void deletePolicy()
    {
        ProcessTree processTree = getTree();
        DefaultMutableTreeNode treeNode = processTree.getSelectedNode();
        Policy policy = (Policy)treeNode.getUserObject();
        if(policy instanceof StudioPolicy)
        {
            if(null != ((StudioPolicy)policy).getSwimLaneFig() || null != ((StudioPolicy)policy).getTimerToolNode())
            {
                showErrorDeletionMessage((StudioPolicy)policy);
                return;
            }
        }
        // Only reached when no figure owns the policy.
        String msg = RB.formatString("DeleteConfirm.fmt", Constants.POLICY_TXT_LOCALIZED);
        String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.POLICY_TXT_LOCALIZED);
        int response =
            JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if(response == JOptionPane.OK_OPTION)
        {
            // Get parent process node
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)treeNode.getParent().getParent();
            // Get process object and remove the policy
            Process process = (Process)processNode.getUserObject();
            // The process stores policy ids, so removal goes through a WorkflowObjectId built from
            // the policy id.
            WorkflowObjectId policyId = new WorkflowObjectId(policy.getId());
            process.removePolicy(policyId);
            // Remove the policy from the process mediation map.
            getDrawingMediator().removeFromProcessMediationMap(policyId);
            // Remove the tree node from the tree.
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            // The parent folder is selected before removal so that the selection stays valid.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treeNode.getParent();
            getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            treeModel.removeNodeFromParent(treeNode);
        }
    }

    /**
     * The figure-ownership check runs before either branch, so it applies even when the prompting
     * path is chosen. Without a warning, the node is removed with no confirmation.
     */
    protected void deletePolicy(boolean giveWarning, DefaultMutableTreeNode policyNode)
    {
        Policy policy = (Policy)policyNode.getUserObject();
        if(policy instanceof StudioPolicy)
        {
            if(null != ((StudioPolicy)policy).getSwimLaneFig() || null != ((StudioPolicy)policy).getTimerToolNode())
            {
                showErrorDeletionMessage((StudioPolicy)policy);
                return;
            }
        }
        if(giveWarning)
        {
            deletePolicy();
        }
        else
        {
            // Get parent process node
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)policyNode.getParent().getParent();
            // Get process object and remove the policy
            Process process = (Process)processNode.getUserObject();
            WorkflowObjectId policyId = new WorkflowObjectId(policy.getId());
            process.removePolicy(policyId);
            // Remove the policy from the process mediation map.
            getDrawingMediator().removeFromProcessMediationMap(policyId);
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)policyNode.getParent();
            getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            DefaultTreeModel treeModel = (DefaultTreeModel)getTree().getModel();
            treeModel.removeNodeFromParent(policyNode);
        }
    }

    /**
     * New actors start with type code 3 and an empty name and role, and the dialog fills them in.
     */
    private void createACE()
    {
        ACE ace = new ACE(3, "", "");
        aclDialogAdapter.showDialog(ace, getTree(), true);
    }

    /**
     * Edits the selected ACE in the ACL dialog and re-sorts its node. The selection path must have
     * at least three components because the third one is read.
     */
    private void editACE()
    {
        ProcessTree processTree = getTree();
        Object object = processTree.getSelectedUserObject();
        if(object instanceof ACE)
        {
            ACE ace = (ACE)object;
            Object obj = processTree.getSelectionPath().getPathComponent(2);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
            Map processMediationMap =
                StudioGlobals.getStudioFrameListener().getTree().getDrawingMediator().getProcessMediationMap();
            Iterator it = processMediationMap.entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                Object k1 = entry.getKey();
                Object v1 = entry.getValue();

            }
            // The ACE is edited in place, and the node is then moved to its sorted position and
            // reselected.
            aclDialogAdapter.showDialog(ace, getTree(), false);
            // Resort the tree
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            DefaultMutableTreeNode selectedNode = processTree.getSelectedNode();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
            treeModel.removeNodeFromParent(selectedNode);
            ProcessTree.doSortedTreeInsert(treeModel, parent, selectedNode, processTree.getDrawingMediator());
            processTree.setSelectionPath(new TreePath(selectedNode.getPath()));
        }
    }

    /**
     * Reports whether the ACE is locked by a swimlane. That is the case when some swimlane's ACE
     * equals it and one of that swimlane's activities is the object owning the ACE. In that case a
     * message is shown and true is returned, so callers abort the delete.
     */
    private boolean isSwimlaneACE(DefaultMutableTreeNode aceNode)
    {
        ACE ace = (ACE)aceNode.getUserObject();
        DefaultMutableTreeNode parentObjectNode = (DefaultMutableTreeNode)aceNode.getParent().getParent();
        ProcessMediationObject pmo = (ProcessMediationObject)parentObjectNode.getUserObject();
        // Every swimlane in the diagram is examined, not only those on the current panel.
        for(SwimLaneFig swimLane : SwimLaneManager.getAllSwimLanes())
        {
            if(swimLane.getACE().equals(ace))
            {
                Enumeration<ProcessFig> e = swimLane.getActivities();
                while(e.hasMoreElements())
                {
                    ProcessFig processFig = e.nextElement();
                    Process process = processFig.getProcess();
                    if(pmo.equals(process))
                    {
                        String msg = RB.getString("SwimlaneACERemove.txt");
                        String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.ACTOR_TXT_LOCALIZED);

                        JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg, title,
                            JOptionPane.INFORMATION_MESSAGE);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the ACE from the owner's ACL and its node from the tree, then flags the current
     * panel as needing a save. The ACL entry is found with isSameAs, not equals, so an equivalent
     * entry stored in the ACL is removed even if it is a different object from the node's.
     */
    private void doDeleteACE(DefaultMutableTreeNode aceNode)
    {
        ProcessTree processTree = getTree();
        ACE ace = (ACE)aceNode.getUserObject();
        DefaultMutableTreeNode parentObjectNode = (DefaultMutableTreeNode)aceNode.getParent().getParent();
        ProcessMediationObject pmo = (ProcessMediationObject)parentObjectNode.getUserObject();
        ACL acl = pmo.getACL();
        ACE aceToDelete = null;
        if(null != acl)
        {
            // The loop stops at the first equivalent entry, so at most one ACL entry is removed
            // per call.
            Iterator iterator = acl.iterator();
            ACE otherACE = null;
            while(iterator.hasNext())
            {
                otherACE = (ACE)iterator.next();
                if(otherACE.isSameAs(ace))
                {
                    aceToDelete = otherACE;
                    break;
                }
            }
            acl.remove(aceToDelete);
        }
        // Remove tree node
        DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)aceNode.getParent();
        getTree().setSelectionPath(new TreePath(parentNode.getPath()));
        treeModel.removeNodeFromParent(aceNode);
        // Tree-only edits are not otherwise seen by the drawing panel, so the unsaved flag is set
        // explicitly.
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }

    /**
     * With giveWarning the prompting path runs on the current selection and aceNode is ignored.
     * Otherwise aceNode is deleted directly unless a swimlane locks it.
     */
    protected void deleteACE(boolean giveWarning, DefaultMutableTreeNode aceNode)
    {
        if(giveWarning)
        {
            deleteACE();
        }
        else
        {
            if(isSwimlaneACE(aceNode))
            {
                return;
            }
            doDeleteACE(aceNode);
        }
    }

    /**
     * The swimlane lock is checked before the confirmation, so a locked actor never reaches the
     * prompt.
     */
    private void deleteACE()
    {
        DefaultMutableTreeNode aceNode = getTree().getSelectedNode();
        if(isSwimlaneACE(aceNode))
        {
            return;
        }
        String msg = RB.formatString("DeleteConfirm.fmt", Constants.ACTOR_TXT_LOCALIZED);
        String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.ACTOR_TXT_LOCALIZED);
        int response =
            JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if(response == JOptionPane.OK_OPTION)
        {
            doDeleteACE(aceNode);
        }
    }

    /**
     * Exposes the shared, static adapter, which the constructor replaces on each new instance.
     */
    public PolicyDialogAdapter getPolicyDialogAdapter()
    {
        return policyDialogAdapter;
    }

    /**
     * Resets every swimlane in the enumeration that uses a policy whose "Name" parameter resolves
     * to the given operand label path. Its ACE is cleared, the policy is removed from each
     * activity in the lane, and the default policy and name are restored. Returns how many
     * swimlanes were reset, for example 2 when two lanes referenced the operand.
     */
    private int removePolicy(Enumeration swimlanes, String studioOperandLabelPath)
    {
        int invalidCount = 0;
        // The mapper resolves ids to label paths against the current panel's mediation map.
        ClientIdToLabelPathMapper mapper =
            new ClientIdToLabelPathMapper(getDrawingMediator().getProcessMediationMap());
        while(swimlanes.hasMoreElements())
        {
            SwimLaneFig slf = (SwimLaneFig)swimlanes.nextElement();
            // Swimlanes not using a policy are skipped.
            if(slf.getUsePolicy() == true)
            {
                StudioPolicy policy = slf.getPolicy();
                // Policies without a "Name" parameter cannot reference an operand and are skipped.
                PolicyParameterBean bean = policy.getParameters().get("Name");
                if(null != bean)
                {
                    WorkflowObjectId operandId = bean.getProcessMediationObjectId();
                    // The comparison is done on label paths, so the operand is matched by its
                    // path, not by id.
                    LabelPath lp = ProcessMediation.getLabelPath(operandId, mapper);
                    String operandLabelPath = lp.getPath();
                    if(operandLabelPath.equals(studioOperandLabelPath))
                    {
                        invalidCount++;
                        Enumeration activities = slf.getActivities();
                        slf.setAce(null);
                        while(activities.hasMoreElements())
                        {
                            ProcessFig fig = (ProcessFig)activities.nextElement();
                            SwimLaneManager.removeStudioPolicy(getTree(), fig, slf);
                        }
                        // Restores the lane to its default, policy-less state under the default
                        // name.
                        slf.createDefaultPolicy();
                        slf.setUsePolicy(false);
                        slf.setPrivateData(SwimLaneFig.DEFAULT_NAME);
                        // damage() marks the figure for repaint so the renamed, reset lane is
                        // redrawn.
                        slf.damage();
                    }
                }
            }
        }
        return invalidCount;
    }

    /**
     * Recursively detaches SetACLofProcess policies whose "Name" parameter resolves to the given
     * operand path, starting at the given process and descending into non-decision subprocesses.
     * The result is the number of matching policies. It is -1 as soon as the user answers No to a
     * warning, and the -1 propagates straight up through the recursion.
     */
    public static int removeSwimlanePolicy(Process process, String studioOperandLabelPath)
    {
        int invalidCount = 0;
        ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
        // Handle the ACL policies of this process that use the operand, then recurse into the subprocesses
        DefaultMutableTreeNode processNode = processTree.getTreeNodeForProcess(process);
        // The process node must have a policies folder, because its children are enumerated
        // without a null check.
        DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(processNode);
        Enumeration policies = policiesNode.children();
        Vector<SwimLaneFig> slfUsingOperand = new Vector<SwimLaneFig>();
        ClientIdToLabelPathMapper mapper =
            new ClientIdToLabelPathMapper(processTree.getDrawingMediator().getProcessMediationMap());
        while(policies.hasMoreElements())
        {
            DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)policies.nextElement();
            StudioPolicy policy = (StudioPolicy)policyNode.getUserObject();
            PolicyParameterBean bean = policy.getParameters().get("Name");
            // Only policies of type SetACLofProcess (compared case-insensitively) that have a
            // "Name" parameter are considered.
            if(policy.getPolicyType().equalsIgnoreCase("SetACLofProcess") && null != bean)
            {
                WorkflowObjectId operandId = bean.getProcessMediationObjectId();
                LabelPath lp = ProcessMediation.getLabelPath(operandId, mapper);
                String operandLabelPath = lp.getPath();
                if(operandLabelPath.equals(studioOperandLabelPath))
                {
                    invalidCount++;
                    // A policy driven by a swimlane is detached automatically: the ACE is cleared,
                    // the policy is removed from the process figure, and the lane is queued for
                    // reset. A standalone policy instead prompts the user, and answering No aborts
                    // the whole operation with -1.
                    if(null != policy.getSwimLaneFig())
                    {
                        SwimLaneFig slf = policy.getSwimLaneFig();
                        slf.setAce(null);
                        // Without a figure for this process the lane is not queued, so its default
                        // policy is not restored below.
                        ProcessFig fig =
                            (ProcessFig)processTree.getDrawingMediator().getFigFromMap(process);
                        if(null != fig)
                        {
                            SwimLaneManager.removeStudioPolicy(processTree, fig, slf);
                            slfUsingOperand.add(slf);
                        }
                    }
                    else
                    {
                        WorkflowObjectId policyId = new WorkflowObjectId(policy.getId());
                        LabelPath labelPath =
                            ProcessMediation.getLabelPath(policyId, processTree.getDrawingMediator().getProcessMediationMap());
                        // The label path is preferred in the warning, with the plain label as a
                        // fallback when the path cannot be resolved.
                        String policyName = null == labelPath ? policy.getLabel() : labelPath.getPath();
                        String msg = RB.formatString("PolicyRemovalWarning.fmt", policyName, studioOperandLabelPath);
                        String title = RB.getString("Warning.window.title.txt");
                        int result =
                            JOptionPane.showConfirmDialog(StudioGlobals.getStudioFrame(), msg, title,
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if(result != JOptionPane.OK_OPTION)
                        {
                            return -1;
                        }
                    }
                }
            }
        }
        // The swimlanes found above are reset to their default policy only after the loop over the policies
        int usingOperandSize = slfUsingOperand.size();
        // Lanes are reset only after the policy loop has finished, and only if no warning was
        // refused.
        for(int idx = 0; idx < usingOperandSize; idx++)
        {
            SwimLaneFig slf = slfUsingOperand.get(idx);
            slf.createDefaultPolicy();
            slf.setUsePolicy(false);
            slf.setPrivateData(SwimLaneFig.DEFAULT_NAME);
            slf.damage();
        }
        // Decisions are skipped. For example, 1 match here, 2 in subprocess A and 0 in subprocess
        // B give a total of 3.
        DefaultMutableTreeNode subprocessesNode = ProcessTree.getSubprocessesNode(processNode);
        Enumeration subprocesses = subprocessesNode.children();
        while(subprocesses.hasMoreElements())
        {
            Process subprocess =
                (Process)((DefaultMutableTreeNode)subprocesses.nextElement()).getUserObject();
            if(subprocess instanceof Decision)
                continue;
            int result = removeSwimlanePolicy(subprocess, studioOperandLabelPath);
            if(result == -1)
                return -1;
            invalidCount += result;

        }
        return invalidCount;
    }

    /**
     * Cut is a copy in cut mode. First every selected operand is checked, and one that is still in
     * use aborts the whole cut before anything is copied.
     */
    public void performCut()
    {
        TreePath[] selectedTps = getTree().getSelectionPaths();

        for(TreePath tp : selectedTps)
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
            Object userObj = selectedNode.getUserObject();
            String id = null;
            if(userObj instanceof ProcessMediationObject)
            {
                id = ((ProcessMediationObject)userObj).getId();
            }
            if(userObj instanceof Operand)
            {
                Operand operand = (Operand)userObj;
                if(!StudioBaseFig.verifyOperandNotUsed(operand))
                {
                    return;
                }
            }
        }

        // With copy mode 1, getProcessTreeSelection marks each selection as a cut and asks the
        // frame listener to delete the source. Afterwards the mode is put back to copy for later
        // operations.
        setCopyMode(1);
        performCopy();
        setCopyMode(2);
    }

    // This method returns the tree selection node as a ProcessTreeSelection
    public ProcessTreeSelection performCopy()
    {
        // The previous copy's nodes are discarded first, so the ancestor check in paste always
        // refers to the latest copy.
        clipBoardNodes.clear();
        // The operation flag stays at COPY only while the clipboard contents are built, and is set
        // back to NO_OPERATION afterwards.
        StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.COPY;
        // A null result is possible when a process copy is refused in getPastableObject.
        ProcessTreeSelection ptSelect = null;
        TreePath[] selectedTps = getTree().getSelectionPaths();
        // Clipboard for multiple items selected
        if(1 < selectedTps.length)
        {
            // With several nodes selected, each one's selection is wrapped in a vector, and that
            // vector becomes a single selection marked with selection mode 1.
            Vector<ProcessTreeSelection> selectedV = new Vector<ProcessTreeSelection>();
            for(TreePath tp : selectedTps)
            {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
                clipBoardNodes.add(selectedNode);
                ProcessTreeSelection selectedTs = getProcessTreeSelection(selectedNode);
                selectedV.add(selectedTs);
            }
            ptSelect = new ProcessTreeSelection(selectedV);
            ptSelect.setSelectionMode(1);
        }
        // Clipboard for single item
        else
        {
            // A single selection uses the lead selected node rather than the selection paths.
            DefaultMutableTreeNode selectedNode = getTree().getSelectedNode();
            clipBoardNodes.add(selectedNode);
            ptSelect = getProcessTreeSelection(selectedNode);
        }
        // The selection is passed as both the contents and the clipboard owner, as
        // java.awt.datatransfer.Clipboard.setContents requires an owner.
        StudioFrameListener.getLocalClipboard().setContents(ptSelect, ptSelect);
        StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.NO_OPERATION;
        return ptSelect;
    }

    /**
     * Returns true when the clipboard holds a process and the paste target equals, or lies under,
     * one of the copied nodes; isNodeAncestor counts the node itself. For example, copying process
     * P and pasting onto P's activities folder returns true.
     */
    private boolean isParentToSubProcessCopy(Transferable cbObject, DefaultMutableTreeNode selectedNode)
        throws UnsupportedFlavorException, IOException
    {
        // With no recorded nodes, for example after the clipboard was found empty, a paste is
        // never treated as a self-nesting paste.
        if(clipBoardNodes.isEmpty())
            return false;
        // Multi-item copies are read through the vector flavor; any item holding a process
        // triggers the ancestor test.
        Vector vContent = (Vector)cbObject.getTransferData(ProcessTreeSelection.vectorFlavor);
        if(null != vContent && vContent.size() > 0)
        {
            Iterator iterator = vContent.iterator();
            while(iterator.hasNext())
            {
                StudioTransferable studioTransferable = (StudioTransferable)iterator.next();
                if(studioTransferable instanceof ProcessTreeSelection)
                {
                    Object availableTransferData = studioTransferable.getAvailableTransferData();
                    if(availableTransferData instanceof Process)
                    {
                        for(DefaultMutableTreeNode node : clipBoardNodes)
                        {
                            if(selectedNode.isNodeAncestor(node))
                                return true;

                        }
                    }
                }
            }
        }
        else
        {
            // Single-item copies are tested directly on the clipboard object.
            if(cbObject instanceof ProcessTreeSelection)
            {
                Object availableTransferData = ((ProcessTreeSelection)cbObject).getAvailableTransferData();
                if(availableTransferData instanceof Process)
                {
                    for(DefaultMutableTreeNode node : clipBoardNodes)
                    {
                        if(selectedNode.isNodeAncestor(node))
                            return true;

                    }
                }
            }
        }
        return false;
    }

    // This method process the copy imported form the ClipBoard
    public void performPaste()
    {
        // Pastes the local clipboard onto the selected node. A process pasted into its own subtree
        // is refused. Multi-item contents are pasted item by item, with at most one process, and
        // each clip-pad item is unwrapped to its tree selection. Single items go through
        // doPasteClipPadSelection, and any exception is logged rather than shown.
        DefaultMutableTreeNode selectedNode = getTree().getSelectedNode();
        Object userObj = selectedNode.getUserObject();

        // The selected user object is passed as the requestor argument of getContents.
        Transferable cbObject = StudioFrameListener.getLocalClipboard().getContents(userObj);
        if(null == cbObject)
        {
            clipBoardNodes.clear();
            return;
        }

        try
        {
            if(isParentToSubProcessCopy(cbObject, selectedNode))
            {
                JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
                    RB.getString("PasteParentProcessToSubProcessError.txt"),
                    RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A non-empty vector means the clipboard holds a multi-item selection.
            Vector vContent = (Vector)cbObject.getTransferData(ProcessTreeSelection.vectorFlavor);
            if(null != vContent && vContent.size() > 0)
            {
                int vContentSize = vContent.size();
                // Only the first process in a multi-item paste is applied; later processes are
                // skipped because pasting a process overwrites the target process.
                boolean isDone = false;
                for(int idx = 0; idx < vContentSize; idx++)
                {
                    // Each item is cloned so that pasting the same clipboard again does not reuse
                    // objects already inserted in the tree.
                    StudioTransferable studioTransferable =
                        (StudioTransferable)((StudioTransferable)vContent.get(idx)).clone();
                    if(studioTransferable instanceof ProcessTreeSelection)
                    {
                        Object availableTransferData = studioTransferable.getAvailableTransferData();
                        if(availableTransferData instanceof ACE)
                        {
                            doPaste((ACE)availableTransferData, selectedNode, getTree());
                        }
                        else if(availableTransferData instanceof Status)
                        {
                            doPaste((Status)availableTransferData, selectedNode, getTree());
                        }
                        else if(availableTransferData instanceof Operand)
                        {
                            doPaste((Operand)availableTransferData, selectedNode, getTree());
                        }
                        else if(availableTransferData instanceof Policy)
                        {
                            doPaste((Policy)availableTransferData, selectedNode, getTree());
                        }
                        else if(availableTransferData instanceof Process)
                        {
                            if(isDone)
                            {
                                continue;
                            }
                            // Find the activities node
                            // If this is a process then we want to stay within the LBMT
                            // and not use the "selectedNode"
                            DefaultMutableTreeNode activitiesNode = null;

                            // When the target is a process, a pasted process is aimed at that
                            // process's activities child instead of the process node itself.
                            if(selectedNode.getUserObject() instanceof Process)
                                activitiesNode = (DefaultMutableTreeNode)selectedNode.getChildAt(ProcessTree.ACTIVITIES_NODE);

                            doPaste((Process)availableTransferData, activitiesNode == null ? selectedNode
                                : activitiesNode, getTree());
                            isDone = true;
                        }
                    }
                    else
                    {
                        // Clip-pad items carry a tree selection under the tree-item flavor; items
                        // without one are ignored.
                        if((studioTransferable instanceof ClipPadSelection)
                            && (null != ((ClipPadSelection)studioTransferable).getTransferData(ClipPadSelection.treeItemFlavor)))
                        {
                            Transferable cbObj =
                                (ProcessTreeSelection)((ClipPadSelection)studioTransferable).getTransferData(ClipPadSelection.treeItemFlavor);
                            cbObj = (ProcessTreeSelection)((ProcessTreeSelection)cbObj).clone();
                            // A clip-pad item holding a process is subject to the same one-process
                            // limit as the direct items above.
                            if(null != (cbObj.getTransferData(ProcessTreeSelection.processFlavor)))
                            {
                                if(!isDone)
                                {
                                    // Find the activities node
                                    // If this is a process then we want to
                                    // stay within the LBMT and not use the "selectedNode"
                                    DefaultMutableTreeNode activitiesNode = null;

                                    if(selectedNode.getUserObject() instanceof Process)
                                        activitiesNode = (DefaultMutableTreeNode)selectedNode.getChildAt(ProcessTree.ACTIVITIES_NODE);

                                    doPasteClipPadSelection((activitiesNode == null ? selectedNode : activitiesNode),
                                        cbObj);
                                    isDone = true;
                                }
                            }
                            else
                            {
                                // Non-process clip-pad items are pasted at the selected node
                                // itself.
                                doPasteClipPadSelection(selectedNode, cbObj);
                            }
                        }
                    }
                }
            }
            else
            {
                DefaultMutableTreeNode cuttableNode = null;
                if(((StudioTransferable)cbObject).getPasteMode() == 1)
                {
                    Object obj = ((StudioTransferable)cbObject).getOriginalSelectedData();
                    if(null != obj && obj instanceof DefaultMutableTreeNode)
                    {
                        cuttableNode = (DefaultMutableTreeNode)obj;
                    }
                }

                // A clip-pad wrapper is replaced by a clone of the tree selection it carries, so
                // the paste does not touch the clip pad's stored copy.
                if((cbObject instanceof ClipPadSelection)
                    && (null != ((ClipPadSelection)cbObject).getTransferData(ClipPadSelection.treeItemFlavor)))
                {
                    cbObject =
                        (ProcessTreeSelection)((ClipPadSelection)cbObject).getTransferData(ClipPadSelection.treeItemFlavor);
                    cbObject = (ProcessTreeSelection)((ProcessTreeSelection)cbObject).clone();
                }
                doPasteClipPadSelection(selectedNode, cbObject);
                cbObject = StudioFrameListener.getLocalClipboard().getContents(this);

                // Only the single-item path flags the panel as unsaved; the multi-item path leaves
                // the flag to the individual paste routines.
                StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
            }
        }
        catch(Exception e)
        {
            // Any failure, including unsupported flavors or bad casts, is logged with a localized
            // message and nothing is shown to the user.
            String errorMessage = RB.getString("ClipBoardObjectTransferError.txt");
            logger.error(errorMessage, e);
        }
    }

    // This method pastes the ACE's to the new location in the tree
    public static void doPaste(ACE newACE, DefaultMutableTreeNode destNode, ProcessTree processTree)
    {
        // Routes by target. A folder other than the actors folder passes the ACE to every child,
        // so pasting on a subprocesses folder reaches each subprocess. The actors folder defers to
        // its owner. An existing ACE is replaced. Any other object gets the ACE appended unless an
        // equivalent one already exists.
        Object userObj = destNode.getUserObject();
        if(userObj instanceof String && 0 != ((String)userObj).compareTo(Constants.ACTORS_TXT_LOCALIZED))
        {
            int childCount = destNode.getChildCount();
            for(int idx = 0; idx < childCount; idx++)
            {

                doPaste(newACE, (DefaultMutableTreeNode)destNode.getChildAt(idx), processTree);
            }
        }
        else if(userObj instanceof String && ((String)userObj).equals(Constants.ACTORS_TXT_LOCALIZED))
        {
            // The actors folder itself holds no ACL, so the owner one level up receives the paste.
            doPaste(newACE, (DefaultMutableTreeNode)destNode.getParent(), processTree);
        }
        else if(userObj instanceof ACE)// old ACE replaced
        {
            // This branch reads the ACE node from the tree selection rather than from destNode, so
            // the ACE being replaced must be the selected node.
            DefaultMutableTreeNode aceNode = processTree.getSelectedNode();
            DefaultMutableTreeNode aclNode = (DefaultMutableTreeNode)aceNode.getParent();
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)aclNode.getParent();
            Object object = parentNode.getUserObject();

            ACL acl = ((ProcessMediationObject)object).getACL();
            if(null != acl)
            {
                Iterator iterator = acl.iterator();
                ACE oldACE = (ACE)userObj;
                while(iterator.hasNext())
                {
                    ACE otherACE = (ACE)iterator.next();
                    // A participant that is already present (even with a different type) can't be added again
                    if(newACE.isSameAs(otherACE) && !oldACE.equals(otherACE))
                    {
                        showDuplicatedParticipantMessage(newACE);
                        return;
                    }

                }
                // The replacement keeps the old entry's definition id, and the ACE is swapped both
                // in the ACL and as the node's user object.
                newACE.setDefinitionId(oldACE.getDefinitionId());
                acl.remove(oldACE);
                acl.add(newACE);
                aceNode.setUserObject(newACE);
            }
            ((DefaultTreeModel)processTree.getModel()).nodeChanged(aceNode);
        }
        else
        {

            // A null ACL counts as empty, so the duplicate test always passes for an object that
            // has no actors yet.
            ACL existingACL = ((ProcessMediationObject)userObj).getACL();
            Iterator iter = (null == existingACL ? new ACL() : existingACL).iterator();
            while(iter.hasNext())
            {
                if(((ACE)iter.next()).isSameAs(newACE))
                {
                    showDuplicatedParticipantMessage(newACE);
                    return;// can't add this ace in this location, because it already exists
                }
            }
            int index = 0;
            // The ACL folder is taken as child 3 under a process and child 0 under any other
            // object.
            if(userObj instanceof Process)
                index = 3;
            // A destination with no children has no ACL folder, so nothing is pasted.
            if(0 == destNode.getChildCount())
                return;

            DefaultMutableTreeNode aclNode = (DefaultMutableTreeNode)destNode.getChildAt(index);
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            // The tree node is inserted first. The model object then gets its ACL created on
            // demand before the ACE is added; only the four listed types are updated.
            ProcessTree.doSortedTreeInsert(treeModel, aclNode, new DefaultMutableTreeNode(newACE));
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)aclNode.getParent();
            Object object = parentNode.getUserObject();
            if(object instanceof Process)
            {
                if(null == ((Process)object).getACL())
                {
                    ((Process)object).setACL(new ACL());
                }
                ((Process)object).getACL().add(newACE);
            }
            else if(object instanceof Operand)
            {
                if(null == ((Operand)object).getACL())
                {
                    ((Operand)object).setACL(new ACL());
                }
                ((Operand)object).getACL().add(newACE);
            }
            else if(object instanceof Status)
            {
                if(null == ((Status)object).getACL())
                {
                    ((Status)object).setACL(new ACL());
                }
                ((Status)object).getACL().add(newACE);
            }
            else if(object instanceof Policy)
            {
                if(null == ((Policy)object).getACL())
                {
                    ((Policy)object).setACL(new ACL());
                }
                ((Policy)object).getACL().add(newACE);
            }

        }
    }

    /**
     * Routes a status paste. The statuses folder defers to its process. A subprocesses folder
     * gives every child its own copy. A process receives a new status with a unique label and
     * fresh id. An existing status is overwritten in place and keeps its id, and a rename is
     * pushed to the drawing panels.
     */
    public static void doPaste(Status newStatus, DefaultMutableTreeNode destNode, ProcessTree processTree)
    {
        Object userObj = destNode.getUserObject();
        DrawingMediator drawingMediator = processTree.getDrawingMediator();
        if(userObj instanceof String && ((String)userObj).equals(Constants.STATUSES_TXT_LOCALIZED))
        {
            doPaste(newStatus, (DefaultMutableTreeNode)destNode.getParent(), processTree);
        }
        else if(userObj instanceof String && ((String)userObj).equals(Constants.SUBPROCESSES_TXT_LOCALIZED))
        {
            // Traverse through subprocesses
            Enumeration enumeration = destNode.children();
            // Each subprocess gets a separate copy so that no two processes share one Status
            // object.
            while(enumeration.hasMoreElements())
                doPaste((Status)newStatus.copy(), (DefaultMutableTreeNode)enumeration.nextElement(), processTree);
        }
        else if(userObj instanceof Process)
        {
            // The label is made unique among the target process's statuses before insertion.
            String newName =
                ProcessMediation.getUniqueNameForPMO((Process)userObj, newStatus,
                    drawingMediator.getProcessMediationMap());
            newStatus.setLabel(newName);
            // A fresh id keeps the pasted status distinct from its source in the mediation map.
            newStatus.setId(UniqueId.getId());
            DefaultMutableTreeNode statusesNode = (DefaultMutableTreeNode)destNode.getChildAt(ProcessTree.STATUSES_NODE);
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            ProcessTree.doSortedTreeInsert(treeModel, statusesNode, new DefaultMutableTreeNode(newStatus));
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)statusesNode.getParent();
            Process process = (Process)processNode.getUserObject();
            // Links both ways: the process lists the status id, and the status records its owning
            // process.
            process.addStatus(new WorkflowObjectId(newStatus.getId()));
            newStatus.setProcess(new WorkflowObjectId(process.getId()));
            drawingMediator.addToProcessMediationMap(newStatus);

        }
        else if(userObj instanceof Status)
        {

            Status oldStatus = (Status)userObj;
            String oldLabel = oldStatus.getLabel();

            // Set the status
            oldStatus.setLabel(newStatus.getLabel());
            oldStatus.setDescription(newStatus.getDescription());
            // Set the meta-data
            Iterator<String> metadataKeys = newStatus.getMetadata().keySet().iterator();
            String key;
            // Metadata and attributes are merged: keys from the pasted status overwrite matching
            // keys, and keys only present on the existing status stay.
            while(metadataKeys.hasNext())
            {
                key = metadataKeys.next();
                oldStatus.putMetadata(key, newStatus.getMetadata(key));
            }
            // Set the attributes
            Iterator<String> attributeKeys = newStatus.getAttributes().keySet().iterator();
            while(attributeKeys.hasNext())
            {
                key = attributeKeys.next();
                oldStatus.putAttribute(key, newStatus.getAttribute(key));
            }
            // Set the ACE's
            oldStatus.setACL(new ACL(newStatus.getACL()));
            // The ACL is replaced with a new ACL built from the pasted one rather than merged.
            WorkflowObjectId oldStatusId = new WorkflowObjectId(oldStatus.getId());

            LabelPath oldLabelPath = ProcessMediation.getLabelPath(oldStatusId, drawingMediator.getProcessMediationMap());

            String newLabel = newStatus.getLabel();
            // Only a label change needs the panels updated. The search climbs to the nearest
            // process with a panel, and changeStatus then recurses into its subpanels.
            if(!oldLabel.equals(newLabel))
            {
                DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)destNode.getParent().getParent();
                DrawingPanel dp = drawingMediator.getFromDrawingPanelMap(processNode);
                while(null == dp && null != processNode)
                {
                    processNode = (DefaultMutableTreeNode)processNode.getParent().getParent();
                    dp = drawingMediator.getFromDrawingPanelMap(processNode);
                }

                WorkflowObjectId statusId = new WorkflowObjectId(oldStatus.getId());
                LabelPath newLabelPath = ProcessMediation.getLabelPath(statusId, drawingMediator.getProcessMediationMap());

                changeStatus(dp, oldLabel, (null == oldLabelPath ? null : oldLabelPath.getPath()), newLabel,
                    (null == newLabelPath ? null : newLabelPath.getPath()));
            }
        }
    }

    /**
     * Routes an operand paste the same way as statuses. The folder defers to its process,
     * subprocesses each get a separate StudioOperand copy, a process gets a uniquely named new
     * operand with a fresh id, and an existing operand has its fields overwritten unless the new
     * label clashes with a sibling.
     */
    public static void doPaste(Operand newOperand, DefaultMutableTreeNode destNode, ProcessTree processTree)
    {
        Object userObj = destNode.getUserObject();
        if(userObj instanceof String && ((String)userObj).equals(Constants.OPERANDS_TXT_LOCALIZED))
        {
            doPaste(newOperand, (DefaultMutableTreeNode)destNode.getParent(), processTree);
        }
        else if(userObj instanceof String && ((String)userObj).equals(Constants.SUBPROCESSES_TXT_LOCALIZED))
        {
            // Traverse through subprocesses
            Enumeration enumeration = destNode.children();
            // Each child receives a new StudioOperand wrapped around a copy, so no two processes
            // share one operand.
            while(enumeration.hasMoreElements())
                doPaste((Operand)new StudioOperand((Operand)newOperand.copy()),
                    (DefaultMutableTreeNode)enumeration.nextElement(), processTree);
        }
        else if(userObj instanceof Process)
        {
            String newName =
                ProcessMediation.getUniqueNameForPMO((Process)userObj, newOperand,
                    processTree.getDrawingMediator().getProcessMediationMap());
            newOperand.setLabel(newName);
            newOperand.setId(UniqueId.getId());
            DefaultMutableTreeNode operandsNode = (DefaultMutableTreeNode)destNode.getChildAt(ProcessTree.OPERANDS_NODE);
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            ProcessTree.doSortedTreeInsert(treeModel, operandsNode, new DefaultMutableTreeNode(newOperand));
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)operandsNode.getParent();
            Process process = (Process)processNode.getUserObject();
            process.addOperand(new WorkflowObjectId(newOperand.getId()));
            newOperand.setProcess(new WorkflowObjectId(process.getId()));

            processTree.getDrawingMediator().addToProcessMediationMap(newOperand);
        }
        else if(userObj instanceof Operand)
        {

            // The existing operand keeps its id; only its label, description, index value and data
            // type are replaced.
            StudioOperand oldOperand = (StudioOperand)userObj;
            String oldLabel = oldOperand.getLabel();

            String newLabel = newOperand.getLabel();
            // The owning process is two levels up, and it is needed for the label-clash check.
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)destNode.getParent().getParent();
            Process process = (Process)processNode.getUserObject();
            // We check first before setting the new pasted label to avoid having
            // operands with the same name:
            if(ProcessMediation.containsOperand(process, oldOperand, newLabel, processTree.getDrawingMediator()
                .getProcessMediationMap()))
            {
                // A clashing label stops the paste before any field is changed.
                JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
                    RB.formatString("LabelAlreadyExistsError.fmt", Constants.OPERAND_TXT_LOCALIZED, newLabel),
                    RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Set the label
            oldOperand.setLabel(newLabel);
            // Set the description
            oldOperand.setDescription(newOperand.getDescription());
            // Set the Index
            try
            {
                oldOperand.setIndexValue(newOperand.getIndexValue());
            }
            catch(OperandLengthException e)
            {
                // Ignored; the pasted operand is assumed to be valid
            }
            // Set the Index Type
            oldOperand.setDataType(((StudioOperand)newOperand).getDataType());
            // Update the tree's node
            ((DefaultTreeModel)processTree.getModel()).nodeChanged(destNode);
            // Look up the drawing panel of the nearest process that has one
            if(0 != oldLabel.compareTo(newLabel))
            {
                DrawingPanel dp = processTree.getDrawingMediator().getFromDrawingPanelMap(processNode);
                while(null == dp && null != processNode)
                {
                    processNode = (DefaultMutableTreeNode)processNode.getParent().getParent();
                    dp = processTree.getDrawingMediator().getFromDrawingPanelMap(processNode);
                }
            }
        }
    }

    /**
     * Routes a policy paste. A timer-backed policy is not inserted into the tree; instead
     * StudioCmdGenEdit with code 3 is run at the centre of the selected tab's visible area.
     * Otherwise folders defer or fan out, a process gets a new policy that the user must confirm
     * in the dialog, and an existing policy is overwritten field by field.
     */
    public static void doPaste(Policy newPolicy, DefaultMutableTreeNode destNode, ProcessTree processTree)
    {
        if(null != ((StudioPolicy)newPolicy).getTimerToolNode())
        {

            DrawingPanel dp = (DrawingPanel)StudioFrameListener.getFrame().getSelectedTab();
            Rectangle visibleRect = dp.getEditor().getJComponent().getVisibleRect();
            // The point is the centre of the visible rectangle. For example, a view showing x 100
            // to 500 and y 0 to 300 gives (300, 150).
            new StudioCmdGenEdit(null, 3, dp, new Point((int)visibleRect.getCenterX(),
                (int)visibleRect.getCenterY())).doIt();
            return;
        }
        Object userObj = destNode.getUserObject();
        // The policies folder defers to its owning process.
        if(userObj instanceof String && ((String)userObj).equals(Constants.POLICIES_TXT_LOCALIZED))
        {
            doPaste(newPolicy, (DefaultMutableTreeNode)destNode.getParent(), processTree);
        }
        else if(userObj instanceof String && ((String)userObj).equals(Constants.SUBPROCESSES_TXT_LOCALIZED))
        {
            // Traverse through subprocesses
            Enumeration enumeration = destNode.children();
            while(enumeration.hasMoreElements())
                doPaste((Policy)newPolicy.copy(), (DefaultMutableTreeNode)enumeration.nextElement(), processTree);
        }
        else if(userObj instanceof Process)
        {
            // The new policy gets a unique label and fresh id before it is inserted and
            // registered, so a cancel can remove it by that id.
            String newName =
                ProcessMediation.getUniqueNameForPMO((Process)userObj, newPolicy,
                    processTree.getDrawingMediator().getProcessMediationMap());
            newPolicy.setLabel(newName);
            newPolicy.setId(UniqueId.getId());
            DefaultMutableTreeNode policiesNode = (DefaultMutableTreeNode)destNode.getChildAt(ProcessTree.POLICIES_NODE);
            DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
            ProcessTree.doSortedTreeInsert(treeModel, policiesNode, new DefaultMutableTreeNode(newPolicy));
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)policiesNode.getParent();
            Process process = (Process)processNode.getUserObject();

            // Add the new policy to the process:
            WorkflowObjectId newPolicyId = new WorkflowObjectId(newPolicy.getId());
            process.addPolicy(newPolicyId);
            newPolicy.setProcess(new WorkflowObjectId(process.getId()));
            processTree.getDrawingMediator().addToProcessMediationMap(newPolicy);

            // The previous selection is remembered because editPolicy works on the selected node
            // and the caller's selection must be restored afterwards.
            DefaultMutableTreeNode old = processTree.getSelectedNode();
            Enumeration children = policiesNode.children();
            // Finds the inserted node's position after the sorted insert. If no child matched,
            // index would end at the last child.
            int index = -1;
            while(children.hasMoreElements())
            {
                index++;
                DefaultMutableTreeNode n = (DefaultMutableTreeNode)children.nextElement();
                if(n.getUserObject().equals(newPolicy))
                {
                    break;
                }
            }
            DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)policiesNode.getChildAt(index);
            // The path holds only the node itself, which is enough for editPolicy to read it as
            // the selected node.
            processTree.setSelectionPath(new TreePath(policyNode));

            // If the user cancelled the dialog remove the NEW thing that
            // was added to prevent orphaned objects
            boolean isOk = editPolicy(newPolicy, processTree);
            processTree.setSelectionPath(new TreePath(old));
            // A cancelled dialog undoes the insertion so that the process is not left with an
            // unconfirmed policy.
            if(!isOk)
            {
                cancelPolicy(process, policyNode, newPolicyId, processTree);
            }

        }
        else if(userObj instanceof Policy)
        {

            // Overwrites an existing policy in place, keeping its id. A label already used by
            // another policy of the same process stops the paste with an error.
            StudioPolicy oldPolicy = (StudioPolicy)userObj;
            String newLabel = newPolicy.getLabel();

            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)destNode.getParent().getParent();
            Process process = (Process)processNode.getUserObject();
            // We check first before setting the new pasted label to avoid having
            // policies with the same name:
            if(ProcessMediation.containsPolicy(process, oldPolicy, newLabel, processTree.getDrawingMediator()
                .getProcessMediationMap()))
            {
                String msg =
                    RB.formatString("LabelAlreadyExistsError.fmt", Constants.POLICY_TXT_LOCALIZED, newLabel);

                JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), msg,
                    RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Set the label
            oldPolicy.setLabel(newLabel);
            // Set the description
            oldPolicy.setDescription(newPolicy.getDescription());
            // Language, event name and source code are copied straight from the pasted policy.
            oldPolicy.setLanguage(((StudioPolicy)newPolicy).getLanguage());
            oldPolicy.setEventName(((StudioPolicy)newPolicy).getEventName());
            oldPolicy.setSourceCode(((StudioPolicy)newPolicy).getSourceCode());
            oldPolicy.setSourceCodeType(((StudioPolicy)newPolicy).getSourceCodeType());

            // Statuses
            addProcesses(processTree, processLabelPathMap);
            // Rebuilds the shared status map for the target process and its ancestors, so the
            // status source can be resolved within the target's scope.
            addStatuses(new WorkflowObjectId(((Process)processNode.getUserObject()).getId()),
                processTree);
            LabelPath statusPath = ProcessMediation.getLabelPath(((StudioPolicy)newPolicy).getStatusSource(),
                processTree.getDrawingMediator().getProcessMediationMap());
            // If the pasted policy's status source has label path P, the target gets whichever
            // status in scope has path P. With no such status, or with no source at all (the
            // DASHES key), null is set.
            oldPolicy.setStatusSource(statusLabelPathMap.get(null == statusPath ? DASHES : statusPath.getPath()));
            // Timer
            oldPolicy.setTimer(((StudioPolicy)newPolicy).getTimer());
            // Operands
            oldPolicy.setOperandSource(((StudioPolicy)newPolicy).getOperandSource());
            // Events
            oldPolicy.setEventSource(((StudioPolicy)newPolicy).getEventSource());
            // Policy Type
            oldPolicy.setPolicyType(((StudioPolicy)newPolicy).getPolicyType());
            // Parameters (List)
            oldPolicy.setParameters(((StudioPolicy)newPolicy).getParameters());

            ((DefaultTreeModel)processTree.getModel()).nodeChanged(destNode);
        }
    }

    /**
     * Routes a process paste. Onto a subprocesses folder, StudioCmdGenEdit with code 6 runs at the
     * centre of the visible area. Onto a process, the target's label and description are
     * overwritten, with a sibling-name clash rolling both back. The root's rename updates the tab
     * title, and metadata and attributes are merged.
     */
    public static void doPaste(Process newProcess, DefaultMutableTreeNode destNode, ProcessTree processTree)
    {
        Object userObj = destNode.getUserObject();
        if(userObj instanceof String && ((String)userObj).equals(Constants.SUBPROCESSES_TXT_LOCALIZED))
        {
            DrawingPanel dp = (DrawingPanel)StudioFrameListener.getFrame().getSelectedTab();
            Rectangle visibleRect = dp.getEditor().getJComponent().getVisibleRect();
            new StudioCmdGenEdit(null, 6, dp, new Point((int)visibleRect.getCenterX(),
                (int)visibleRect.getCenterY())).doIt();
            return;
        }
        else if(userObj instanceof Process)
        {
            // The target process is reached through its activities child, which confirms that the
            // node has the expected structure.
            DefaultMutableTreeNode activitiesNode = (DefaultMutableTreeNode)destNode.getChildAt(ProcessTree.ACTIVITIES_NODE);
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)activitiesNode.getParent();
            Process process = (Process)processNode.getUserObject();
            String oldLabel = process.getLabel();
            String oldDescription = process.getDescription();
            // The label is set before the clash check. On a clash the old label and description
            // are restored, so a rejected paste leaves no change.
            process.setLabel(newProcess.getLabel());
            process.setDescription(newProcess.getDescription());

            DrawingMediator drawingMediator = processTree.getDrawingMediator();
            if(null != process.getParent())
            {
                Map processMediationMap = drawingMediator.getProcessMediationMap();
                try
                {
                    // Sibling names are checked against the parent's subprocesses. A missing
                    // parent raises ObjectDereferencingException, which is logged.
                    Process parentProcess = (Process)process.getParent().dereference(processMediationMap);
                    if(ProcessMediation.containsSubprocess(parentProcess, process, newProcess.getLabel(),
                        processMediationMap))
                    {
                        String msg =
                            RB.formatString("LabelAlreadyExistsError.fmt", Constants.SUBPROCESS_TXT_LOCALIZED,
                                process.getLabel());

                        JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg,
                            RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
                        process.setLabel(oldLabel);
                        process.setDescription(oldDescription);
                        return;
                    }
                    // Get the ProcessFig, so we can change the label
                    final ProcessFig fig = (ProcessFig)drawingMediator.getFigFromMap(destNode.getUserObject());
                    // The process figure shows its label through its private data, and damage()
                    // redraws it with the new name.
                    fig.setPrivateData(process.getLabel());
                    fig.damage();
                }
                catch(ObjectDereferencingException e)
                {
                    logger.error("Error processing process: '" + process.getLabel() + "'.", e);
                }
            }
            else
            {
                // The root has no figure, so its name appears in the tab title instead, and the
                // diagram is marked new.
                studioFrameListener.changeTabTitle(process.getLabel());
                drawingMediator.setIsNew(true);
            }
            // Set the meta-data
            Iterator<String> metadataKeys = newProcess.getMetadata().keySet().iterator();
            String key;
            // Same merge as for statuses: pasted keys overwrite matching ones and other keys stay.
            while(metadataKeys.hasNext())
            {
                key = metadataKeys.next();
                process.putMetadata(key, newProcess.getMetadata(key));
            }
            // Set the attributes
            Iterator<String> attributeKeys = newProcess.getAttributes().keySet().iterator();
            while(attributeKeys.hasNext())
            {
                key = attributeKeys.next();
                process.putAttribute(key, newProcess.getAttribute(key));
            }
            // Update the tree's node
            ((DefaultTreeModel)processTree.getModel()).nodeChanged(destNode);
        }
    }

    /**
     * Builds a map from label path to process id covering the root and all its descendants, with
     * DASHES mapped to null. Processes whose label path cannot be resolved are skipped.
     */
    private static void addProcesses(ProcessTree processTree, Map<String, WorkflowObjectId> procLabelPathMap)
    {
        Map processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();
        ProcessNavigator navigator = processTree.getDrawingMediator().getProcessNavigator();
        Process rootProcess = processTree.getRootProcess();
        Set<WorkflowObjectId> set = navigator.getDescendantProcesses(new WorkflowObjectId(rootProcess.getId()));
        // getDescendantProcesses excludes the root, so it is added explicitly.
        set.add(new WorkflowObjectId(rootProcess.getId()));
        TreeSet<String> treeSet = new TreeSet<String>();
        treeSet.add(DASHES);
        procLabelPathMap = new HashMap<String, WorkflowObjectId>();
        procLabelPathMap.put(DASHES, null);
        Iterator<WorkflowObjectId> iterator = set.iterator();
        while(iterator.hasNext())
        {
            WorkflowObjectId p = iterator.next();
            LabelPath labelPath = ProcessMediation.getLabelPath(p, processMediationMap);
            if(null == labelPath)// It could be that the figure has been deleted
                // and we need to remove it from the process model
                continue;
            String lp = labelPath.getPath();
            procLabelPathMap.put(lp, p);
            treeSet.add(lp);
        }
    }

    /**
     * Replaces the shared statusLabelPathMap with the statuses of the given process followed by
     * those of each ancestor up to the root, keyed by label path, with DASHES mapped to null. A
     * later put with the same path overwrites an earlier one.
     */
    private static void addStatuses(WorkflowObjectId processId, ProcessTree processTree)
    {
        // A null id or an unknown process returns early, leaving the map as it was from the
        // previous call.
        if(null == processId)
            return;
        Map processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();
        Process process = ProcessMediation.getProcess(processId, processMediationMap);
        if(null == process)
            return;
        // Own statuses are added first; null ids and unresolvable paths are skipped.
        Iterator iterator = process.getStatuses().iterator();
        Status status;
        WorkflowObjectId id;
        LabelPath labelPath;
        String lp;
        TreeSet<String> treeSet = new TreeSet<String>();
        // A new map object is assigned, not cleared, so earlier readers keep their old map.
        statusLabelPathMap = new HashMap<String, WorkflowObjectId>();
        treeSet.add(DASHES);
        statusLabelPathMap.put(DASHES, null);
        while(iterator.hasNext())
        {
            id = (WorkflowObjectId)iterator.next();
            if(null == id)
            {
                // TODO: Report Error
                continue;
            }
            labelPath = ProcessMediation.getLabelPath(id, processMediationMap);
            if(null == labelPath)
            {
                // TODO: Report Error
                continue;
            }
            lp = labelPath.getPath();
            treeSet.add(lp);
            statusLabelPathMap.put(lp, id);
        }
        // Go through the parent processes
        WorkflowObjectId parentProcessId = process.getParent();
        // The walk stops at the root, whose parent is null, or at the first ancestor that cannot
        // be resolved.
        while(null != parentProcessId)
        {
            process = ProcessMediation.getProcess(parentProcessId, processMediationMap);
            if(null == process)
            {
                // TODO: Report Error
                break;
            }
            iterator = process.getStatuses().iterator();
            while(iterator.hasNext())
            {
                id = (WorkflowObjectId)iterator.next();
                // For ancestors, the status object must also resolve before its path is added; a
                // dangling id is skipped.
                status = ProcessMediation.getStatus(id, processMediationMap);
                if(null == status)
                {
                    // TODO: Report Error
                    continue;
                }
                labelPath = ProcessMediation.getLabelPath(id, processMediationMap);
                if(null == labelPath)
                {
                    // TODO: Report Error
                    continue;
                }
                lp = labelPath.getPath();
                treeSet.add(lp);
                statusLabelPathMap.put(lp, id);
            }
            parentProcessId = process.getParent();
        }
    }

    /**
     * Explains why a figure-owned policy cannot be deleted. A swimlane binding is reported in
     * preference to a timer binding when both are set.
     */
    private void showErrorDeletionMessage(StudioPolicy policy)
    {
        if(null != policy.getSwimLaneFig())
        {
            String msg = RB.getString("SwimLanePolicyRemove.txt");
            String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.POLICY_TXT_LOCALIZED);

            JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
        else if(null != policy.getTimerToolNode())
        {
            String msg = RB.getString("TimerToolPolicyRemove.txt");
            String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.POLICY_TXT_LOCALIZED);

            JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Undoes a pasted policy in the same order as a normal delete: it is removed from the process,
     * then from the mediation map, then the parent is selected, and finally the node is removed.
     */
    private static void cancelPolicy(Process process, DefaultMutableTreeNode policyNode, WorkflowObjectId policyId,
                                     ProcessTree processTree)
    {
        process.removePolicy(policyId);
        processTree.getDrawingMediator().removeFromProcessMediationMap(policyId);
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)policyNode.getParent();
        processTree.setSelectionPath(new TreePath(parentNode.getPath()));
        DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
        treeModel.removeNodeFromParent(policyNode);
    }

    /**
     * Sends a copy of the selected node to the clip viewer instead of the clipboard. A folder
     * contributes all its children, an ACE is copied by value, and any other model object is
     * deep-copied. The result may be null, for example when a process copy is refused, and it is
     * passed on unchanged.
     */
    public void performCopyToClipPad()
    {
        DefaultMutableTreeNode selectedNode = getTree().getSelectedNode();
        Object userObj = selectedNode.getUserObject();
        ProcessTreeSelection ptSelect = null;

        if(userObj instanceof String)
        {
            // An empty folder has nothing to copy, so the viewer is not called.
            if(0 == selectedNode.getChildCount())
                return;
            ptSelect = getPastableObject(selectedNode);
        }
        else if(userObj instanceof ACE)
        {
            ACE ace = (ACE)userObj;
            ptSelect = getPastableObject(ace, selectedNode);
        }
        else if(userObj instanceof ProcessMediationObject)
        {
            ptSelect = getPastableObject((ProcessMediationObject)userObj, selectedNode);
        }

        StudioFrameListener.getClipViewer().paste(ptSelect);
    }

    /**
     * Keyboard or menu delete for the selection, using the prompting delete for the selected
     * item's type. Nothing happens without a selection.
     */
    public void performDelete()
    {
        ProcessTree processTree = getTree();
        DefaultMutableTreeNode selected = processTree.getSelectedNode();
        if(null == selected)
            return;
        Object userObj = selected.getUserObject();
        if(userObj instanceof Process)
        {
            deleteProcess();
        }
        else if(userObj instanceof Operand)
        {
            deleteOperand();
        }
        else if(userObj instanceof Status)
        {
            deleteStatus();
        }
        else if(userObj instanceof Policy)
        {
            deletePolicy();
        }
        else if(userObj instanceof ACE)
        {
            deleteACE();
        }
    }

    /**
     * Keyboard or menu edit for the selection, dispatching by the selected item's type. Folders
     * and a missing selection are ignored.
     */
    public void performEdit()
    {
        ProcessTree processTree = getTree();
        DefaultMutableTreeNode selected = processTree.getSelectedNode();
        if(null == selected)
            return;
        Object userObj = selected.getUserObject();
        if(userObj instanceof Process)
        {
            editProcess();
        }
        else if(userObj instanceof Operand)
        {
            editOperand();
        }
        else if(userObj instanceof Status)
        {
            editStatus();
        }
        else if(userObj instanceof Policy)
        {
            editPolicy();
        }
        else if(userObj instanceof ACE)
        {
            editACE();
        }

    }

    /**
     * Any mode other than 1 is stored as 2, so copy is the fallback.
     */
    private void setCopyMode(int mode)
    {
        if(mode == 1)
            copyMode = 1;
        else
            copyMode = 2;
    }

    /**
     * Read by getProcessTreeSelection to decide whether a copy is really a cut.
     */
    private int getCopyMode()
    {
        return copyMode;
    }

    /**
     * Deletes a given node without prompting, using the silent variant for its type. A node whose
     * user object is a folder string matches no branch and is left alone.
     */
    public void delete(final DefaultMutableTreeNode treeNode)
    {
        Object obj = treeNode.getUserObject();
        if(obj instanceof ACE)
        {
            deleteACE(false, treeNode);
        }
        else if(obj instanceof Operand)
        {
            deleteOperand(false, treeNode);
        }
        else if(obj instanceof Policy)
        {
            deletePolicy(false, treeNode);
        }
        else if(obj instanceof Status)
        {
            deleteStatus(false, treeNode);
        }
        else if(obj instanceof Process)
        {
            deleteProcess(false, treeNode);
        }
    }

    /**
     * Copies a folder: each child model object or ACE becomes its own selection in a vector, and
     * children whose copy is refused (null) are left out. The folder's label is recorded on the
     * resulting selection.
     */
    private ProcessTreeSelection getPastableObject(DefaultMutableTreeNode selectedNode)
    {
        ProcessTreeSelection ptSelect = null;
        Vector<ProcessTreeSelection> vChildren = new Vector<ProcessTreeSelection>();
        Object userObject = null;
        Enumeration childNodes = selectedNode.children();
        DefaultMutableTreeNode childTreeNode = null;
        while(childNodes.hasMoreElements())
        {
            childTreeNode = (DefaultMutableTreeNode)childNodes.nextElement();
            userObject = childTreeNode.getUserObject();
            if(userObject instanceof ProcessMediationObject)
            {
                ptSelect = getPastableObject((ProcessMediationObject)userObject, childTreeNode);
                if(null == ptSelect)
                    continue;
                vChildren.add(ptSelect);
            }
            else if(userObject instanceof ACE)
            {
                // The ACE overload ignores its node argument, so passing the folder instead of the
                // child makes no difference.
                vChildren.add(getPastableObject((ACE)userObject, selectedNode));
            }
        }

        // A selection is returned even when every child was skipped, in which case its vector is
        // empty.
        ProcessTreeSelection vSelection = new ProcessTreeSelection(vChildren);
        if(selectedNode.getUserObject() instanceof String)
        {
            vSelection.setFolderName((String)selectedNode.getUserObject());
        }
        return vSelection;
    }

    /**
     * The ACE is copied by type, name and role only; the definition id is not carried over.
     */
    private ProcessTreeSelection getPastableObject(ACE ace, DefaultMutableTreeNode selectedNode)
    {
        ACE newACE = new ACE(ace.getType(), ace.getName(), ace.getRole());
        return new ProcessTreeSelection(newACE);
    }

    /**
     * Builds a deep copy suited to the clipboard. Operands are rewrapped as StudioOperand, and
     * policies have their metadata string built. A process becomes a ClipboardProcess with its
     * drawing stored in metadata, or null when it references statuses outside its scope. Any other
     * object is copied and given a fresh id.
     */
    private ProcessTreeSelection getPastableObject(ProcessMediationObject pmo, DefaultMutableTreeNode selectedNode)
    {
        ProcessTreeSelection ptSelect = null;
        ProcessMediationObject clonePMO = null;

        // ProcessMediationObject.clone() does a shallow copy, which will not do in tree copy and paste
        // scenarios. Hence a deep copy is made here.
        if(pmo instanceof StudioOperand)
        {
            // The operand copy is wrapped in a new StudioOperand so that the clipboard holds a
            // studio-side object independent of the source.
            clonePMO = new StudioOperand((Operand)pmo.copy());

            // The copy() method above only copies the toplevel xml not the operandParameters, so
            // those are read from the cloned operand's attribute.
            if(null != clonePMO.getAttribute("operandParameters"))
            {
                // Parses the operandParameters attribute as XML. Each param child supplies its
                // name attribute and the text of its value child.
                final Map<String, String> parameters = new HashMap<String, String>();
                final XMLObject xmlObject =
                    new XMLObject(clonePMO.getAttribute("operandParameters"));
                final Element ele = xmlObject.toElement();
                Element elem;
                String strKey;
                Element elem_value;
                String strValue;
                // The pair is stored by the for loop's update clause, which runs after the body
                // has read both strings; a param without a value child would throw here.
                for(final Iterator itr = ele.getChildren("param").iterator(); itr.hasNext(); parameters.put(
                    strKey, strValue))
                {
                    elem = (Element)itr.next();
                    strKey = elem.getAttributeValue("name");
                    elem_value = elem.getChild("value");
                    strValue = elem_value.getText();
                }

            }
        }
        else if(pmo instanceof StudioPolicy)
        {
            // The metadata string is built against the source mediation map, before the copy is
            // separated from its context.
            clonePMO = pmo.copy();
            StudioPolicy.buildMetaDataString((StudioPolicy)clonePMO, getDrawingMediator().getProcessMediationMap());
        }
        else if(pmo instanceof Process)
        {
            Process subProcess = (Process)pmo;
            StudioBaseFig fig = (StudioBaseFig)getDrawingMediator().getFigFromMap(subProcess);
            DrawingPanel subDrawingPanel = null;
            // Only a process with subprocesses has its own drawing panel looked up; otherwise null
            // is handed to storeDrawingInMetadata.
            if(!subProcess.getSubprocesses().isEmpty())
            {
                subDrawingPanel = getDrawingMediator().getFromDrawingPanelMap(selectedNode);
            }

            // Holds the ids of the direct subprocesses, which are the processes visible inside the
            // copied drawing.
            HashSet<String> hashSet_visibleProcesses = new HashSet<String>();

            Iterator iter = subProcess.getSubprocesses().iterator();
            while(iter.hasNext())
            {
                WorkflowObjectId item = (WorkflowObjectId)iter.next();
                hashSet_visibleProcesses.add(item.getId());

            }

            // Collects statuses referenced by edges that would fall outside the copied scope. If
            // there are any, the copy is refused with an error listing their label paths.
            Vector<Status> vInvalidEdges =
                getDrawingMediator().getInvalidEdgeStatusReferences(subProcess, hashSet_visibleProcesses);

            if(!vInvalidEdges.isEmpty())
            {
                Map processMediationMap = getTree().getDrawingMediator().getProcessMediationMap();
                ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
                StringBuffer buff = new StringBuffer();
                Iterator<Status> iter2 = vInvalidEdges.iterator();

                while(iter2.hasNext())
                {
                    Status status = iter2.next();
                    WorkflowObjectId statusId = new WorkflowObjectId(status.getId());
                    LabelPath lp = ProcessMediation.getLabelPath(statusId, mapper);
                    // Paths are joined with newlines. For example, two statuses with paths A and B
                    // give "A\nB".
                    buff.append((buff.length() > 0 ? "\n" : "") + lp.getPath());
                }
                String msg = RB.formatString("ReferenceInvalidScope.fmt", buff);
                JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg,
                    RB.getString("subprocess.copy.unresolvedStatus.warning.title.txt"), JOptionPane.ERROR_MESSAGE);
                logger.error(msg);
                // A null return tells callers the copy was refused.
                return null;
            }
            // The clipboard process is built from the process and its figure, and it gets its own
            // mediation map built from the source map.
            clonePMO = new ClipboardProcess(subProcess, fig);
            ((ClipboardProcess)clonePMO).buildMyProcessMediationMap((Process)clonePMO,
                getDrawingMediator().getProcessMediationMap());

            ((Process)clonePMO).setPreconditions(new HashSet<Status>());
            // Outgoing connection edges of the figure (those whose source is this figure) that
            // carry a Status are collected, and their change conditions are stripped from the
            // copy. Incoming edges are left alone.
            Vector<StudioBaseEdge> edges = ConditionAdapter.getAttachedLinesToMe(fig);
            Vector<ProcessMediationObject> vStatusToRemove = new Vector<ProcessMediationObject>();
            iter = edges.iterator();
            while(iter.hasNext())
            {
                StudioBaseEdge edge = (StudioBaseEdge)iter.next();
                if(edge instanceof ConnectionEdge)
                {

                    // Identity comparison, so only edges whose source is this exact figure count
                    // as outgoing.
                    if(((ConnectionEdge)edge).getLine().getSourceFigNode() == fig)
                    {
                        ProcessNodeLine studioEdge = (ProcessNodeLine)((ConnectionEdge)edge).getLine();

                        ProcessMediationObject pmo2 = getDrawingMediator().getPMO(studioEdge);
                        if(pmo2 instanceof Status)
                        {
                            vStatusToRemove.add(pmo2);
                        }
                    }
                }

            }

            ConditionAdapter.removeChangeConditions((Process)clonePMO, vStatusToRemove);

            // Store the drawing information in the metadata
            XMLDrawingManager xmlDrawMngr = new XMLDrawingManager(getDrawingMediator());
            // The drawing (possibly from a null panel) is serialized into the copy's metadata so
            // that a paste can restore it.
            xmlDrawMngr.storeDrawingInMetadata(subDrawingPanel, (Process)clonePMO);

        }
        else
        {
            // Other model objects, such as statuses, get a plain copy with a fresh id so the copy
            // does not collide with the source.
            clonePMO = pmo.copy();
            clonePMO.setId(UniqueId.getId());
        }

        ptSelect = new ProcessTreeSelection(clonePMO);
        return ptSelect;
    }

    /**
     * Transform the selected process tree node to a ProcessTreeSelection object.
     * 
     * @param selectedNode the selected node
     * @return the ProcessTreeSelection object
     */
    public ProcessTreeSelection getProcessTreeSelection(DefaultMutableTreeNode selectedNode)
    {
        // A folder is copied as a whole via getPastableObject and never goes through the cut
        // handling. For a single item in cut mode, the selection is marked with paste mode 1,
        // remembers its original node, and the frame listener is asked to delete the source
        // immediately.
        Object userObj = selectedNode.getUserObject();

        ProcessTreeSelection ptSelect = null;

        if(userObj instanceof String)
        {
            ptSelect = getPastableObject(selectedNode);
        }
        else
        {
            if(userObj instanceof ACE)
            {
                ACE ace = (ACE)userObj;
                ACE cloneACE = new ACE(ace.getType(), ace.getName(), ace.getRole());
                ptSelect = new ProcessTreeSelection(cloneACE);
            }
            else if(userObj instanceof ProcessMediationObject)
            {
                ptSelect = getPastableObject((ProcessMediationObject)userObj, selectedNode);
            }
            // A refused process copy yields null before any cut handling, so a refused cut deletes
            // nothing.
            if(null == ptSelect)
                return null;

            if(getCopyMode() == 1)
            {
                ptSelect.setPasteMode(1);
                ptSelect.setOriginalSelectedData(getTree(), selectedNode);
                studioFrameListener.delete(ptSelect);
            }
        }
        return ptSelect;
    }

    /**
     * Pastes a single clipboard or clip-pad selection by testing its flavors in a fixed order:
     * ACE, status, operand, policy, process. Only the first flavor that yields data is used. ACEs,
     * statuses, operands and policies are copied before pasting, while a process is passed as-is.
     */
    private void doPasteClipPadSelection(DefaultMutableTreeNode selectedNode, Transferable cbObject)
        throws Exception
    {
        if(null != (cbObject.getTransferData(ProcessTreeSelection.aceFlavor)))
        {
            // get ACE Object
            ACE cbACE = (ACE)(cbObject.getTransferData(ProcessTreeSelection.aceFlavor));
            // The ACE is rebuilt from type, name and role so the pasted entry is a new object.
            ACE newACE = new ACE(cbACE.getType(), cbACE.getName(), cbACE.getRole());
            doPaste(newACE, selectedNode, getTree());
        }
        else if(null != (cbObject.getTransferData(ProcessTreeSelection.statusFlavor)))
        {

            Status cbStatus = (Status)(cbObject.getTransferData(ProcessTreeSelection.statusFlavor));
            // A copy is pasted so that repeated pastes of one clipboard item never share a Status.
            Status newStatus = (Status)cbStatus.copy();
            doPaste(newStatus, selectedNode, getTree());
        }

        else if(null != (cbObject.getTransferData(ProcessTreeSelection.operandFlavor)))
        {

            Operand cbOperand = (Operand)(cbObject.getTransferData(ProcessTreeSelection.operandFlavor));
            // Rewrapped as a StudioOperand so that the paste code can cast it.
            Operand newOperand = new StudioOperand((Operand)cbOperand.copy());
            doPaste(newOperand, selectedNode, getTree());
        }
        else if(null != (cbObject.getTransferData(ProcessTreeSelection.policyFlavor)))
        {

            Policy cbPolicy = (Policy)(cbObject.getTransferData(ProcessTreeSelection.policyFlavor));
            Policy newPolicy = (Policy)cbPolicy.copy();
            doPaste(newPolicy, selectedNode, getTree());
        }
        else if(null != (cbObject.getTransferData(ProcessTreeSelection.processFlavor)))
        {
            // Passed without copying; the process paste only reads its label, description,
            // metadata and attributes.
            Process cbProcess = (Process)(cbObject.getTransferData(ProcessTreeSelection.processFlavor));
            doPaste(cbProcess, selectedNode, getTree());
        }
    }

    /**
     * This method pops out a user-friendly dialog to alert users not to paste a duplicated participant to the
     * existing one in a process when cutting or copying.
     * 
     * @param participant the participant that causes the problem
     */
    private static void showDuplicatedParticipantMessage(ACE participant)
    {
        // The participant is substituted into the message through the resource bundle's format
        // string.
        String msg = RB.formatString("process.tree.paticipant.paste.error.fmt.txt", participant);

        String title = RB.getString("actor.txt");

        JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

}
