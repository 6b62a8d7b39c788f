/*
 * Builds and wires the studio's DrawingPanel instances, each tied to a shared DrawingMediator, a
 * ProcessMediator and a node of the ProcessTree. One path creates a blank top-level process seeded
 * with default operands and predefined statuses. Another builds a top-level process from XML. The
 * rest open subprocess panels that reuse the parent panel's mediator and register themselves with
 * both the mediator and the parent panel. The XML subprocess path merges a loaded process into an
 * existing subprocess node: it moves activities, operands, statuses, policies and ACEs across,
 * repairs policy parameter label paths, copies metadata and then loads the drawing.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DrawingListener;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreeAdapter;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.policy.PolicyPanel;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Factory for creating DrawingPanel instances.<br>
 * <br>
 * Centralizes creation of DrawingPanel instances and their associated objects.
 * 
 * 
 */
public class DrawingFactory {

  /**
   * Logger for the class.
   */
  private static Logger logger = Logger.getLogger(DrawingFactory.class);

  /**
   * Drawing counter for assigning unique name to "UNTITLED" process.
   */
  private static int drawingNbr = 0;
  
  /**
   * Separator for the title of subprocess tabs.
   * For example, workflow:unittest:someprocess.
   */
  private static String strTabsTitleSeparator = null;

  
  /**
   * Creates a new DrawingPanel instance.
   * 
   * @param studioFrameListener
   * @param drawingListener
   * @param treeCarrier
   * 
   * @return new DrawingPanel instance.
   */
  public static DrawingPanel createNewDrawingPanel(
      StudioFrameListener studioFrameListener,
      DrawingListener drawingListener, TreeAdapter treeCarrier) {
    
    // The separator is stored in a static field because the indicator branch of
    // createNewSubprocessDrawingPanel reads it when joining ancestor labels into a tab title.
    strTabsTitleSeparator = Utils.config.getProperty("tabs.title.separator", ":");
    
    DrawingPanel dp = new DrawingPanel(studioFrameListener, true);
    // The panel becomes the current drawing panel before the mediator and process exist, so later
    // calls in this method see it as current.
    StudioFrameListener.setCurrentDrawingPanel(dp);
    DrawingMediator dm = new DrawingMediator(studioFrameListener);
    studioFrameListener.addToDrawingMediatorList(dm);
    dp.setDrawingMediator(dm);
    // The counter is pre-incremented and never reset, so the first untitled drawing gets number 1,
    // the next gets 2, and so on for the life of the class.
    String processName = RB.formatString("DrawingFactory.untitled.fmt", String
        .valueOf(++drawingNbr));
    // The process is registered in the mediator's own mediation map, so the predefined operands
    // and statuses added below share that map.
    Process process = ProcessMediation.createProcess(processName, null, dm
        .getProcessMediationMap());
    Utils.setProcessPropertiesInfo(process, true);
    dm.setTitle(processName);
    ProcessTree pt = new ProcessTree(treeCarrier, dm, process);
    // The root node is mapped to this panel before the tree is installed, so mediator lookups by
    // node resolve to the new panel.
    dm.addToDrawingPanelMap(pt.getRootNode(), dp);
    // The tree is installed and filled with defaults while holding the ProcessTree's monitor, so
    // code that also synchronizes on it waits until operands and statuses are in place.
    synchronized (pt) {
      StudioFrameListener.getFrame().setTree(pt);
      loadPredefinedOperands(dm, pt);
      loadPredefinedStatuses(dm, pt);
    }
    // The ProcessMediator is linked to the root node and mediator only after the tree is
    // populated.
    dp.getProcessMediator().setProcessNode(pt.getRootNode());
    dp.getProcessMediator().setDrawingMediator(dm);
    dp.setName(processName);
    // A fresh untitled drawing starts with no pending changes to save.
    dp.setShouldSave(false);
    return dp;
  }

  /**
   * Creates a new DrawingPanel instance preloaded with a drawing from an XML
   * representation.
   * 
   * @param studioFrameListener
   * @param drawingListener
   * @param treeCarrier
   * @param xml XML process representation.
   * 
   * @return new DrawingPanel instance.
   * 
   * @throws ProcessMediationObjectConstructionException
   * @throws NullPointerException process data is missing from XML
   */
  public static DrawingPanel createNewDrawingPanel(StudioFrameListener studioFrameListener,
      DrawingListener drawingListener, TreeAdapter treeCarrier, String xml) 
    throws ProcessMediationObjectConstructionException, NullPointerException {

    DrawingPanel dp = new DrawingPanel(studioFrameListener, false);
    StudioFrameListener.setCurrentDrawingPanel(dp);
    DrawingMediator dm = new DrawingMediator(studioFrameListener);
    dp.setDrawingMediator(dm);
    // The mediator parses the XML into the process before any tree exists, and the tree is then
    // built from that process.
    Process process = dm.loadDrawingFromXML(xml);

    ProcessTree pt = new ProcessTree(treeCarrier, dm, process);
    dm.addToDrawingPanelMap(pt.getRootNode(), dp);
    dp.setName(process.getLabel());
    dp.getProcessMediator().setProcessNode(pt.getRootNode());
    dp.getProcessMediator().setDrawingMediator(dm);
    
    // The figures are loaded only after the ProcessMediator knows its node and mediator, because
    // loading draws into this panel.
    dm.loadDrawingFromProcess();
    // Swimlane policies are re-applied to the loaded activities so they match each lane's current
    // setting.
    doSwimlaneFigCheck(dp);

    // Marks the loaded process as a top-level process; transferMetadata sets the same attribute to
    // "subprocess" on merged subprocesses.
    process.putAttribute("Type", "process");
    studioFrameListener.addToDrawingMediatorList(dm);

    StudioFrameListener.getFrame().setTree(pt);
    // Labeled-entity info is loaded after the tree is installed on the frame, and orphaned entries
    // are removed right after it.
    dm.loadLabeledEntityInfo(process);
    dm.removeOrphanedLabeledEntity();
    return dp;
  }
  
  /**
   * Creates a new DrawingPanel for a subprocess.
   * 
   * @param studioFrameListener
   * @param processNode node for subprocess
   * @param parentDP parent DrawingPanel of subprocess DrawingPanel
   * @param indicator <code>true</code> to build the tab title from the
   * process hierarchy and load the stored drawing of the subprocess.
   * 
   * @return new DrawingPanel.
   */
  public static DrawingPanel createNewSubprocessDrawingPanel(
      StudioFrameListener studioFrameListener,
      DefaultMutableTreeNode processNode, DrawingPanel parentDP,
      boolean indicator) {

    // A subprocess panel shares the parent's DrawingMediator, so both panels use one mediation map
    // and one tree.
    DrawingMediator dm = parentDP.getDrawingMediator();
    DrawingPanel dp = new DrawingPanel(studioFrameListener, indicator);
    
    // With indicator set, the title shows the full ancestor chain and the stored drawing is loaded
    // below; otherwise only the process's own label is used.
    if (indicator) {
      // Construct subprocess name label.
      String subprocessName = "";
      Process subprocess = (Process) processNode.getUserObject();
      subprocessName = subprocess.getLabel();
      if (null != subprocess.getParent()) {
        Map processMediationMap = dm.getProcessMediationMap();
        // The loop walks parent ids up to the root, prepending each ancestor label. With separator
        // ":" and chain A, B, C it yields "B:C" and then "A:B:C".
        while (null != subprocess.getParent()) {
          WorkflowObjectId parentId = subprocess.getParent();
          subprocess = (Process) parentId
              .dereference(processMediationMap);
          subprocessName = subprocess.getLabel()
              + strTabsTitleSeparator + subprocessName;
        }
      }
      dp.setName(subprocessName);
      dm.setTitle(subprocessName);
    } else {
      dm.setTitle(((Process) processNode.getUserObject()).getLabel());
      dp.setName(((Process) processNode.getUserObject()).getLabel());
    }
    
    dp.setDrawingMediator(dm);
    dp.setProcessNode(processNode);
    // The panel is registered with the parent panel and with the mediator's node map so both can
    // find it later by processNode.
    parentDP.addSubprocessDrawingPanel(processNode, dp);
    dp.setParentDrawingPanel(parentDP);
    dp.getProcessMediator().setDrawingMediator(dm);
    dp.getProcessMediator().setProcessNode(processNode);
    dm.addToDrawingPanelMap(processNode, dp);
    
    if (indicator) {
      XMLDrawingManager xdm = dm.getXMLDrawingManager();
      xdm.setProcessMediationMap(dm.getProcessMediationMap());
      try {
        // The drawing is loaded only when the process carries "Drawing" metadata; a construction
        // failure is logged and the panel is still returned, empty.
        if (null != ((Process) processNode.getUserObject()).getMetadata("Drawing")) {
          xdm.loadDrawingFromProcess(processNode, dp, false);
        }
      } catch (ProcessMediationObjectConstructionException e) {
        logger.error("Error occurs when load drawing from process");
      }
    }
    
    StudioFrameListener.setCurrentDrawingPanel(dp);
    return dp;
  }

  /**
   * Creates a new DrawingPanel for a subprocess.
   * 
   * @param frameListener
   * @param processNode node for subprocess
   * @param parentDP parent DrawingPanel of subprocess DrawingPanel
   * @param processXML process XML data of Subprocess
   * 
   * @return new DrawingPanel
   * @throws Exception process could not be created
   */
  public static DrawingPanel createNewSubprocessDrawingPanel(
      StudioFrameListener frameListener, DefaultMutableTreeNode processNode,
      DrawingPanel parentDP, String processXML) throws Exception {
    // The loaded process is registered through the parent's mediator, so its operands, statuses
    // and policies can be resolved through that same mediation map below.
    DrawingMediator parentDM = parentDP.getDrawingMediator();    
    Process process = parentDM.loadDrawingFromXML(processXML);
    if (null == process) {
      throw new Exception("Could not create process from xml."); //$NON-NLS-1$
    }
    DrawingPanel dp = new DrawingPanel(frameListener, false);
    dp.setName(process.getLabel());
    dp.setDrawingMediator(parentDM);
    dp.getProcessMediator().setDrawingMediator(parentDM);
    dp.getProcessMediator().setProcessNode(processNode);
    parentDM.addToDrawingPanelMap(processNode, dp);
    parentDP.addSubprocessDrawingPanel(processNode, dp);
    dp.setParentDrawingPanel(parentDP);
    Process parentProcess = (Process) processNode.getUserObject();
    ProcessTree pt = frameListener.getTree();
    // The parent mediator stops listening while the new process node is built, so it gets no tree
    // events for the temporary node, and it is re-added right after.
    pt.getModel().removeTreeModelListener(parentDM);
    DefaultMutableTreeNode pn1  = pt.createPopulatedProcessNode(process);
    pt.getModel().addTreeModelListener(parentDM);
    // Moved activities go under the Subprocesses branch of the existing node, not under the newly
    // built node.
    DefaultMutableTreeNode spNode =
      ProcessTree.getSubprocessesNode(processNode);
    StudioFrameListener.setCurrentDrawingPanel(dp);
    Map proMedMap = dp.getDrawingMediator().getProcessMediationMap();
    DefaultTreeModel treeModel = (DefaultTreeModel) pt.getModel();
    // compute subprocesses
    DefaultMutableTreeNode pn = (DefaultMutableTreeNode)pn1.getChildAt(ProcessTree.ACTIVITIES_NODE);                 
    // The count is taken once, and each pass reads the first child, so the loop counts on each
    // sorted insert moving pn2 out of pn.
    int pcc = pn.getChildCount();              
    for(int i=0;i<pcc;i++) {
    	DefaultMutableTreeNode pn2 = (DefaultMutableTreeNode) pn.getFirstChild();
    	ProcessTree.doSortedTreeInsert(treeModel, spNode, pn2, parentDM);                  
    	// Each moved activity is re-parented to the existing process and recorded as one of its
    	// subprocesses, so both sides of the link stay consistent.
    	pt.setSelectionPath(new TreePath(pn1.getPath()));
        ((Process)pn2.getUserObject()).
          setParent(new WorkflowObjectId(parentProcess.getId()));
        parentProcess.addSubprocess(new WorkflowObjectId(
            ((Process)pn2.getUserObject()).getId()));
    }
    // compute operands
    pn = (DefaultMutableTreeNode) processNode.getChildAt(ProcessTree.OPERANDS_NODE);
    // Null operand ids are skipped; each operand found is inserted in sorted order, added to the
    // existing process and re-owned by it.
    Iterator oIter = process.getOperands().iterator();
    while (oIter.hasNext()) {
      WorkflowObjectId oId = (WorkflowObjectId) oIter.next();
      if (null == oId) {
        continue;
      }
      Operand op = ProcessMediation.getOperand(oId, proMedMap);
      DefaultMutableTreeNode pn0 = new DefaultMutableTreeNode(op);
      ProcessTree.doSortedTreeInsert(treeModel, pn, pn0);
      parentProcess.addOperand(new WorkflowObjectId(op.getId()));
      op.setProcess(new WorkflowObjectId(parentProcess.getId()));
      parentDM.addToProcessMediationMap(op);
    }
    
    // compute statuses
    pn = (DefaultMutableTreeNode) processNode.getChildAt(ProcessTree.STATUSES_NODE);
    Iterator sIter = process.getStatuses().iterator();
    while (sIter.hasNext()) {
      WorkflowObjectId sId = (WorkflowObjectId) sIter.next();
      if (null == sId) {
        continue;
      }
      // Statuses follow the same steps as operands, except the original id object is reused when
      // adding to the parent process.
      Status st = ProcessMediation.getStatus(sId, proMedMap);
      DefaultMutableTreeNode pn0 = new DefaultMutableTreeNode(st);
      ProcessTree.doSortedTreeInsert(treeModel, pn, pn0);
      parentProcess.addStatus(sId);
      st.setProcess(new WorkflowObjectId(parentProcess.getId()));
      parentDM.addToProcessMediationMap(st);
    }
    
    // compute policies
    pn = (DefaultMutableTreeNode) processNode.getChildAt(ProcessTree.POLICIES_NODE);
    Iterator pIter = process.getPolicies().iterator();
    while (pIter.hasNext()) {
      WorkflowObjectId pId = (WorkflowObjectId) pIter.next();
      if (null == pId) {
        continue;
      }
      // Policies are moved the same way; their parameters are repaired after all loops finish,
      // once the label paths can be resolved.
      Policy pol = ProcessMediation.getPolicy(pId, proMedMap);
      DefaultMutableTreeNode pn0 = new DefaultMutableTreeNode(pol);
      ProcessTree.doSortedTreeInsert(treeModel, pn, pn0);
      parentProcess.addPolicy(pId);
      pol.setProcess(new WorkflowObjectId(parentProcess.getId()));
      parentDM.addToProcessMediationMap(pol);
    }
    
    // compute aces
    pn = (DefaultMutableTreeNode) processNode.getChildAt(ProcessTree.ACL_NODE);
    Iterator acIter = process.getACL().iterator();
    while (acIter.hasNext()) {
      ACE p2 = (ACE) acIter.next();
      if (null == p2) {
        continue;
      }
      // Each ACE is copied from its type, name and role, and the copy is used for both the tree
      // node and the owner's ACL.
      ACE p = new ACE( p2.getType(),p2.getName(), p2.getRole() );
      DefaultMutableTreeNode pn0 = new DefaultMutableTreeNode(p);
      ProcessTree.doSortedTreeInsert(treeModel, pn, pn0);
      // The owner is the object on the ACL branch's parent node, here the existing process; its
      // ACL is created on first use when it is null.
      DefaultMutableTreeNode pn3 = (DefaultMutableTreeNode) pn.getParent();
      Object pn3o = pn3.getUserObject();
      if(pn3o instanceof Process) {
    	  if(((Process) pn3o).getACL()== null) {
    	  ((Process) pn3o).setACL(new ACL());
      }
        ((Process) pn3o).getACL().add(p);
      } else if(pn3o instanceof Operand) {
    	  if(((Operand) pn3o).getACL()== null) {
        	  ((Operand) pn3o).setACL(new ACL());
    	  }
    	 ((Operand) pn3o).getACL().add(p);
      } else if(pn3o instanceof Status) {
    	  if(((Status) pn3o).getACL()== null) {
        	  ((Status) pn3o).setACL(new ACL());
    	  }
    	 ((Status) pn3o).getACL().add(p);
      } else if(pn3o instanceof Policy) {
    	  if(((Policy) pn3o).getACL()== null) {
        	  ((Policy) pn3o).setACL(new ACL());
    	  }
    	 ((Policy) pn3o).getACL().add(p);
      }
      
      
    }

    // The mapper resolves ids to label paths through the parent's mediation map, which now holds
    // the moved objects.
    ClientIdToLabelPathMapper idToPathMapper = new ClientIdToLabelPathMapper(
        parentDM.getProcessMediationMap());
    WorkflowObjectId basePId = new WorkflowObjectId(parentProcess.getId());
    // The parent's label path is the base that policy parameter values are rewritten against.
    String baseProcessLabel = 
      ProcessMediation.getLabelPath(basePId, idToPathMapper).getPath();
    // Parameters that pointed at the loaded process's id are redirected to the parent process's
    // id, covering the parent and its subprocesses recursively.
    repairPolicyParameterValues(parentProcess, baseProcessLabel,  
        parentDM.getProcessMediationMap(), idToPathMapper, 
        new WorkflowObjectId(process.getId()), basePId);
    XMLDrawingManager xdm = parentDM.getXMLDrawingManager();
    xdm.setProcessMediationMap(parentDM.getProcessMediationMap());
    // Metadata, including the stored drawing, is copied onto the parent process before the drawing
    // is loaded from that node.
    transferMetadata(parentProcess, process);
    xdm.loadDrawingFromProcess(processNode, dp, false);
    doSwimlaneFigCheck(dp);
    // Update conditions.
    parentDM.getConditionAdapter().updateAllConditions(
        dp.getProcessMediator(), 
        (Process) processNode.getUserObject(), parentDM);
    StudioFrameListener.setCurrentDrawingPanel(dp);
    return dp;
  }  
  
  /**
   * Loads the default operands.
   * 
   * @param dm
   * @param pt
   */
  private static void loadPredefinedOperands(DrawingMediator dm,
      ProcessTree pt) {
    
    // With no default operands the method returns before touching the tree.
    Collection operands = ResourceLoader.getDefaultOperands();
    if (operands.isEmpty()) {
      return;
    }
    DefaultMutableTreeNode pn = pt.getOperandsNode(pt.getRootNode());
    DefaultTreeModel treeModel = (DefaultTreeModel) pt.getModel();
    Process process = (Process) pt.getRootNode().getUserObject();
    WorkflowObjectId processId = new WorkflowObjectId(process.getId());
    Iterator iter = operands.iterator();
    while (iter.hasNext()) {
      StudioOperand origOp = (StudioOperand) iter.next();
      // Each default is turned into a new StudioOperand with its own id, so the process gets its
      // own operand objects instead of the defaults.
      StudioOperand toOp = new StudioOperand(origOp);
      WorkflowObjectId tempId = new WorkflowObjectId(toOp.getId());
      process.addOperand(tempId);
      toOp.setProcess(processId);
      // The data type is copied across from the default onto the new operand.
      toOp.setDataType(origOp.getDataType());
      dm.addToProcessMediationMap(toOp);
      // The operand is registered in the mediation map before its node is inserted in sorted order
      // under the Operands branch.
      ProcessTree.doSortedTreeInsert(treeModel, pn, new DefaultMutableTreeNode(toOp));
    }
  }

  /**
   * Creates a new DrawingPanel for an existing subprocess node and loads its
   * drawing from the process.
   * 
   * @param studioFrameListener
   * @param processNode node for subprocess
   * @param parentDP parent DrawingPanel of subprocess DrawingPanel
   * 
   * @return new DrawingPanel, or <code>null</code> if the node has no process.
   */
  public static DrawingPanel createNewSubprocessDrawingPanel(
      StudioFrameListener studioFrameListener,
      DefaultMutableTreeNode processNode, DrawingPanel parentDP) {
    // Like the other subprocess builders, this one reuses the parent's mediator and so shares its
    // mediation map.
    DrawingMediator dm = parentDP.getDrawingMediator();
    Process process = (Process) processNode.getUserObject();
    // A node with no user object gets no panel, and the caller receives null.
    if (null == process) {
      logger.error("No drawing data in process.");
      return null;
    }
    DrawingPanel dp = new DrawingPanel(studioFrameListener, false);
    dp.setName(process.getLabel());
    dp.setDrawingMediator(dm);
    dp.getProcessMediator().setDrawingMediator(dm);
    dp.getProcessMediator().setProcessNode(processNode);
    dm.addToDrawingPanelMap(processNode, dp);
    parentDP.addSubprocessDrawingPanel(processNode, dp);
    dp.setParentDrawingPanel(parentDP);
    XMLDrawingManager xdm = dm.getXMLDrawingManager();
    xdm.setProcessMediationMap(dm.getProcessMediationMap());
    try {
      // This call does not check for "Drawing" metadata first, and a construction failure is
      // ignored without logging.
      xdm.loadDrawingFromProcess(processNode, dp, false);
    } catch (ProcessMediationObjectConstructionException e) {
      // The panel is still returned without the stored drawing.
    }
    doSwimlaneFigCheck(dp);
    StudioFrameListener.setCurrentDrawingPanel(dp);
    return dp;
  }

  /**
   * Loads standard predefined statuses.
   * 
   * @param dm
   * @param pt
   */
  private static void loadPredefinedStatuses(DrawingMediator dm,
      ProcessTree pt) {
    // One Status is made per entry of Constants.PREDEFINED_STATUSES, each with an empty
    // description, the given label and ownership by the root process.
    DefaultMutableTreeNode pn = pt.getStatusesNode(pt.getRootNode());
    DefaultTreeModel treeModel = (DefaultTreeModel) pt.getModel();
    Process process = (Process) pt.getRootNode().getUserObject();
    WorkflowObjectId processId = new WorkflowObjectId(process.getId());

    int statusesCnt = Constants.PREDEFINED_STATUSES.length;
    for (int i = 0; i < statusesCnt; ++i) {
      Status s = new Status();
      s.setLabel(Constants.PREDEFINED_STATUSES[i]);
      s.setDescription("");
      WorkflowObjectId tempId = new WorkflowObjectId(s.getId());
      process.addStatus(tempId);
      s.setProcess(processId);
      // Each status is placed in the mediation map before its node is inserted, so lookups by id
      // succeed once the tree shows it.
      dm.addToProcessMediationMap(s);
      ProcessTree.doSortedTreeInsert(treeModel, pn, new DefaultMutableTreeNode(s));
    }
  }
  
  /**
   * Ensures that all activities with policies in a swimlane fig are get the 
   * proper policies.
   * 
   * @param dp DrawingPanel of drawing.
   */
  private static void 
      doSwimlaneFigCheck(DrawingPanel dp) {
    // Every activity in every swimlane is visited. Its swimlane policy is removed first and
    // re-added only when the lane uses a policy, so lanes with the flag off end with none.
    Enumeration eSwimlaneFig = dp.getEditor().getSwimLanes();
    ProcessTree pt = dp.getDrawingMediator().getProcessTree();
    SwimLaneFig slf;
    ProcessFig pf;
    Enumeration eActivities;
    while (eSwimlaneFig.hasMoreElements()) {
      slf = (SwimLaneFig) eSwimlaneFig.nextElement();
      eActivities = slf.getActivities();
      while (eActivities.hasMoreElements()) {
        pf = (ProcessFig) eActivities.nextElement();
        SwimLaneManager.removeStudioPolicy(pt, pf, slf);
        if (slf.getUsePolicy()) {
          SwimLaneManager.updatePolicy(pt, slf, pf);
        }
      }
    }
  }

  /**
   * Validates that a policy has proper parameter values and repairs miscoded
   * labelpaths.
   * 
   * @param p - Process with policy to check.
   * @param baseProcessLabel - The base path. 
   */
  private static void 
      repairPolicyParameterValues(Process p, 
      String baseProcessLabel, Map proMedMap, 
      ClientIdToLabelPathMapper clientMapper, WorkflowObjectId otherProcessId,
      WorkflowObjectId newProcessId) {

    // Each policy id is resolved through proMedMap and cast to StudioPolicy.
    Iterator iter = p.getPolicies().iterator();
    while (iter.hasNext()) {
      WorkflowObjectId id = (WorkflowObjectId) iter.next();
      StudioPolicy tp = (StudioPolicy) proMedMap.get(id);
      
      String policyType = StringUtils.trimToNull(tp.getPolicyType());
      // If the policy type is missing, we cannot provide valid values for the 
      // parameters. If we cannot create valid parameter values, we should 
      // terminate the method.
      if (null == policyType) {
        logger.fatal("Policy '" + tp.getLabel() + "' has no data type and can have invalid parameter values.");
        return;
      }
      
      // If the policy type is invalid, we cannot provide valid values for the
      // parameters. If we cannot create valid parameter values, we should 
      // terminate the method. 
      if (!PolicyPanel.POLICIES.contains(policyType)) {
        logger.fatal("Policy '" + tp.getLabel() + "' has an invalid action type, '" + policyType + "'.");
        return;
      }
      
      // Only parameters whose data type is Process, Operand, Status or Policy (any case) hold
      // label paths and are rewritten; a null value is left alone.
      Map params = tp.getParameters();
      Iterator curParamIter = params.keySet().iterator();
      
      PolicyParameterBean p3 = null;
      String str = null;
      int slashIndex = -1;
      String correctedPath = null;
      while (curParamIter.hasNext()) {
        String curParamKey = (String) curParamIter.next();
        p3 = (PolicyParameterBean) params.get(curParamKey);
        String dType = p3.getDataType();
        if (dType.equalsIgnoreCase("Process") ||
            dType.equalsIgnoreCase("Operand") ||
            dType.equalsIgnoreCase("Status") ||
            dType.equalsIgnoreCase("Policy")) {
          str = p3.getValue();
          if (null == str) {
            continue;
          }
          slashIndex = str.indexOf("/");
          correctedPath = baseProcessLabel;
          // A value without "/" becomes the base label. With a slash, the part before it is
          // swapped for the base: "old/Op1" with base "main" becomes "main/Op1".
          if (slashIndex == -1) {
            str = correctedPath;
          } else {
            str = replaceFirst(str.substring(0, slashIndex), 
                correctedPath, str);
          }
          p3.setValue(str);
          
          // When the parameter holds an object id, its resolved label path replaces the string fix
          // above; an id equal to otherProcessId is first switched to newProcessId.
          WorkflowObjectId paramId = p3.getProcessMediationObjectId();
          if (null != paramId) {
            if (paramId.equals(otherProcessId)) {
              paramId = newProcessId;
            }
            LabelPath lPath = ProcessMediation.getLabelPath(paramId, 
                clientMapper);
            // If the id no longer resolves, the error names the policy's own label path and the
            // parameter keeps the string-repaired value.
            if (null == lPath) {
              lPath = ProcessMediation.getLabelPath(
                  new WorkflowObjectId(tp.getId()), clientMapper);
              logger.error(new StringBuilder().append(StudioFrame.APP_NAME)
                  .append(" was not able to repair the parameter")
                  .append(" for the policy, ").append(lPath.getPath())
                  .toString());
              continue;
            } else {
              p3.setProcessMediationObjectId(paramId);
              p3.setValue(lPath.getPath());
            }
          }
        }
      }
    }
    // The same repair recurses into every subprocess of p, using the same base label and id
    // mapping.
    iter = p.getSubprocesses().iterator();
    while (iter.hasNext()) {
      WorkflowObjectId spId = (WorkflowObjectId) iter.next();
      Process sp = (Process) proMedMap.get(spId);
      repairPolicyParameterValues(sp, baseProcessLabel,proMedMap, clientMapper,
          otherProcessId, newProcessId);
    }
  }      
  
  /**
   * Copies metadata and attributes from one process to another and marks
   * the receiver as a subprocess.
   */
  private static void transferMetadata(Process to, Process from) {
    Map m = from.getMetadata();
    Iterator iter = m.keySet().iterator();
    String key;
    while (iter.hasNext()) {
      key = (String) iter.next();
      // Keys already on the receiver are overwritten by the source's values, for metadata and for
      // attributes alike.
      to.putMetadata(key, from.getMetadata(key));
    }
    m = from.getAttributes();
    iter = m.keySet().iterator();
    while (iter.hasNext()) {
      key = (String) iter.next();
      to.putAttribute(key, from.getAttribute(key));
    }
    // Set last so it replaces any "Type" copied from the source.
    to.putAttribute("Type", "subprocess");
  }
  
  /**
   * Scans through source and replaces the first instance of strToFind
   * with strToCopy.
   * 
   * @param strToFind
   * @param strToCopy
   * @param sourceStr
   * @return Corrected source.
   */
  private static String replaceFirst(String strToFind, String strToCopy,
      String sourceStr) {
    
    // An empty search string makes the replacement a prefix: find "", copy "root", source "x"
    // gives "rootx".
    if (0 == strToFind.length()) {
      return strToCopy + sourceStr;
    }
    // The search first looks for the first character of strToFind; if it is absent, the source is
    // returned unchanged.
    int index = sourceStr.indexOf(strToFind.charAt(0));
    if (index < 0) {
      return sourceStr;
    }
    String first = sourceStr.substring(0, (0 == index) ? 0 : index-1);
    // A match at position 0 is confirmed by comparing the leading strToFind.length() characters.
    // Find "a", copy "root", source "a/b" gives "" + "root" + "/b" = "root/b".
    if ((0 == index) &&
        (strToFind.length() <= (sourceStr.length() - index))) {
      String subStr = sourceStr
        .substring(index, strToFind.length());
      String last = sourceStr.substring(index + strToFind.length());
      if (0 == subStr.compareTo(strToFind)) {
        return first + strToCopy + last;
      }
    } else if ((index > 0) && 
        (strToFind.length() <= (sourceStr.length() - index))) {
      String rStr = sourceStr.substring(index + 1);
      return first + replaceFirst(strToFind, strToCopy, rStr);
    }
    // A leading character that does not start a full match, or a source too short for strToFind,
    // leaves the source unchanged.
    return sourceStr;
  }
}
