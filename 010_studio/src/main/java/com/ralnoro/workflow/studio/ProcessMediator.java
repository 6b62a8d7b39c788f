package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioProcess;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.UniqueId;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * Links the figures of one drawing panel to the process model, the process tree and the mediation
 * maps. It also issues ids for logic and stop figures.
 */
public class ProcessMediator {
		private DrawingMediator drawingMediator;
		private DrawingPanel drawingPanel;
		private DefaultMutableTreeNode processNode;
		private ConditionAdapter conditionAdapter;
		/**
		 * Counter used for default labels of new activities and decisions; it only increases.
		 */
		private int processNbr = 0;
		private Integer logicId;
		private Integer stopId;
 
		public static final String S_TYPE_ROOTPROCESS = "process";
		public static final String S_TYPE_SUBPROCESS = "subprocess";
		public static final String S_TYPE_ACTIVITY = "activity";
		public static final String S_TYPE_DECISION = "decision";
 ;
		
		/**
		 * @param drawingPanel
		 */
		public ProcessMediator(DrawingPanel drawingPanel) {
				super();
				this.drawingPanel = drawingPanel;
				// The first mediator made for an editor becomes its registered mediator. Later
				// ones do not replace it.
				if (null == drawingPanel.getEditor().getProcessMediator())
						drawingPanel.getEditor().setProcessMediator(this);
				conditionAdapter = new ConditionAdapter();
		}
		
		public DefaultMutableTreeNode getProcessNode() {
				return processNode;
		}

		/**
		 * @param mutableTreeNode
		 */
		public void setProcessNode(DefaultMutableTreeNode mutableTreeNode) {
				processNode = mutableTreeNode;
		}

		/**
		 * @param drawingMediator
		 */
		public void setDrawingMediator(DrawingMediator drawingMediator) {
				this.drawingMediator = drawingMediator;
		}
		
		public DrawingMediator getDrawingMediator() {
				return drawingMediator;
		}
		
		/**
		 * 
		 * @return com.ralnoro.workflow.engine.mediation.Process
		 * 
		 */
		public com.ralnoro.workflow.engine.mediation.Process getProcess() {
				// Assumes processNode has been set. Otherwise this throws NullPointerException.
				return (com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject();
		}
		
		public DrawingPanel getDrawingPanel() {
				return drawingPanel;
		}
		
		/**
		 * @param logicGO
		 */
		public void setLogicProperties(LogicFig logicGO) {
				if (null == logicGO.getMetaObject()) {
						logicGO.setMetaObject(getLogicId());
				}
		}
		 
		/**
		 * @param logicJGO
		 */
		public void setLogicProperties(JoinBarFig logicJGO) {
				if (null == logicJGO.getMetaObject()) {
						logicJGO.setMetaObject(getLogicId());
				}
		}
		 
		/**
		 * @param processGO
		 */
		public com.ralnoro.workflow.engine.mediation.Process setProcessProperties(StudioBaseFig processGO) {
				com.ralnoro.workflow.engine.mediation.Process process = null;
				com.ralnoro.workflow.engine.mediation.Process parentProcess = null;
				ProcessTree pTree = null;
				DefaultTreeModel treeModel = null;
				DefaultMutableTreeNode treeNode = null;
				DefaultMutableTreeNode newProcessNode = null;
				
				// Runs only for a figure that has no model object yet, once a current process node
				// is known. Otherwise it returns null and changes nothing.
				if (null == processGO.getMetaObject() && null != processNode) { 
						parentProcess = (com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject();
						String label = null;
						// if upon loading the subprocesses vector is not empty but the processNbr is 0, assume we're loading a file.
						if (0 == processNbr && parentProcess.getSubprocesses().size() > 0)
								processNbr = parentProcess.getSubprocesses().size();
						
						if (processGO instanceof FigDecision)
								label = RB.formatString("ProcessMediator.decision.fmt", String.valueOf(processNbr++));
						else
								label =  RB.formatString("ProcessMediator.activity.fmt", String.valueOf(processNbr++));
						
						pTree = drawingMediator.getProcessTree();
						
						if (processGO instanceof FigDecision) {
								process = new Decision(new WorkflowObjectId(((com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject()).getId()));
						} else {
								// create an object instance
								process = new com.ralnoro.workflow.engine.mediation.Process(new WorkflowObjectId(((com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject()).getId()));
								// enhance the instance with the decorator and initialize the progp variables
								process = (com.ralnoro.workflow.engine.mediation.Process)new StudioProcess(process);
								// Only plain activities get a fresh unique id here. A Decision
								// keeps whatever id its constructor assigns.
								process.setId(UniqueId.getId());
						}
						process.setLabel(label);
						process.setIsDefinition(true);
						// ? can we depend on a Process, even if it's anew one, to initialize to Active
						process.setState(1);
						
						// set the private data to the default values
						((FigProcessHolder)processGO).setPrivateData(process.toString());
						
						// The meta object must be set before the maps are updated, because it is
						// also the guard that stops this method from running twice for the same
						// figure.
						processGO.setMetaObject(process);
						
						// create Tree node
						newProcessNode = pTree.createProcessNode(process);
						
						// set the tree display current node to the new subprocess node
						treeModel = (DefaultTreeModel)pTree.getModel();
						treeNode = ProcessTree.getSubprocessesNode(processNode);
						// add the node to the tree model
						ProcessTree.doSortedTreeInsert(treeModel, treeNode, newProcessNode, drawingMediator);
						// navigate to the newly added node
						pTree.setSelectionPath(new TreePath(newProcessNode.getPath()));
						
						// add the new process to the parent process
						parentProcess.addSubprocess(new WorkflowObjectId(process.getId()));
						
						// add the subprocess to the maps
						drawingMediator.addToFigProcessMap(processGO, process);
						drawingMediator.addToProcessMediationMap(process);
						
						// set the appropriate Type of the parent and child processes
						if (!parentProcess.equals(pTree.getRootProcess()))
								parentProcess.putAttribute("Type", ProcessMediator.S_TYPE_SUBPROCESS);
						
						if (process instanceof Decision)
								process.putAttribute("Type", ProcessMediator.S_TYPE_DECISION);
						else
								process.putAttribute("Type", ProcessMediator.S_TYPE_ACTIVITY);
						
				}
				return process;
		}
		
		/**
		 * @param processGO
		 * @param treeNode
		 */
		public void removeSubprocess(FigProcessHolder processGO, DefaultMutableTreeNode treeNode) {
				ProcessNavigator pNav = drawingMediator.getProcessNavigator();
				ProcessTree pTree = drawingMediator.getProcessTree();
				DefaultMutableTreeNode pNode = null;
				com.ralnoro.workflow.engine.mediation.Process process = null;
				com.ralnoro.workflow.engine.mediation.Process parentProcess = null;
				WorkflowObjectId processId = null;
				ProcessFig parentProcessGO = null;
				
				// get node, process and user object
				process = (com.ralnoro.workflow.engine.mediation.Process)treeNode.getUserObject();
				pNode = processGO.getProcessNode(pTree);
				parentProcess = (com.ralnoro.workflow.engine.mediation.Process)pNode.getUserObject();
				processId = new WorkflowObjectId(process.getId());
				
				// remove the subprocess from the parent's vector
				parentProcess.removeSubprocess(processId);
				
				// remove graphical element
				processGO.deleteRightAway();
				
				// remove the decsendant processes from the map
				try { // we might come here when the process has no relationships
						
						Iterator iterator = pNav.getDescendantAssociations(new WorkflowObjectId(process.getId())).iterator();
						
						while (iterator.hasNext()) {
								WorkflowObjectId id = (WorkflowObjectId)iterator.next();
								drawingMediator.removeFromProcessMediationMap(id);
						}
				} catch (ObjectDereferencingException ode) {}
						
				// remove the entry for the process id
				drawingMediator.removeFromProcessMediationMap(processId);
				
				// deleteRightAway has taken the node out of the tree already (removeSubprocess(processGO))
				
				// update all of the logic references of the current process
				conditionAdapter.updateAllConditions(this, (com.ralnoro.workflow.engine.mediation.Process)pNode.getUserObject(), drawingMediator);
				
				// if no any more subordinates to the parent process, removeRightAway the 'is_subprocess' symbol
				if (parentProcess.getSubprocesses().isEmpty()) {
						
						parentProcessGO = (ProcessFig)drawingMediator.getFigFromMap(parentProcess);
						if (null != parentProcessGO)
								parentProcessGO.setLooks(false);
				}
		}
 
 		/**
		 * @param processGO
		 */
		public void removeSubprocess(FigProcessHolder processGO) {
				ProcessNavigator pNav = drawingMediator.getProcessNavigator();
				ProcessTree pTree = drawingMediator.getProcessTree();
				DefaultMutableTreeNode treeNode = processGO.getProcessNode(pTree);
				DefaultMutableTreeNode pNode = null;
				com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process)treeNode.getUserObject();
				com.ralnoro.workflow.engine.mediation.Process parentProcess = null;
				WorkflowObjectId processId = null;
				DefaultMutableTreeNode parentNode = null;
				DefaultTreeModel treeModel = null;
				ProcessFig parentProcessGO = null;
				DrawingPanel parentDP = null;
				
				// get node, process and user object
				pNode = (DefaultMutableTreeNode)treeNode.getParent().getParent();
				parentProcess = (com.ralnoro.workflow.engine.mediation.Process)pNode.getUserObject();
				processId = new WorkflowObjectId(process.getId());
				
				// remove the subprocess from the parent's vector
				parentProcess.removeSubprocess(processId);
				
				// remove the decsendant processes from the map
				Iterator iterator = pNav.getDescendantAssociations(new WorkflowObjectId(process.getId())).iterator();
				
				while (iterator.hasNext()) {
						WorkflowObjectId id = (WorkflowObjectId)iterator.next();
						drawingMediator.removeFromProcessMediationMap(id);
				}
				
				// remove the entry for the process id
				drawingMediator.removeFromProcessMediationMap(processId);
				
				// remove the decsendant nodes from the tree
				parentNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)treeNode.getParent()).getParent();
				// The selection moves to the parent before the node is removed, so it never points
				// at a detached node.
				pTree.setSelectionPath(new TreePath(parentNode.getPath()));
				treeModel = (DefaultTreeModel)pTree.getModel();
				treeModel.removeNodeFromParent(treeNode);
				
				// remove subprocess drawingpanel
				parentDP = drawingMediator.getFromDrawingPanelMap(pNode);
				parentDP.removeSubprocessDrawingPanel(treeNode);

				// if no any more subordinates to the parent process, removeRightAway the 'is_subprocess' symbol
				if (parentProcess.getSubprocesses().isEmpty()) {
						
						parentProcessGO = (ProcessFig)drawingMediator.getFigFromMap(parentProcess);
						if (null != parentProcessGO)
								parentProcessGO.setLooks(false);
				}
				
				// remove the entry from the map
				drawingMediator.removeFromMap((StudioBaseFig)processGO);
		}
 
		/**
		 * Remove the subprocess from the Process Tree
		 * @param process
		 *  
		 */
		public void removeSubprocess(com.ralnoro.workflow.engine.mediation.Process process) {
				ProcessNavigator pNav = drawingMediator.getProcessNavigator();
				ProcessTree pTree = drawingMediator.getProcessTree();
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)pTree.getSelectionPath().getLastPathComponent();
				DefaultMutableTreeNode pNode = null;
				com.ralnoro.workflow.engine.mediation.Process parentProcess = null;
				WorkflowObjectId processId = null;
				DefaultMutableTreeNode parentNode = null;
				DefaultTreeModel treeModel = null;
				ProcessFig parentProcessGO = null;
				
				// get node, process and user object
				pNode = (DefaultMutableTreeNode)treeNode.getParent().getParent();
				parentProcess = (com.ralnoro.workflow.engine.mediation.Process)pNode.getUserObject();
				processId = new WorkflowObjectId(process.getId());
 
				// remove the subprocess from the parent's vector
				parentProcess.removeSubprocess(processId);
				
				// remove the decsendant processes from the map
				Iterator iterator = pNav.getDescendantAssociations(new WorkflowObjectId(process.getId())).iterator();
				
				while (iterator.hasNext()) {
						WorkflowObjectId id = (WorkflowObjectId)iterator.next();
						drawingMediator.removeFromProcessMediationMap(id);
				}
 
				// remove the entry for the process id
				drawingMediator.removeFromProcessMediationMap(processId);
				
				// remove the decsendant nodes from the tree
				parentNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)treeNode.getParent()).getParent();
				pTree.setSelectionPath(new TreePath(parentNode.getPath()));
				treeModel = (DefaultTreeModel)pTree.getModel();
				treeModel.removeNodeFromParent(treeNode);
				
				// update the preConditions of the parent process
				conditionAdapter.updateAllConditions(this, (com.ralnoro.workflow.engine.mediation.Process)pNode.getUserObject(), drawingMediator);

				// if no any more subordinates to the parent process, removeRightAway the 'is_subprocess' symbol
				if (parentProcess.getSubprocesses().isEmpty()) {
						
						parentProcessGO = (ProcessFig)drawingMediator.getFigFromMap(parentProcess);
						if (null != parentProcessGO)
								parentProcessGO.setLooks(false);
				}
		}
 
		/**
		 * @param fig
		 */
		public void updateConditions(FigEdge fig) {
				// The cast does not change the null test. The conditions are refreshed only when
				// the node has a process, but the panel is marked dirty either way.
				if (null != (com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject()) {
						conditionAdapter.updatePrecondition((com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject(), fig);
						conditionAdapter.updateChangeCondition((com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject(), drawingMediator, this, fig);
				}
				
				drawingPanel.setShouldSave(true);
		}

		/**
		 * Update the preconditions of the current process
		 *
		 */
		public void updateAllConditions() {
				conditionAdapter.updateAllConditions(this, (com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject(), drawingMediator);
				drawingPanel.setShouldSave(true);
		}
		/**
		 * @param preNextLogicId The logicId to set.
		 */
		public void setPreNextLogicId(Integer preNextLogicId) {
				if (null != preNextLogicId) {
						Integer id = preNextLogicId;
						if (null == logicId || id.intValue() >= logicId.intValue())
								this.logicId = id;
				}
		}
		
		/**
		 * @return Integer
		 */
		public Integer getLogicId() {
				// After the first call, each call pre-increments and returns a new id.
				if (null != logicId)
						return ++logicId;
				else {
						// On the first call, the counter is seeded one past the largest id held by
						// any LogicFig or JoinBarFig in the current editor. Example: ids 2 and 5
						// give 6. With no figures it gives 0, and that value is returned as it is.
						logicId = 0;
						Integer id = null;
						for (Enumeration<Fig> en = Globals.curEditor().figs(); en.hasMoreElements();) {
								Fig f = en.nextElement();
								// make sure we're dealing with a LogicFig and it has not been removed from the editor list...
								if (null == f)
										continue;
								else {
										id = null;
										if (f instanceof LogicFig)
												id = (Integer)((LogicFig)f).getMetaObject();
										else if (f instanceof JoinBarFig)
												id = (Integer)((JoinBarFig)f).getMetaObject();
										
										if (null != id && id.intValue() >= logicId.intValue())
												logicId = id.intValue() + 1;
								}
						}
				}
				return logicId;
		}
		 
		/**
		 * Remove the Drawing operand
		 */
		public void removeDrawingOperand() {
				Operand oper = null;
				com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject();
				Iterator iterator = process.getOperands().iterator();
				
				while(iterator.hasNext()) {
						WorkflowObjectId id = (WorkflowObjectId)iterator.next();
						oper = (Operand)id.dereference(drawingMediator.getProcessMediationMap());
						// Removes only the first operand labelled "Drawing". It assumes every
						// operand id dereferences to an object that has a label.
						if (oper.getLabel().equals("Drawing")) {
								process.removeOperand(id);
								drawingMediator.removeFromProcessMediationMap(id);
								break;
						}
				}
		}
		/**
		 * @param preNextStopId The stopId to set.
		 */
		public void setPreNextStopId(Integer preNextStopId) {
				if (null != preNextStopId) {
						if (null == stopId || preNextStopId.intValue() >= stopId.intValue())
								stopId = preNextStopId;
				}
		}
		
		public Integer getStopId() {
				Integer id = null;
				if (null != stopId)
						return ++stopId;
				else {
						stopId = 0;
						for (Enumeration<Fig> en = Globals.curEditor().figs(); en.hasMoreElements();) {
								Fig f = en.nextElement();
								// make sure we're dealing with a StopFig
								if (null == f)
										continue;
								else {
										id = null;
										if (f instanceof StopFig)
												try {
														id = (Integer)((StopFig)f).getMetaObject();
												} catch(Exception e) {
														id = 0;
												}
										
										if (null != id && id.intValue() >= stopId.intValue())
												stopId = id.intValue() + 1;
								}
						}							
						
						return stopId;
				}
		}
		 
		/**
		 * @param stopGO
		 * @param uponLoading
		 */
		public void setStopProperties(StopFig stopGO, boolean uponLoading) {
				Integer id = null;
				Status status = new Status();
				
				if (null == stopGO.getMetaObject())
						if (uponLoading) {
								id = getStopId();
								status.setId(id.toString());
						} else {
								id = getStopId();
								// The stop id is stored as a String, while getStopId reads meta
								// objects as Integer, so this value is counted as 0 in a later
								// seeding scan.
								stopGO.setMetaObject(id.toString());
								String label = "";
								stopGO.setLabel(label);
						}
		}
 
}
