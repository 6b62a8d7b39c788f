/*
 * Drives a dialog that binds a policy parameter to an operand of a process in the studio's process
 * tree. showDialog refills the process list from the root process and its descendants, seeds the
 * dialog from the parameter bean, and then shows it. Combo box events come back through
 * actionPerformed: a process change rebuilds the operand list, and an operand change loads that
 * operand's current value. Two label-path-to-id maps are rebuilt each time their lists are filled,
 * and they are the only route from a selected path back to an id. The OK button either updates an
 * operand that was picked by path or creates or updates an operand under the chosen process, then
 * writes the result into the bean.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandLengthException;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.graphics.PolicyParameterGraphicBean;
import com.ralnoro.workflow.studio.graphics.PolicyParameterOperandDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *  Class which adapts between the PolicyParameterOperandDialog and the
 *  Studio.
 */
 
public class PolicyParameterOperandDialogAdapter 
  implements ActionListener
{
private PolicyDialogAdapter policyDialogAdapter;
/**
 * The bean being edited is replaced on each showDialog call. doOKAction and doOperandChanged read
 * it, so showDialog must run before them.
 */
private PolicyParameterGraphicBean parameterBean;
/**
 * Maps each process label path offered in the process combo to its id. addProcesses replaces it,
 * doProcessChanged reads it, and the OK action reads it to find the owner of a newly named
 * operand.
 */
private Map processLabelPathMap = new HashMap();
/**
 * Maps each operand label path in the operand combo to its id. Each addOperands call replaces it,
 * so it holds only operands of the last selected process and of that process's ancestors.
 */
private Map operandLabelPathMap = new HashMap();
private PolicyParameterOperandDialog dialog;
private StudioFrameListener studioFrameListener;
/**
 * When true, showDialog attaches a new parameter's process to the tree root. showDialog resets it
 * to false, so the flag applies to a single showing.
 */
private boolean ownerIsSwimLane = false;

/** Constructor */
public PolicyParameterOperandDialogAdapter(
  PolicyDialogAdapter policyDialogAdapter,
  JDialog editProcessDialog,
  StudioFrameListener studioFrameListener)
{
  this.policyDialogAdapter = policyDialogAdapter;
  // Created once and reused by every showDialog call; it receives this adapter as its
  // ActionListener, so its events arrive in actionPerformed.
  this.dialog = new PolicyParameterOperandDialog(
    this,
    editProcessDialog,
    true);
  this.studioFrameListener = studioFrameListener;
}

/** 
 *  Show the dialog for the passed-in process.
 */
public void showDialog(
  PolicyParameterGraphicBean parameterBean,
  boolean isNew)
{
  // Stored first because the handlers for later dialog events read this bean.
  this.parameterBean = parameterBean;

  // Add the processes
  addProcesses();
  
  // The mediation map resolves ids to processes, operands and label paths; here it is used only to
  // find the label path of a new parameter's process.
  Map map = studioFrameListener.getTree().
    getDrawingMediator().getProcessMediationMap();

  // Seed the dialog
  
  // 1st the parameter name
  dialog.setParameterName(parameterBean.getName());

  // Next seed the process and operand label paths
  String operandLabelPath = parameterBean.getOperandLabelPath();
  // A bound parameter's process path is everything before the last slash. For example,
  // "Root/Sub/Rate" gives "Root/Sub", and a path with no slash gives an empty process.
  if (operandLabelPath != null)
  {
    int index = operandLabelPath.lastIndexOf("/");
    String process = "";
    if (index >= 0)
    {
      process = operandLabelPath.substring(0, index);
    }
    // The operand combo gets the full path, because addOperands lists and keys operands by their
    // full label paths, not by their last segment.
    String operand = operandLabelPath;
    dialog.setProcess(process);
    dialog.setOperand(operand);
  }
  else
  {
    // This is a new one, just put in the process and leave the rest blank
    DefaultMutableTreeNode policyNode = null;
    DefaultMutableTreeNode processNode = null;
    // For a new parameter the selected tree node is taken as the policy node. With no selection
    // the chained call throws NullPointerException, which falls back to the drawing's policies
    // node.
    if (isNew)
    {
      // Get the process node...
      try
      {
        policyNode = (DefaultMutableTreeNode)studioFrameListener.getTree().
          getSelectionPath().getLastPathComponent();
      }
      catch (NullPointerException npe)
      {
        // No selection, so fall back to the policies node of the drawing
        policyNode = studioFrameListener.getTree().getPoliciesNode(
          studioFrameListener.getTree().getRootNode());
      }
      // The policy node's parent is used as its process. A null parent means the node has no
      // owner, so the root node is used instead.
      processNode = (DefaultMutableTreeNode)policyNode.getParent();
      if (processNode == null)
      {
        // No parent, so use the root node as the process node
        policyNode = (DefaultMutableTreeNode)studioFrameListener.getTree().
          getSelectionPath().getLastPathComponent();
        processNode = (DefaultMutableTreeNode)studioFrameListener.
          getTree().getRootNode();
      }
    }
    else
    {
      // For an existing but unbound parameter, the process is the selected node's grandparent, two
      // levels up.
      policyNode = (DefaultMutableTreeNode)studioFrameListener.getTree().
        getSelectionPath().getLastPathComponent();
      processNode = (DefaultMutableTreeNode)policyNode.getParent().getParent();
    }
    if (ownerIsSwimLane == true)
    {
      // If the owner is a swimlane, just assign it to the root node.
      processNode = (DefaultMutableTreeNode)studioFrameListener.getTree().getRootNode();
      ownerIsSwimLane = false;
    }
    
    // The chosen node's user object must be a Process. If a label path is registered for it, that
    // path preselects the process combo; otherwise the combo is left as it was.
    Process process = (Process)processNode.getUserObject();
    LabelPath labelPath = ProcessMediation.getLabelPath(
      new WorkflowObjectId(process.getId()), map);
    if (labelPath != null)
    {
      String processLabelPath = labelPath.getPath();
      dialog.setProcess(processLabelPath);
    }     
  }
  // The bean's value is copied into the value field in both the bound and the new case.
  dialog.setValue(parameterBean.getValue());  
  dialog.pack();
  dialog.show();
  ownerIsSwimLane = false;
}

/**
 *  Populate processes combo box in dialog.
 */
public void addProcesses()
{
  // Builds the candidate set from the root's descendants and then adds the root id itself, so the
  // root process can also be chosen.
  ProcessNavigator navigator = studioFrameListener.getTree().
    getDrawingMediator().getProcessNavigator();
  DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)studioFrameListener.
    getTree().getRootNode();
  Process rootProcess = (Process)rootNode.getUserObject();
  Set set = navigator.getDescendantProcesses(new WorkflowObjectId(rootProcess.getId()));
  set.add(new WorkflowObjectId(rootProcess.getId()));
  
  Map map = studioFrameListener.getTree().
    getDrawingMediator().getProcessMediationMap();
  
  // Use a tree set to order the labels 
  TreeSet treeSet = new TreeSet();
  // A fresh map on each call keeps paths from an earlier state of the drawing from lingering.
  processLabelPathMap = new HashMap();
      
  Iterator iterator = set.iterator();
  while (iterator.hasNext())
  {
    WorkflowObjectId processId = (WorkflowObjectId)iterator.next();
    // Null ids and processes with no label path are skipped, so they cannot be listed or selected.
    // The TreeSet sorts the paths and drops duplicate ones, while the map keeps the last id put
    // for a duplicate path.
    if (processId == null) continue;
    LabelPath labelPath = ProcessMediation.getLabelPath(processId, map);
    if (labelPath == null) continue;
    String lp = labelPath.getPath();
    processLabelPathMap.put(lp, processId);
    treeSet.add(lp);    
  }
  dialog.setProcesses(treeSet);
}

/**
 *  Populate operands combo box in dialog.
 */
private void addOperands(WorkflowObjectId processId)
{
  // A null id arrives when the process combo text matches no known path; the operand list is then
  // left unchanged.
  if (processId == null) return;
  
  Map processMediationMap = studioFrameListener.getTree().
    getDrawingMediator().getProcessMediationMap();

  // Get the process
  Process process = ProcessMediation.getProcess(processId, processMediationMap);
  if (process == null) return;
  
  // Use a tree set to order the labels
  Iterator iterator = process.getOperands().iterator();
  TreeSet treeSet = new TreeSet();
  // Replaced on each call so that ids from a previously selected process are not matched.
  operandLabelPathMap = new HashMap();
  
  WorkflowObjectId id;
  Operand operand;
  LabelPath labelPath;
  while (iterator.hasNext())
  {
    id = (WorkflowObjectId)iterator.next();
    operand = ProcessMediation.getOperand(id, processMediationMap);
    if (operand == null) continue;
    labelPath = ProcessMediation.getLabelPath(id, processMediationMap);
    if (labelPath == null) continue;
    
    String lp = labelPath.getPath();
    // The label is the last path segment. For "Root/Rate", lastIndexOf gives 4 and the label is
    // "Rate"; a path with no slash is its own label.
    int index = lp.lastIndexOf("/");
    String operandLabel = null;
    if (index < 0)
    {
      operandLabel = lp;
    }
    else
    {
      operandLabel = lp.substring(index + 1);
    }
      
    // Operands labelled "Drawing", or starting with the policy operand prefix or the operand
    // metadata label, are kept out of the choices. The loop over ancestors below applies the same
    // three rules.
    if (operandLabel.trim().equals("Drawing")) continue;
    if (operandLabel.trim().indexOf(StudioPolicy.OPERAND_PREFIX) == 0) continue;
    if (operandLabel.trim().indexOf("SASWorkflow:Operand Meta Data") == 0) continue;
    treeSet.add(lp);
    operandLabelPathMap.put(lp, id);
  } 
  
  // Now add any from parent processes
  WorkflowObjectId parentProcessId = process.getParent(); 
  // Walks up through getParent until it reaches null or a process it cannot resolve. Operands are
  // taken from ancestors only when they have subtree scope. Full paths keep same-named operands
  // from different levels apart in the set.
  while (parentProcessId != null)
  {
    process = ProcessMediation.getProcess(parentProcessId, processMediationMap);
    if (process == null) break;
    iterator = process.getOperands().iterator();
  
    while (iterator.hasNext())
    {
      id = (WorkflowObjectId)iterator.next();
      if (id == null) continue;
      operand = ProcessMediation.getOperand(id, processMediationMap);
      if (operand == null) continue;
      
      // Only add subtree scope operands from parent processes
      if (operand.isSubtreeScope() == false) continue;
      
      labelPath = ProcessMediation.getLabelPath(id, processMediationMap);
      if (labelPath == null) continue;
      
      String lp = labelPath.getPath();
      int index = lp.lastIndexOf("/");
      String operandLabel = null;
      if (index < 0)
      {
        operandLabel = lp;
      }
      else
      {
        operandLabel = lp.substring(index + 1);
      }
        
      if (operandLabel.trim().equals("Drawing")) continue;
      if (operandLabel.trim().indexOf(StudioPolicy.OPERAND_PREFIX) == 0) continue;
      if (operandLabel.trim().indexOf("SASWorkflow:Operand Meta Data") == 0) continue;
      treeSet.add(lp);
      operandLabelPathMap.put(lp, id);
      } 
    
      parentProcessId = process.getParent();
    }
    dialog.setOperands(treeSet);
}

/** 
 *  Perform the OK action.  Check input values, if good then create or
 *  update the operand, and populate the parameter with all the data.
 */
private void doOKAction()
{
  // An empty or blank operand closes the dialog without touching the bean, so it acts as a cancel.
  String operandLabelPath = dialog.getOperand();
  if (operandLabelPath == null || operandLabelPath.trim().length() <= 0)
  {
    dialog.setVisible(false);
    dialog.dispose();
    return;
  }
  
  String processLabelPath = dialog.getProcess();
  String value = dialog.getValue();
  Map processMediationMap = studioFrameListener.getTree().
    getDrawingMediator().getProcessMediationMap();    

  // A slash marks a path picked from the operand list, meaning an existing operand. Text without a
  // slash is taken as a new operand name. For example, "Root/Rate" takes this branch and "Rate"
  // takes the else branch.
  if (operandLabelPath.indexOf("/") >= 0)
  {
    // The operand exists, just get it
    WorkflowObjectId operandId = 
      (WorkflowObjectId)operandLabelPathMap.get(operandLabelPath);
    // When the path is not in the operand map, an error is shown and the dialog stays open so the
    // entry can be corrected.
    if (operandId == null)
    {
      String message = RB.formatString(
        "CouldNotGetElementForLabelPath.fmt",
        "Operand", operandLabelPath);
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The id and path are stored before the operand is resolved and the value is applied. A
    // failure below still closes the dialog with the bean bound to this operand but with its old
    // value.
    parameterBean.setOperand(operandId);
    parameterBean.setOperandLabelPath(operandLabelPath);
    Operand operand = ProcessMediation.getOperand(operandId, processMediationMap);
    if (operand == null)
    {
      String message = RB.formatString(
        "ErrorGettingObject.fmt",
        "Operand", operandLabelPath);
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);
      dialog.setVisible(false);
      dialog.dispose();        
      return;
    }
    
    // Now push on the new value
    try
    {
      // setIndexValue throws OperandLengthException for a value the operand will not accept. The
      // dialog then closes and the bean's value is left as it was.
      operand.setIndexValue(value);
    }
    catch (OperandLengthException e)
    {
      String message = RB.getString("OperandValueSize.txt");
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);        
      dialog.setVisible(false);
      dialog.dispose();
      return;
    }
    parameterBean.setValue(value);
  }
  else
  {
    // Check the operand name being used.
    // Its valid if it's not "Drawing" and doesn't start with the operand prefix.
    if (operandLabelPath.trim().equals("Drawing"))
    {
      // The checks on a typed name return without closing, so the user can edit the name and press
      // OK again.
      String message = RB.formatString(
        "LabelIsNotDrawing.fmt", "Operand");
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (operandLabelPath.trim().indexOf(StudioPolicy.OPERAND_PREFIX) == 0)
    {
      String message = RB.formatString(
        "LabelBeginRestriction.fmt", 
        "Operand", StudioPolicy.OPERAND_PREFIX);
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    // Get the owner process
    WorkflowObjectId processId = 
      (WorkflowObjectId)processLabelPathMap.get(processLabelPath);
    // The owner is the process combo text looked up in the map that addProcesses filled. Text that
    // is not in that map gives null, which is reported, logged, and closes the dialog.
    if (processId == null)
    {
      String message = RB.formatString(
          "CouldNotGetElementForLabelPath.fmt", 
          "Activity", processLabelPath);
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);
      Studio.logger.error(message);
      dialog.setVisible(false);
      dialog.dispose();        
      return;
    }
    Process process = (Process)ProcessMediation.getProcess(
      processId, processMediationMap);
    if (process == null)
    {
      String message = RB.formatString("ErrorCreatingObject.fmt", 
        "Activity", processLabelPath);
      JOptionPane.showMessageDialog(dialog, message,
        RB.getString("Error.window.title.txt"),
        JOptionPane.ERROR_MESSAGE);
      dialog.setVisible(false);
      dialog.dispose();
      return;
    }

    // Create the operand unless one with this label already exists
    WorkflowObjectId operandId = null;
    // A new operand gets a unique id, the typed label and the value. The value is set before
    // anything is registered, so a value that is too long aborts before the process or the map
    // changes. Subtree scope lets child processes list it through the parent walk in addOperands.
    if (ProcessMediation.containsOperand(process, operandLabelPath, 
      processMediationMap) == false)
    {
      StudioOperand operand = new StudioOperand();
      operandId = new WorkflowObjectId(UniqueId.getId());
      operand.setId(operandId.getId());
      operand.setLabel(operandLabelPath);
      try
      {
        operand.setIndexValue(value);
      }
      catch (OperandLengthException e)
      {
        String message = RB.getString("OperandValueSize.txt");
        JOptionPane.showMessageDialog(dialog, message,
          RB.getString("Error.window.title.txt"),
          JOptionPane.ERROR_MESSAGE);        
        dialog.setVisible(false);
        dialog.dispose();
        return;
      }
      operand.setSubtreeScope(true);
      // Links the process and the operand both ways and registers the operand in the mediation map
      // before the tree is touched.
      process.addOperand(operandId);
      operand.setProcess(processId);
      processMediationMap.put(operandId, operand);
      
      // Get the tree node for the process
      DefaultMutableTreeNode processNode = 
        studioFrameListener.getTree().getTreeNodeForProcess(process);
      // By this point the operand is already registered with the process and the map; a missing
      // tree node only stops the tree insertion.
      if (processNode == null)
      {
        String message = RB.formatString("ErrorCreatingObject.fmt", 
          "Operand", operandLabelPath);
        JOptionPane.showMessageDialog(dialog, message,
          RB.getString("Error.window.title.txt"),
          JOptionPane.ERROR_MESSAGE);

        message = RB.formatString(
          "CouldNotGetElementForLabelPath.fmt", 
          processLabelPath);
        Studio.logger.error(message);
        dialog.setVisible(false);
        dialog.dispose();        
        return;
      }
      
      // Now create the tree node
      DefaultMutableTreeNode operandsNode =
        studioFrameListener.getTree().getOperandsNode(processNode);
      DefaultMutableTreeNode operandNode =
        studioFrameListener.getTree().createNodeWithACL(operand);
      DefaultTreeModel treeModel = (DefaultTreeModel)studioFrameListener.
        getTree().getModel();
      // Inserts at the sorted position under the process's operands node, so the tree view shows
      // the new operand.
      ProcessTree.doSortedTreeInsert(treeModel, operandsNode, operandNode);
    }
    else
    {
      // If an operand with this label already exists, it is reused: its id is kept and its value
      // is overwritten.
      Operand operand = ProcessMediation.getOperandUsingLabel(process, 
        operandLabelPath, processMediationMap);
      if (operand != null)
      {
        operandId = new WorkflowObjectId(operand.getId());
        try
        {
          operand.setIndexValue(value);
        }
        catch (OperandLengthException e)
        {
          String message = RB.getString("OperandValueSize.txt");
          JOptionPane.showMessageDialog(dialog, message,
            RB.getString("Error.window.title.txt"),
            JOptionPane.ERROR_MESSAGE);        
          dialog.setVisible(false);
          dialog.dispose();
          return;
        }
      }
    }  
    // At this point we have an operand created for the parameter
    parameterBean.setOperandLabelPath(processLabelPath + "/" + operandLabelPath);
    parameterBean.setOperand(operandId);
    parameterBean.setValue(value);
  }
  
  // Close the dialog
  dialog.setVisible(false);
  dialog.dispose();
}

/**
 *  Handle the processs changed action.
 */
private void doProcessChanged()
{
  if (dialog != null)
  {
    String lp = dialog.getProcess();
    // Combo text that matches no process path gives a null id, which addOperands ignores.
    WorkflowObjectId id = (WorkflowObjectId)processLabelPathMap.get(lp);
    addOperands(id);
  }
}

/**
 *  Handle the operand changed action.
 */
private void doOperandChanged()
{
  if (dialog != null)
  {
    String lp = dialog.getOperand();
    // The value field follows the operand selection. An empty selection clears the field, a typed
    // name keeps the bean's value, and a known path shows that operand's current value. A path or
    // operand that cannot be resolved shows an empty value.
    if (lp == null || lp.length() <= 0)
    {
      dialog.setValue("");
      return;
    }
    if (lp.indexOf("/") < 0)
    {
      // Must be a new one, just use the parameter's current value
      dialog.setValue(parameterBean.getValue());
      return;
    }
    WorkflowObjectId id = (WorkflowObjectId)operandLabelPathMap.get(lp);
    if (id == null)
    {
      dialog.setValue("");
      return;
    }
    Map processMediationMap = studioFrameListener.getTree().
      getDrawingMediator().getProcessMediationMap();    
    Operand operand = ProcessMediation.getOperand(id, processMediationMap);
    if (operand == null)
    {
      dialog.setValue("");
      return;
    }
    dialog.setValue(operand.getIndexValue());
  }
}

/**
 *  Handle all actions performed by this dialog.
 */
public void actionPerformed(ActionEvent event)
{
  String actionCommand = event.getActionCommand();
  // Any button event is treated as OK, whatever its action command. Combo box events are told
  // apart by their command strings, and any other command is ignored.
  if (event.getSource() instanceof JButton)
  {
    doOKAction();
  }
  else if (event.getSource() instanceof JComboBox)
  {  
    if (actionCommand.equals("processChanged"))
    {
      doProcessChanged();
    }
    else if (actionCommand.equals("selectedOperandChanged"))
    {
      doOperandChanged();
    }
  }
}

}
