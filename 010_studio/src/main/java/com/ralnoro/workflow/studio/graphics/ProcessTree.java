/*
 * Shows a workflow process and its nested subprocesses as a Swing tree. Each non-Decision process
 * node gets five group children in a fixed order: operands, statuses, policies, actors,
 * subprocesses. Element nodes go into their group in collator label order. The constructor builds
 * the model from the process's ids, resolved through the DrawingMediator's process mediation map,
 * and registers the tree with the mediator. Keyboard shortcuts and drops call into the
 * TreePopupListener from the tree adapter. Drag state is shared through static StudioFrameListener
 * fields: a drop target's dragOver sets the acceptance flag that every tree's drag-source
 * callbacks read to pick the cursor. loadTreeIcons must run before a tree is built or gains focus,
 * because both use the static renderer.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ibm.icu.text.Collator;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreeAdapter;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * The tree is its own key, drag-source, drop-target and focus listener. Its mouse and will-expand
 * listeners come from the TreeAdapter passed to the constructor.
 */
public class ProcessTree extends JTree implements KeyListener,DragGestureListener,DragSourceListener,DropTargetListener, FocusListener
{
  /**
   * Used only to log exceptions caught while pasting transferred data.
   */
  private static Logger logger = Logger.getLogger(ProcessTree.class);
  /**
   * The platform's default drag source, set in initDragNDrop and used to start drags from this
   * tree.
   */
  private DragSource dragSource = null;
  /**
   * The most recent drag-source context seen in a drag-source event, kept only so the drop cursor
   * can be changed.
   */
  private DragSourceContext dragSourceContext = null;
  /**
   * The selection saved when a drag enters this tree as a drop target. dragOver moves the
   * selection to whatever row is under the pointer, and dragExit restores this path afterwards.
   */
  private TreePath beforeDragPath = null;
  
  private TreeAdapter myTreeAdapter = null;
  /**
   * Nodes marked as differing, checked through HashSet membership. DefaultMutableTreeNode does not
   * override equals, so a node counts only if it is the same instance that was added.
   */
  private Set<TreeNode> nodesWithDifference=null;
  
  /**
   * Returns the live set, so callers that add to or clear it change what isNodeWithDifference
   * reports.
   */
  public Set<TreeNode> getNodesWithDifference() {
		return nodesWithDifference;
	}
	/**
	 * Replaces the whole set. Passing null makes the later add and lookup methods throw
	 * NullPointerException.
	 */
	public void setNodesWithDifference(Set<TreeNode> nodesWithDifference) {
		this.nodesWithDifference = nodesWithDifference;
	}
	/**
	 * Child indexes of the group folders under a process node, matching the order in which
	 * populateTree and createProcessNode add them. ACTIVITIES_NODE is the subprocesses group. A
	 * Decision node has no children, so none of these indexes exist on it.
	 */
	public static final int OPERANDS_NODE = 0;
  public static final int  STATUSES_NODE = 1;
  public static final int POLICIES_NODE = 2;
  public static final int ACL_NODE = 3;
  public static final int ACTIVITIES_NODE = 4;

  /**
   * Defaults that loadTreeIcons replaces with configuration values before it builds the renderer.
   */
  private static  String S_ICON_LOCATION = "/images";
  private static  String S_IMAGE_EXT = "jpg";
  private static boolean S_IMAGE_SHOW_GROUP_ICON = true;
  /**
   * One renderer shared by every ProcessTree. It stays null until loadTreeIcons runs.
   */
  private static ProcessTreeRenderer treeCellRenderer = null;

  private DrawingMediator drawingMediator = null;

  /**
   * Package-private root process, also returned by getRootProcess.
   */
  com.ralnoro.workflow.engine.mediation.Process rootProcess=null;
  private DefaultMutableTreeNode root = null;

	/**
	 * Builds the tree for the given root process and wires up listeners,
	 * renderer and drag and drop.
	 * @param treeAda
	 * @param drawingMediator
	 * @param process
	 */
	public ProcessTree(TreeAdapter treeAda, DrawingMediator drawingMediator,	com.ralnoro.workflow.engine.mediation.Process process) {	
		// Created first, because the renderer may ask isNodeWithDifference while the tree is first
		// painted.
		nodesWithDifference = new HashSet<>();
		this.drawingMediator = drawingMediator;
		// Registers the tree with the mediator before the model is built. populateTree then reads
		// the mediator's process mediation map to resolve ids.
		drawingMediator.setProcessTree(this);
		this.rootProcess = process;
		// The root node holds the process itself. populateTree attaches the group folders and
		// elements beneath it.
		DefaultTreeModel rootNode = new DefaultTreeModel(new DefaultMutableTreeNode(process));
		
		rootNode.addTreeModelListener(drawingMediator);
	  root = (DefaultMutableTreeNode)rootNode.getRoot();
	  // Runs before setModel, so the inserts in doSortedTreeInsert go through the JTree's earlier
	  // default model. The listeners on rootNode, including the mediator, therefore get no insert
	  // events for this first build.
	  populateTree(root);
	  setModel(rootNode);
	  
	  myTreeAdapter = treeAda;
	  addMouseListener(myTreeAdapter);
	  addTreeWillExpandListener(myTreeAdapter);
	  addKeyListener(this);
	  setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),BorderFactory.createEmptyBorder(2,3,2,2)));
	  // Installs whichever static renderer exists at this moment. A renderer created later by
	  // loadTreeIcons does not replace it on this tree.
	  setCellRenderer(treeCellRenderer);
	  // Starts with the root selected, so getSelectedNode is non-null until the selection is
	  // cleared.
	  setSelectionPath(new TreePath(getRootNode().getPath()));
		        
	  initDragNDrop();
	  addFocusListener(this);
	}
	
	
	
	/**
	 * add a difference to the current process tree
	 * @param node
	 */
	public void addNodeWithDifference(TreeNode node) {
		// Tree nodes are matched by instance, so adding the same node twice keeps a single entry.
		this.nodesWithDifference.add( node );
	}
	
	/**
	 * figure out whether a node should be marked because of a difference
	 * @param oNode
	 * @return true if the node is a three-way-merge difference
	 */
	public boolean isNodeWithDifference(Object oNode) {
        // Takes Object so the renderer can pass the cell value straight in. Anything that is not
        // one of the stored node instances returns false.
        return nodesWithDifference.contains( oNode ); 
	}
  public TreeAdapter getTreeAdapter(){
    return myTreeAdapter;
  }
  
  public DrawingMediator getDrawingMediator() {
    return drawingMediator;
  }
  public DefaultMutableTreeNode getRootNode(){
    return root;
  }

  public com.ralnoro.workflow.engine.mediation.Process getRootProcess(){
    return rootProcess;
  }
  /**
   * Adds the operands, statuses, policies, actors and subprocesses nodes
   * for the process held by the given node, recursing into subprocesses.
   */
  private void populateTree(DefaultMutableTreeNode root)throws ObjectDereferencingException{
    // The node's user object must be a Process; any other type throws ClassCastException here.
    com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process)root.getUserObject();

    // Decision nodes and nodes without a process are left as leaves, the same as in
    // createProcessNode.
    if( null == process || process instanceof Decision) return;
    // Add the operands node
    DefaultMutableTreeNode operandsNode = new DefaultMutableTreeNode(Constants.OPERANDS_TXT_LOCALIZED);
    
    // Each id in the process's lists is resolved through the mediator's map before it is shown.
    WorkflowObjectId workflowObjectId = null;
    if( null != process.getOperands() ){
      Iterator iterator = process.getOperands().iterator();
      while( iterator.hasNext() ){
        workflowObjectId  = (WorkflowObjectId)iterator.next();
        Operand operand = (Operand)workflowObjectId.dereference( drawingMediator.getProcessMediationMap() ) ;
        
        // Hides operands labelled "Drawing", operands whose label starts with
        // StudioPolicy.OPERAND_PREFIX (indexOf returns 0 only for a prefix match), and the operand
        // metadata label. They stay in the process's operand list and are only left out of the
        // tree.
        if( !operand.getLabel().equals("Drawing") &&
            0 != operand.getLabel().indexOf( StudioPolicy.OPERAND_PREFIX ) &&  
            !operand.getLabel().equals( "SASWorkflow:Operand Meta Data" ))
          doSortedTreeInsert( (DefaultTreeModel)getModel(),operandsNode,new DefaultMutableTreeNode(operand) );
      }
    }
    // Groups are attached with root.add in index order 0 to 4, which is the order the *_NODE
    // constants and getSubprocessesNode rely on.
    root.add( operandsNode );
    
    // Add the statuses node    
    DefaultMutableTreeNode statusesNode = new DefaultMutableTreeNode(Constants.STATUSES_TXT_LOCALIZED);
    if( null != process.getStatuses() ){
      Iterator iterator = process.getStatuses().iterator();
      while( iterator.hasNext() ){
        workflowObjectId = (WorkflowObjectId)iterator.next();
        // Statuses are shown unfiltered, each holding the object resolved from its id.
        doSortedTreeInsert( (DefaultTreeModel)getModel(),statusesNode, 
            new DefaultMutableTreeNode( 
                workflowObjectId.dereference( 
                    drawingMediator.getProcessMediationMap() ) ) );
      }
    }
    root.add( statusesNode );

    // Add the policies node
    DefaultMutableTreeNode policiesNode = new DefaultMutableTreeNode(Constants.POLICIES_TXT_LOCALIZED);
    if( null != process.getPolicies() ){
      Iterator iterator = process.getPolicies().iterator();
      while( iterator.hasNext() ){
        workflowObjectId = (WorkflowObjectId)iterator.next();
        Policy policy = (Policy)workflowObjectId.dereference( drawingMediator.getProcessMediationMap() );

        // Empty defaults let a policy without readable metadata take the ordinary path below.
        String strMetadata = "";
        String strPolicyType = "";
        // Only NullPointerException is caught. A missing metadata attribute or a missing
        // policy_type child leaves strPolicyType empty, and the policy is then shown. Other
        // exception types are not caught here.
        try{
          // read the policy type from the policy metadata
          strMetadata = policy.getAttribute(StudioPolicy.KEY_POLICY_METADATA);
          XMLObject xmlObject = new XMLObject(strMetadata);
          Element rootMetadata = xmlObject.toElement();
          Element elePolicyType = rootMetadata.getChild("policy_type");
          strPolicyType = elePolicyType.getText();
        } catch( NullPointerException npe ){ } //do nothing

        // Policies whose metadata names the stop-node type are skipped entirely, so no node is
        // created for them.
        if( StudioPolicy.TYPE_STOP_NODE.equals(strPolicyType) ) continue; //do not display the stop node policy in the process tree
        
        DefaultMutableTreeNode newPolicyNode = null;

        if( strPolicyType.equals("_SwimlaneToolPolicy") || 
            strPolicyType.equals("_TimerToolPolicyAction")){
          newPolicyNode = new DefaultMutableTreeNode(workflowObjectId.dereference(drawingMediator.getProcessMediationMap()));
        } else {
          newPolicyNode = new DefaultMutableTreeNode( workflowObjectId.dereference(drawingMediator.getProcessMediationMap() ));
        }
        // The policy node holds the object resolved from its id, not the id itself.
        doSortedTreeInsert( (DefaultTreeModel)getModel(),policiesNode, newPolicyNode );
      }
    }
    // add policiesNode to the root User Object which is a processnode
    root.add( policiesNode );

    // Add the ACL node
    DefaultMutableTreeNode aclNode = new DefaultMutableTreeNode(Constants.ACTORS_TXT_LOCALIZED);
    // ACL entries are ACE objects held by the process itself, so no map lookup is needed.
    if( null != process.getACL() ){
      Iterator iterator = process.getACL().iterator();
      while( iterator.hasNext() ){
        ACE ace = (ACE)iterator.next();
        doSortedTreeInsert((DefaultTreeModel)getModel(), aclNode, new DefaultMutableTreeNode(ace) );
      }
    }
    root.add( aclNode );

    // Add the subprocesses node
    DefaultMutableTreeNode subprocessesNode = new DefaultMutableTreeNode(Constants.SUBPROCESSES_TXT_LOCALIZED);
    if( null != process.getSubprocesses() ){
      Iterator iterator = process.getSubprocesses().iterator();
      while( iterator.hasNext() ){
        workflowObjectId = (WorkflowObjectId)iterator.next();
        DefaultMutableTreeNode subprocessNode = new DefaultMutableTreeNode( workflowObjectId.dereference(drawingMediator.getProcessMediationMap() ));
        // The child node is inserted first and then filled by the recursive call. Every subprocess
        // level is expanded this way, and Decision subprocesses stay leaves.
        doSortedTreeInsert( (DefaultTreeModel)getModel(), subprocessesNode, subprocessNode, drawingMediator );
        populateTree(subprocessNode);
      }
    }
    root.add( subprocessesNode );    
  }
  
  
  /**
   * Fills an existing process node by scanning every entry of the given map, instead of following
   * the process's id lists. The node must already hold the five group folders, as
   * createProcessNode builds them, because they are fetched by index. Each matched object is
   * attached to this process and added to the mediator's map.
   */
  public void populateTree(DefaultMutableTreeNode root, Map processMediationMap) throws ObjectDereferencingException{
    // First retrieve the process. After we verify that it is a process we then
    // add children nodes for subprocesses, operands, policies, and statuses.
    com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process)root.getUserObject();
    if( null == process ) return;
    
    // getChildAt throws ArrayIndexOutOfBoundsException when the node has no children, so a bare or
    // Decision node cannot be passed in.
    DefaultMutableTreeNode operandsNode = (DefaultMutableTreeNode)root.getChildAt( OPERANDS_NODE );
    DefaultMutableTreeNode statusesNode = (DefaultMutableTreeNode)root.getChildAt(STATUSES_NODE);
    DefaultMutableTreeNode policiesNode = (DefaultMutableTreeNode)root.getChildAt( POLICIES_NODE );
    DefaultMutableTreeNode subprocessesNode = (DefaultMutableTreeNode)root.getChildAt( ACTIVITIES_NODE );
    DefaultMutableTreeNode aclNode = (DefaultMutableTreeNode)root.getChildAt( ACL_NODE );
    WorkflowObjectId workflowObjectId = null;

    // Iterate through the hashmap for all entries, looking for all entities associated with
    // this process
    String rootId = process.getId();
    // Goes through every map key. An entry matches when its process id (or, for a process, its
    // parent's id) compares equal to this process's id.
    Iterator iterator = processMediationMap.keySet().iterator();
    while( iterator.hasNext() ){
      workflowObjectId = (WorkflowObjectId)iterator.next();
      Object obj = processMediationMap.get(workflowObjectId);
      if( obj instanceof Policy && 0 == ( (Policy)obj).getProcess().getId().compareTo( rootId ) ){
        // Want to catch policies on this activity
        Policy policy = (Policy)obj;
        // The id is added to the process's own list and the object is re-pointed at a fresh
        // WorkflowObjectId of this process. The map and the process stay consistent after the tree
        // is filled.
        process.addPolicy(workflowObjectId);
        policy.setProcess(new WorkflowObjectId( process.getId() ));
        doSortedTreeInsert( (DefaultTreeModel)getModel(),policiesNode,new DefaultMutableTreeNode(obj) );
      } else if( obj instanceof Operand && 0 == ( (Operand)obj).getProcess().getId().compareTo( rootId ) ){
        // Want to catch operands on this activity
        Operand operand = (Operand)obj;   
        process.addOperand(workflowObjectId);
        operand.setProcess(new WorkflowObjectId(process.getId()));
        
        // The same three operand labels hidden by the private populateTree are hidden here. The
        // operand is still added to the process.
        if( !operand.getLabel().equals("Drawing") &&
            0 != operand.getLabel().indexOf( StudioPolicy.OPERAND_PREFIX ) &&  
            !operand.getLabel().equals( "SASWorkflow:Operand Meta Data" ))
          doSortedTreeInsert( (DefaultTreeModel)getModel(),operandsNode,new DefaultMutableTreeNode(obj) );
      } else if( obj instanceof Status && 0 == ( (Status)obj).getProcess().getId().compareTo(rootId)){
        // Want to catch status on this activity
        Status status = (Status)obj;
        process.addStatus(workflowObjectId);
        status.setProcess(new WorkflowObjectId(process.getId()));
        doSortedTreeInsert( (DefaultTreeModel)getModel(), statusesNode,new DefaultMutableTreeNode(obj) );
      } else if( obj instanceof com.ralnoro.workflow.engine.mediation.Process 
          && null != ((com.ralnoro.workflow.engine.mediation.Process)obj).getParent() 
          && 0 == ((com.ralnoro.workflow.engine.mediation.Process)obj).getParent().getId().compareTo(rootId) ){
        // Want to catch process that are our children
        DefaultMutableTreeNode subprocessNode  = new DefaultMutableTreeNode( processMediationMap.get( workflowObjectId ));
        // Replaces the node built just above with one from createProcessNode, so the recursive
        // call finds its group folders at the expected indexes.
        subprocessNode = createProcessNode((com.ralnoro.workflow.engine.mediation.Process)obj);    
        // Here the child is filled before it is inserted, the reverse of the private
        // populateTree's order.
        populateTree( subprocessNode, processMediationMap );
        doSortedTreeInsert( (DefaultTreeModel)getModel(), subprocessesNode, subprocessNode );
      }
      // Runs for every map entry, matched or not. Each value in the map must therefore be a
      // ProcessMediationObject or this cast throws.
      drawingMediator.addToProcessMediationMap((ProcessMediationObject)obj);
    }
  
    // Add in the ACL entities
    if( null != process.getACL() ){
      iterator = process.getACL().iterator();
      while( iterator.hasNext() ){
        ACE ace = (ACE)iterator.next();
        doSortedTreeInsert( (DefaultTreeModel)getModel(),aclNode, new DefaultMutableTreeNode(ace) );
      }
    }
  }
  
  
  public void updateActivityACL( com.ralnoro.workflow.engine.mediation.Process process, ACE ace ){
    // Returns without change when the process is not found under the root.
    DefaultMutableTreeNode processNode = searchTreeForProcess(process, root);
    if( null == processNode ) return;
    DefaultMutableTreeNode aclNode = getACLNode( processNode );
    if( null == aclNode ) return;
    
    // If any existing ACE in the group is equal by equalsIgnoreNull, nothing is inserted. This
    // keeps repeated calls from adding duplicates.
    Enumeration oldAceNodes = aclNode.children();
    while( oldAceNodes.hasMoreElements() ){
      if( ((ACE)((DefaultMutableTreeNode)oldAceNodes.nextElement()).getUserObject()).equalsIgnoreNull(ace))
          return;
    }
    DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
    DefaultMutableTreeNode aceNode = new DefaultMutableTreeNode( ace );
    doSortedTreeInsert( treeModel, aclNode, aceNode);
    // reload fires a structure change for the actors group, so views redraw that subtree.
    treeModel.reload(aclNode);
  }
  
  
  public DefaultMutableTreeNode getTreeNodeForProcess(com.ralnoro.workflow.engine.mediation.Process process){
    return searchTreeForProcess(process, root);
  }
  
  
  /**
   * Depth-first search that descends only through each node's subprocesses group. It matches first
   * by equals and then by id. The start node must hold a Process.
   */
  private static DefaultMutableTreeNode searchTreeForProcess(com.ralnoro.workflow.engine.mediation.Process processToSearch, DefaultMutableTreeNode startNode){
    com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process)startNode.getUserObject();
    if( process.equals(processToSearch) )
      return startNode;
    // With a null target, only the equals check above can match, so the search finds nothing
    // unless equals accepts null.
    if( null != processToSearch && process.getId().equals(processToSearch.getId()) )
      return startNode;
    // A childless node, such as a Decision, ends this branch, because getSubprocessesNode would
    // fail on it.
    if( 0 == startNode.getChildCount() ) 
      return null;

    DefaultMutableTreeNode subprocessesNode = getSubprocessesNode(startNode);
    Enumeration en = subprocessesNode.children();
    while( en.hasMoreElements() ){
      DefaultMutableTreeNode processNode = 
        (DefaultMutableTreeNode)en.nextElement();
      
      DefaultMutableTreeNode returnedNode = 
        searchTreeForProcess(processToSearch, processNode);
      if( null != returnedNode ) return returnedNode;
    }
    return null;
  }
  
  
  /**
   * A null policy yields the root node rather than null, so callers always get a node to select.
   */
  public DefaultMutableTreeNode getTreeNodeForPolicy(Policy policy){
    if( null == policy ) 
      return root;
    return searchTreeForPolicy(policy, root);
  }
  
  
  /**
   * Looks in this process's policies group, then recurses into each subprocess. It returns the
   * first node equal by equals or by id, or null when nothing matches.
   */
  private DefaultMutableTreeNode searchTreeForPolicy( Policy policyToSearch, DefaultMutableTreeNode startNode ){
    // Decision nodes have no groups, so they are skipped before any child lookup.
    if( startNode.getUserObject() instanceof Decision ) 
    	return null;
    DefaultMutableTreeNode policyFolder = getPoliciesNode(startNode);

    Enumeration en = policyFolder.children();
    while( en.hasMoreElements() ){
      // Check all policies under this activity. If a policy
      // matches, return it
      DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)en.nextElement();
      Policy policy = (Policy)policyNode.getUserObject();
      if( policy.equals(policyToSearch) )
        return policyNode;
      if( null != policyToSearch && policy.getId().equals(policyToSearch.getId()) )
        return policyNode;
    }
    
    // policy was not here, search children
    DefaultMutableTreeNode subprocessNode = getSubprocessesNode(startNode);
    Enumeration subprocessEnum = subprocessNode.children();
    while( subprocessEnum.hasMoreElements() ){
      DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)subprocessEnum.nextElement();
      DefaultMutableTreeNode returnedNode = searchTreeForPolicy(policyToSearch, processNode);
      if( null != returnedNode ) return returnedNode;
    }    
    return null;
  }
  
  
  // Return the subprocesses node within the provided activity node
  public static DefaultMutableTreeNode getSubprocessesNode(
      DefaultMutableTreeNode processNode){
    // Uses the last child instead of ACTIVITIES_NODE. This is the same folder when all five groups
    // exist. On a childless node, getLastChild throws NoSuchElementException.
    return (DefaultMutableTreeNode)processNode.getLastChild();
  }
  
  // Return the statuses node within the provided activity node
  public DefaultMutableTreeNode getStatusesNode(
      DefaultMutableTreeNode processNode){
    return (DefaultMutableTreeNode)processNode.getChildAt(STATUSES_NODE);
  }
  
  // Return the policies node within the provided activity node
  public DefaultMutableTreeNode getPoliciesNode(
      DefaultMutableTreeNode processNode){
    return (DefaultMutableTreeNode)processNode.getChildAt(POLICIES_NODE);    
  }
  
  // Return the operands node within the provided activity node
  public DefaultMutableTreeNode getOperandsNode(
      DefaultMutableTreeNode processNode){
	  // The only group getter that handles a childless node; it returns null for a Decision or an
	  // empty node.
	  if( processNode.getChildCount() > 0 )
		    return (DefaultMutableTreeNode)processNode.getChildAt(OPERANDS_NODE);  
	  else
		 return null; 
  }
  
  // Return the ACL node within the provided activity node
  public static DefaultMutableTreeNode getACLNode(
      DefaultMutableTreeNode processNode){
    return (DefaultMutableTreeNode)processNode.getChildAt(ACL_NODE);    
  }
  
  // Create a new node for a provided process object. This creates the subnodes 
  // as well.
  public DefaultMutableTreeNode createProcessNode(
      com.ralnoro.workflow.engine.mediation.Process process){
    // Builds the five empty group folders in the same index order as populateTree. A Decision gets
    // no children.
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(process);
    if( process instanceof Decision )
      return treeNode;
    
    DefaultMutableTreeNode operands = new DefaultMutableTreeNode(Constants.OPERANDS_TXT_LOCALIZED);
    treeNode.add(operands);
    DefaultMutableTreeNode statuses = new DefaultMutableTreeNode(Constants.STATUSES_TXT_LOCALIZED);
    treeNode.add(statuses);
    DefaultMutableTreeNode policies = new DefaultMutableTreeNode(Constants.POLICIES_TXT_LOCALIZED);    
    treeNode.add(policies);
    DefaultMutableTreeNode aces = new DefaultMutableTreeNode(Constants.ACTORS_TXT_LOCALIZED);

    treeNode.add(aces);
    DefaultMutableTreeNode subprocesses 
       = new DefaultMutableTreeNode(Constants.SUBPROCESSES_TXT_LOCALIZED);
    treeNode.add(subprocesses); 
    return treeNode;
  }
  
  
  // Create a new node for a provided process mediation object. This creates
  // the acl subnode
  public DefaultMutableTreeNode createNodeWithACL(
      ProcessMediationObject processMediationObject){
    // For non-process objects: the node's only child is an actors group built from the object's
    // ACL.
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(processMediationObject);
    treeNode.add( createACLNode( processMediationObject.getACL() ) );
    return treeNode;
  }

  
  // Create a fully populated process node
  public DefaultMutableTreeNode createPopulatedProcessNode(com.ralnoro.workflow.engine.mediation.Process process)
  {
    // Fills the node through the private populateTree, resolving ids via the mediator's map. An
    // ObjectDereferencingException, unchecked here, passes straight to the caller.
    DefaultMutableTreeNode processNode = new DefaultMutableTreeNode(process);
    populateTree(processNode);
    return processNode;
  }
  
  
  // Create an ACL node for a provided ACL
  public DefaultMutableTreeNode createACLNode(ACL acl){
    // ACEs are added in ACL iteration order without sorting, unlike doSortedTreeInsert. A null ACL
    // gives an empty actors group.
    DefaultMutableTreeNode aclNode = new DefaultMutableTreeNode(Constants.ACTORS_TXT_LOCALIZED);
    if( null != acl ){
      Iterator<ACE> aces = acl.iterator();
      while( aces.hasNext() ){
        ACE ace = aces.next();
        aclNode.add(new DefaultMutableTreeNode(ace));
      }
    }
    return aclNode;
  }
  
  /**
   * The following command will return the TreeNode selected.
   * This node can be any valid tree node, available within the tree.
   */
  public DefaultMutableTreeNode getSelectedNode(){
	  // Returns null when nothing is selected, so callers can test for it.
	  if( null == getSelectionPath() )
		  return null;
     return(DefaultMutableTreeNode)getSelectionPath().getLastPathComponent();
  }
  
  /**
   * Return the selected user object
   */
  public Object getSelectedUserObject(){
    // Unlike getSelectedNode, this requires a selection. With none, getSelectionPath is null and
    // the call throws NullPointerException.
    return ((DefaultMutableTreeNode)getSelectionPath().getLastPathComponent()).getUserObject();
  }

  public static ProcessTreeRenderer getTreeCellRenderer(){
    return treeCellRenderer;
  }


  /**
   * Reads the icon folder, image type and group-icon flag, then builds a new shared renderer.
   * Boolean.valueOf treats only "true", ignoring case, as true. Every other value turns the group
   * icon off.
   */
  public static void loadTreeIcons(Properties config){
    S_ICON_LOCATION = config.getProperty("TREEICON_LOCATION","/images");
    S_IMAGE_EXT = config.getProperty("TREEICON_IMGTYPE", "jpg");
    S_IMAGE_SHOW_GROUP_ICON = Boolean.valueOf(config.getProperty("TREEICON_SHOW_GROUP","true") ).booleanValue();
    treeCellRenderer = new ProcessTreeRenderer(S_IMAGE_EXT,S_ICON_LOCATION, S_IMAGE_SHOW_GROUP_ICON);
  }


  /**
   * Finds the insert position by counting the children whose label collates before the new node's
   * label. For sorted children, the count is the slot. Example: children "Alpha" and "Gamma" with
   * new label "Beta" give 1, so the node lands between them. Equal labels are not counted, so the
   * new node goes before its equals. A child whose user object is none of the handled types stops
   * the count.
   */
  public static void doSortedTreeInsert(DefaultTreeModel treeModel,
      DefaultMutableTreeNode groupNode,
      DefaultMutableTreeNode newNode)
  {
    int index = 0;
    
    Enumeration children = groupNode.children();
    
    String labelNew = "";

    // The new node's label comes from a String, a ProcessMediationObject label or an ACE name. Any
    // other user object leaves labelNew empty.
    Object userObject = newNode.getUserObject();

    if( userObject instanceof String )
      labelNew = (String)userObject;
    else if( userObject instanceof ProcessMediationObject )
        labelNew = ((ProcessMediationObject)userObject).getLabel();
    else if( userObject instanceof ACE )
      labelNew = ((ACE)userObject).getName();
       
    while( children.hasMoreElements() )
    {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)children.nextElement();
      Object userObj = childNode.getUserObject();
      // The collator uses the default locale, so the order follows locale rules rather than plain
      // character codes.
      Collator collator = Collator.getInstance();
      if( userObj instanceof String ){
        if( collator.compare((String)userObj, labelNew) < 0 ) index++;
      } else if( userObj instanceof ACE ){
        if( collator.compare(((ACE)userObj).getName(), labelNew) < 0 ) index++;
      } else if( userObj instanceof ProcessMediationObject ){
        if( collator.compare(((ProcessMediationObject)userObj).getLabel(), labelNew) < 0 ) index++;
      } else {
        break;
      }
    }

    // insertNodeInto fires an insert event on the given model, so open views update without a
    // reload.
    treeModel.insertNodeInto(newNode, groupNode, index);
  }

  /**
   * Inserts newNode under groupNode, keeping the children in label order.
   */
  public static void doSortedTreeInsert(DefaultTreeModel treeModel,
      DefaultMutableTreeNode groupNode,
      DefaultMutableTreeNode newNode,
      DrawingMediator dm)
  {
    // Counts children the same way as the three-argument version. The difference is that a new
    // node holding a String is not read for its label, so labelNew stays empty for it.
    int index = 0;
    Enumeration children = groupNode.children();
    String labelNew = "";
    
    if( newNode.getUserObject() instanceof
            com.ralnoro.workflow.engine.mediation.ProcessMediationObject )
      labelNew =
        ((ProcessMediationObject)newNode.getUserObject()).getLabel();
    else if( newNode.getUserObject() instanceof ACE )
      labelNew = ((ACE)newNode.getUserObject()).getName();

    while( children.hasMoreElements() )
    {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)children.nextElement();
      Object userObj = childNode.getUserObject();
      Collator collator = Collator.getInstance();
      if( userObj instanceof String )
      {
        if( collator.compare((String)userObj, labelNew) < 0 ) index++;
      }
      else if( userObj instanceof ACE )
      {
        if( collator.compare(((ACE)userObj).getName(), labelNew) < 0 ) index++;
      }
      else if( userObj instanceof
                ProcessMediationObject )
      {
        if( collator.compare(
            ((ProcessMediationObject)userObj).getLabel(), labelNew) < 0 ) index++;
      }
      else break;

    }

    // The dm parameter is not read, so the result matches the three-argument version for mediation
    // objects and ACEs.
    treeModel.insertNodeInto(newNode, groupNode, index);
  }


  public void keyTyped(KeyEvent e){}
  /**
   * Ensures there is a selection before keyReleased sends an action, by selecting the root when
   * nothing is selected.
   */
  public void keyPressed(KeyEvent e){
	  if( null == getSelectedNode()) 
		  setSelectionPath(new TreePath( getRootNode()));
  }

  public void keyReleased(KeyEvent e){
    // Skips events another listener already handled, so a shortcut does not run twice.
    if( e.isConsumed() ) return;
    int keyCode = e.getKeyCode();

    // The popup listener comes through the mediator's frame listener, not this tree's own adapter.
    // It is looked up before the Ctrl+D/Ctrl+L check, so that chain must resolve for every key
    // release.
    TreePopupListener treeListener = 
      (TreePopupListener)drawingMediator.getStudioFrameListener()
                                                   .getTreeAdapter()
                                                   .getPopupActionListener();
 
    // Ctrl+D and Ctrl+L are ignored here
    if( (keyCode == KeyEvent.VK_D && e.isControlDown() ) ||
        (keyCode == KeyEvent.VK_L && e.isControlDown() ) ) return;
        
    // Ctrl+C without Shift copies. The Shift+Ctrl+C clip-pad branch below is reached only because
    // the plain copy branch excludes Shift.
    if (keyCode == KeyEvent.VK_E && e.isControlDown() )
      
      treeListener.performEdit();
    else if (keyCode == KeyEvent.VK_V && e.isControlDown())
    	
      treeListener.performPaste();
    else if (keyCode == KeyEvent.VK_C && e.isControlDown() &&
            !e.isShiftDown())
      
      treeListener.performCopy();
    else if (keyCode == KeyEvent.VK_X && e.isControlDown() )
      
      treeListener.performCut();
    else if (keyCode == KeyEvent.VK_DELETE )
      
      treeListener.performDelete();
    else if (keyCode == KeyEvent.VK_C && e.isShiftDown() && e.isControlDown())
      
      treeListener.performCopyToClipPad();
    // The context menu key or Shift+F10 opens the context menu
    else if( e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU  ||
             e.getModifiers() == KeyEvent.SHIFT_MASK && e.getKeyCode() == KeyEvent.VK_F10){
    	
        // The menu keys match only with exact modifiers: none at all for the context-menu key, and
        // Shift alone for F10.
        if( null != myTreeAdapter )
          myTreeAdapter.populateContextMenuForProcessTree(this);
    }
    // Every release that gets this far is consumed, including keys that matched no branch. Ctrl+D
    // and Ctrl+L return earlier and stay unconsumed.
    e.consume();
  }
  /*********
   * Methods needed to Drag and Drop support
   *****/
  private void initDragNDrop(){
    // The recognizer watches this tree for copy-or-move gestures and reports them to
    // dragGestureRecognized.
    dragSource = DragSource.getDefaultDragSource();
    DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer (this,DnDConstants.ACTION_COPY_OR_MOVE,this);
    // clear bit 4 from the supported source actions
    dgr.setSourceActions(dgr.getSourceActions() & ~4);
    // The DropTarget binds itself to this component when constructed, so no reference needs to be
    // kept.
    new DropTarget(this,this);
  }

  public void dragGestureRecognized(DragGestureEvent e)
  {
    // Drags the current selection. The gesture is ignored when nothing is selected or there is no
    // tree adapter.
    DefaultMutableTreeNode dragNode = getSelectedNode();
    if(null != dragNode && null != getTreeAdapter())
    {
      ProcessTreeSelection ptSelect = null;
    	
      TreePopupListener ptl = (TreePopupListener)getTreeAdapter().getPopupActionListener();
      // The copy action places a ProcessTreeSelection on the studio's local clipboard, and the
      // drag reuses that object as its transferable.
      ptl.performCopy();
      ptSelect = (ProcessTreeSelection)StudioFrameListener.getLocalClipboard().getContents(
                 this);
    
      Cursor cursor = DragSource.DefaultCopyDrop;

      // Records the source tree and node. testDropTarget uses them for the structural checks, and
      // drop uses them to delete the original on a move.
      ptSelect.setOriginalSelectedData(this,dragNode);

      dragSource.startDrag (e,cursor,ptSelect,this);
      // Marks the drag as in progress and records the selection in StudioFrameListener. The
      // drop-side handlers read the dragged data from StudioFrameListener.getCurrentDraggable, not
      // from the DnD event.
      StudioFrameListener.setDragInProgress(true,ptSelect);
    }
  }

  public void dragEnter( DragSourceDragEvent dsde)
  {
    dragSourceContext = dsde.getDragSourceContext();

    dsde.getDropAction();

    // The cursor follows the acceptance flag set by whichever tree's drop-target dragOver ran
    // last.
    if (( StudioFrameListener.getIsDropTargetAccepted())) dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
    else dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
  }

  public void dragOver( DragSourceDragEvent dsde)
  {
    dragSourceContext = dsde.getDragSourceContext();
    if ((com.ralnoro.workflow.studio.listeners.
         StudioFrameListener.getIsDropTargetAccepted())    )
      dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
    else dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
  }

  public void dropActionChanged( DragSourceDragEvent dsde) {}
  public void dragExit( DragSourceEvent dse) {}
  /**
   * Nothing is cleaned up here. The drop handler clears the drag state instead.
   */
  public void dragDropEnd( DragSourceDropEvent dsde) {}

  public void dragEnter(DropTargetDragEvent dtde)
  {
    // Saves the selection before dragOver starts moving it under the pointer.
    beforeDragPath = getSelectionPath();

  }

  public void dragOver(DropTargetDragEvent dtde)
  {
    Point p = dtde.getLocation();

    // getPathForLocation is null when the pointer is not over a row, which the else branch treats
    // as not accepted.
    TreePath destinationPath = getPathForLocation (p.x,p.y);

    if( null != destinationPath)
    {
     
      // Selecting the row under the pointer gives visual feedback for the candidate target.
      setSelectionPath(destinationPath);
      DefaultMutableTreeNode targetTreeNode = ( DefaultMutableTreeNode)destinationPath.getLastPathComponent();

      StudioTransferable draggedObject = (StudioTransferable)StudioFrameListener.getCurrentDraggable();
      // With no current draggable, it returns without touching the acceptance flag, so the
      // previous value stays.
      if( null == draggedObject ) return;

      // if the selected item is a selection from the clippad then we need to determine if the data
      // the user is interested in is a process/streenode or a drawing item.
      if( draggedObject instanceof ClipPadSelection )
      {        
        // Clip-pad entries are unwrapped in order: a drawing item first, then a tree item, then a
        // folder of saved selections.
        Object realPastable = ((ClipPadSelection)draggedObject).getTransferData( ClipPadSelection.drawingItemFlavor );
        if( null == realPastable )
        {
          realPastable = ((ClipPadSelection)draggedObject).getTransferData( ClipPadSelection.treeItemFlavor );
          if( null != realPastable )
          { 
            draggedObject = (StudioTransferable)realPastable;         
          }
        }
        else
        {
          draggedObject = (StudioTransferable)realPastable;          
        }
        
        // Reached only when the entry holds neither a drawing item nor a tree item, so the folder
        // flavor is tried.
        if( null == realPastable ) 
        {
          realPastable = draggedObject;
        
          // if not a tree item then it must be a folder
          Object cpSelection = ((ClipPadSelection)realPastable).getTransferData( ClipPadSelection.folderFlavor );
          if( cpSelection instanceof DefaultMutableTreeNode )
          {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)cpSelection;
            Enumeration enm = selectedNode.children();
            Object userObj = null;
            // Collects only the children whose user object is a ProcessTreeSelection. Example: a
            // folder with two such children and one other yields a vector selection of two.
            Vector vPastables = new Vector();
            while(enm.hasMoreElements())
            {
            
              DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enm.nextElement();
              userObj = childNode.getUserObject();
              if( null != userObj && userObj instanceof ProcessTreeSelection )
              {
                vPastables.add(userObj);
              }
            }
            // A folder with no usable children is refused outright.
            if( vPastables.isEmpty() )
            {
              StudioFrameListener.setIsDropTargetAccepted(false);
              return;
            }
            draggedObject = new ProcessTreeSelection(vPastables);
          }
        }
      } 
         
      // Tests against the node under the pointer, whose path is rebuilt from the node itself.
      StudioFrameListener.setIsDropTargetAccepted(testDropTarget(draggedObject,new TreePath(targetTreeNode.getPath())));
    }
    else
    {
      StudioFrameListener.setIsDropTargetAccepted(false);
    }

  }

  /**
   * The following method compares the dragged object to the target drop node. If it can be dropped on the target the method returns true otherwise false.
   **/
  private boolean testDropTarget(StudioTransferable sTransferable, TreePath destinationPath)
  {
    if( null == destinationPath ) return false;
    Object value1 = null;
    Object value2 = null;
    // A non-null source tree and node mean the drag started in a ProcessTree, so the node-based
    // rules apply. Otherwise the check uses the selection's available data.
    ProcessTree	pTree = sTransferable.getProcessTree();
    Object originalSelectedData = sTransferable.getOriginalSelectedData();

    DefaultMutableTreeNode node1 = ( DefaultMutableTreeNode)destinationPath.getLastPathComponent();

    value1 = node1.getUserObject();

    if( null != pTree && null != originalSelectedData && originalSelectedData instanceof DefaultMutableTreeNode )
    {
      DefaultMutableTreeNode draggedNode = (DefaultMutableTreeNode)originalSelectedData;
      TreePath selectionPath = new TreePath(draggedNode.getPath());
      // parentPath is the group folder that holds the dragged node. Example: dragging operand X
      // out of process A's operands group, a drop on that group matches parentPath. A drop on
      // operand Y in the same group has the same parent path, so both are refused below.
      TreePath parentPath = selectionPath.getParentPath();

      // A couple of test to ensure that the drag can happen.
      if( !draggedNode.getAllowsChildren() ) return false;
      // Refuses dropping on itself or anything beneath it, on its own group, and on a sibling.
      if( destinationPath.equals(selectionPath) ) return false;
      if( draggedNode.isNodeDescendant(node1) ) return false;
      if( null != parentPath && parentPath.equals(destinationPath) ) return false;
      if( null != parentPath && parentPath.equals(destinationPath.getParentPath()) ) return false;


      value2 = draggedNode.getUserObject();
    } 
    else if( sTransferable instanceof com.ralnoro.workflow.studio.listeners.ProcessTreeSelection )
      value2 = 	((com.ralnoro.workflow.studio.listeners.ProcessTreeSelection)sTransferable).getAvailableTransferData();
    else if( sTransferable instanceof com.ralnoro.workflow.studio.drawing.base.StudioFigSelection )
      value2 = ((com.ralnoro.workflow.studio.drawing.base.StudioFigSelection)sTransferable).getAvailableTransferData();

    // Nothing can be dropped on a decision; anything can be dropped on a process.
    // Otherwise the dragged object must match the target object or its group node.
    if( value1 instanceof com.ralnoro.workflow.studio.mediation.Decision ) return false; 
    if( value1 instanceof com.ralnoro.workflow.engine.mediation.Process ) return true;
    
    // Otherwise the dragged object's type must match the target's type or the group whose title is
    // the matching localized label.
    if( value2 instanceof com.ralnoro.workflow.engine.mediation.Process )
    { 
      if(value1 instanceof com.ralnoro.workflow.engine.mediation.Process    			  
          || (value1 instanceof String && ((String)value1).equals(Constants.SUBPROCESSES_TXT_LOCALIZED)  )  )
        return true;        
    }
    else if( value2 instanceof com.ralnoro.workflow.engine.mediation.Operand )
    {
      if( value1 instanceof com.ralnoro.workflow.engine.mediation.Operand     
          || (value1 instanceof String && ((String)value1).equals( Constants.OPERANDS_TXT_LOCALIZED) ))
        return true;
    }
    else if(value2 instanceof com.ralnoro.workflow.engine.mediation.Status)
    {
      if( value1 instanceof com.ralnoro.workflow.engine.mediation.Status    
          || (value1 instanceof String && ((String)value1).equals(Constants.STATUSES_TXT_LOCALIZED)))
        return true;
    }
    else if( value2 instanceof com.ralnoro.workflow.engine.mediation.Policy)
    {
      if( value1 instanceof com.ralnoro.workflow.engine.mediation.Policy   			 
          || (value1 instanceof String && ((String)value1).equals(Constants.POLICIES_TXT_LOCALIZED) ))
        return true;
    }
    else if( value2 instanceof com.ralnoro.workflow.engine.mediation.ACE )
    {
      // Actors are also accepted on a group labelled with the "activities.txt" resource string.
      if( value1 instanceof com.ralnoro.workflow.engine.mediation.ACE     
      		|| (value1 instanceof String    			          
      				&& (((String)value1).equals(Constants.ACTORS_TXT_LOCALIZED)    		
      				|| ((String)value1).equals(RB.getString("activities.txt")) )))
        return true;
    }
   
    // Every other pairing is refused, including a null dragged value.
    return false;
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {}
  public void dragExit(DropTargetEvent dte)
  {
    // Puts back the selection saved in dragEnter, undoing the feedback from dragOver.
    setSelectionPath(beforeDragPath);
  }

  public void drop(DropTargetDropEvent dtde)
  {
    StudioTransferable transferable = (StudioTransferable)StudioFrameListener.getCurrentDraggable();
    // Clears the drag state first, so it is reset even when a check below returns early.
    StudioFrameListener.setDragInProgress(false,null);

    // Check to see if were dealing with the clippad and if are get the real contents
    if( transferable instanceof ClipPadSelection )
    {
      Object realPastable = ((ClipPadSelection)transferable).getTransferData( ClipPadSelection.drawingItemFlavor );
      if( null == realPastable )
      {
        // The tree item is cloned, so pasting does not share the object still held by the clip
        // pad.
        realPastable = ((ClipPadSelection)transferable).getTransferData( ClipPadSelection.treeItemFlavor );
        if( null != realPastable )
          transferable = (StudioTransferable)((StudioTransferable)realPastable).clone();
      }     
      
      if( null == realPastable ) 
      {
        realPastable = transferable;
    
        // if not a tree item then it must be a folder
        Object cpSelection = ((ClipPadSelection)realPastable).getTransferData( ClipPadSelection.folderFlavor );
        // Folder handling matches dragOver: usable children become one vector selection, and an
        // empty result ends the drop.
        if( cpSelection instanceof DefaultMutableTreeNode )
        {
          DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)cpSelection;
          Enumeration enm = selectedNode.children();
          Object userObj = null;
          Vector vPastables = new Vector();
          while(enm.hasMoreElements())
          {
          
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enm.nextElement();
            userObj = childNode.getUserObject();
            if( null != userObj && userObj instanceof ProcessTreeSelection )
            {
              vPastables.add(userObj);
            }
          }
          if( vPastables.isEmpty() )
          {
            StudioFrameListener.setIsDropTargetAccepted(false);
            return;
          }
          transferable = new ProcessTreeSelection(vPastables);
        }
      }
    } 
    
    // Refuses any transferable that offers none of the six tree flavors.
    if (!transferable.isDataFlavorSupported(ProcessTreeSelection.aceFlavor) &&
        !transferable.isDataFlavorSupported(ProcessTreeSelection.processFlavor) &&
        !transferable.isDataFlavorSupported(ProcessTreeSelection.operandFlavor) &&
        !transferable.isDataFlavorSupported(ProcessTreeSelection.statusFlavor) &&
        !transferable.isDataFlavorSupported(ProcessTreeSelection.vectorFlavor)    &&
        !transferable.isDataFlavorSupported(ProcessTreeSelection.policyFlavor) )
    {
      dtde.rejectDrop();
      return;
    }


    DefaultMutableTreeNode oldParent = null;

    try
    {
      // The old parent is read from the current selection. With nothing selected, the method
      // returns without calling rejectDrop.
      oldParent = (DefaultMutableTreeNode)getSelectedNode().getParent();
    } catch(NullPointerException npe){return;}

    Point loc = dtde.getLocation();

    TreePath destinationPath = getPathForLocation(loc.x,loc.y);

		// Re-tests at the drop point, because the flag from dragOver may be stale.
		if( null != destinationPath && testDropTarget( transferable, destinationPath ) )
		{ 
			DefaultMutableTreeNode newParent = (DefaultMutableTreeNode)destinationPath.getLastPathComponent();

      // A ProcessTreeSelection from this same tree is a move: the original node is deleted before
      // the copy is added. Drops from other trees or the clip pad leave the source in place.
      if( transferable.getProcessTree() == this && transferable instanceof
              ProcessTreeSelection )
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)transferable.getOriginalSelectedData();
        if( node.getUserObject() instanceof
                com.ralnoro.workflow.studio.mediation.StudioOperand )
        {
          // When verifyOperandNotUsed returns false, the drop ends with nothing deleted and
          // nothing pasted.
          if( StudioBaseFig.verifyOperandNotUsed((com.ralnoro.workflow.studio.mediation
                  .StudioOperand)node.getUserObject()) == false )
          {
            return;
          }
        }

        ((TreePopupListener)myTreeAdapter.getPopupActionListener()).delete( node );
      }

      // Pastes copies of the data under the target node.
      addTransferableData( transferable, newParent );
      return;
		}
    dtde.rejectDrop();

  }

  /**
   * Pastes a copy of the data held by the transferable into the given node.
   * Actors, statuses, operands, policies, processes and vectors of tree selections are supported.
   **/
  private void addTransferableData(Transferable cbObject, DefaultMutableTreeNode selectedNode)
  {
  	// if a clip pad item then get the tree item
  	if( cbObject instanceof ClipPadSelection )
  	{
  		// A clip-pad entry holding a tree item is replaced by that item. Other clip-pad content is
  		// checked as is.
  		if( null != ((ClipPadSelection)cbObject).getTransferData( ClipPadSelection.treeItemFlavor ) )
  			cbObject = (ProcessTreeSelection)((ClipPadSelection)cbObject).getTransferData( ClipPadSelection.treeItemFlavor );
  	}
    cbObject.getTransferDataFlavors();

    try
    {
      // ACTORS
      if( null != cbObject.getTransferData(ProcessTreeSelection.aceFlavor) )
      {
        com.ralnoro.workflow.engine.mediation.ACE cbACE =
            (com.ralnoro.workflow.engine.mediation.ACE)cbObject
                .getTransferData(ProcessTreeSelection.aceFlavor);

        com.ralnoro.workflow.engine.mediation.ACE newACE = new com.ralnoro.workflow
                .engine.mediation.ACE(
                cbACE.getType(),cbACE.getName(),cbACE.getRole() );

        // The first flavor with non-null data wins, in the order actor, status, operand, policy,
        // process, vector. Each branch pastes a new object: the ACE is rebuilt from type, name and
        // role, and the others come from copy().
        TreePopupListener.doPaste(newACE,selectedNode,this);
      }
      // STATUSES
      else if( null != cbObject.getTransferData(ProcessTreeSelection.statusFlavor) )
      {
        com.ralnoro.workflow.engine.mediation.Status cbStatus =
            (com.ralnoro.workflow.engine.mediation.Status)cbObject
                .getTransferData(ProcessTreeSelection.statusFlavor);

        com.ralnoro.workflow.engine.mediation.Status newStatus =
            (com.ralnoro.workflow.engine.mediation.Status)cbStatus.copy();

        TreePopupListener.doPaste(newStatus,selectedNode,this);
      }
      // OPERANDS
      else if( null != cbObject.getTransferData(ProcessTreeSelection.operandFlavor) )
      {
        com.ralnoro.workflow.engine.mediation.Operand cbOperand = (com.ralnoro.workflow
                .engine.mediation.Operand)
                cbObject.getTransferData(ProcessTreeSelection.operandFlavor);

        // The copied operand is wrapped in a StudioOperand before pasting.
        com.ralnoro.workflow.engine.mediation.Operand newOperand =
                new StudioOperand((Operand)cbOperand.copy());

        TreePopupListener.doPaste(newOperand,selectedNode,this);
      }
      // POLICIES
      else if( null != cbObject.getTransferData(ProcessTreeSelection.policyFlavor) )
      {
        com.ralnoro.workflow.engine.mediation.Policy cbPolicy =
            (com.ralnoro.workflow.engine.mediation.Policy)cbObject
                .getTransferData(ProcessTreeSelection.policyFlavor);

        com.ralnoro.workflow.engine.mediation.Policy newPolicy =
            (com.ralnoro.workflow.engine.mediation.Policy)cbPolicy.copy();

        TreePopupListener.doPaste(newPolicy,selectedNode,this);
      }
      // PROCESS
      else if( null != cbObject.getTransferData(ProcessTreeSelection.processFlavor) )
      {
        com.ralnoro.workflow.engine.mediation.Process cbProcess =
            (com.ralnoro.workflow.engine.mediation.Process)cbObject
                .getTransferData(ProcessTreeSelection.processFlavor);

        com.ralnoro.workflow.engine.mediation.Process newProcess =
            (com.ralnoro.workflow.engine.mediation.Process)cbProcess.copy();
        TreePopupListener.doPaste(newProcess,selectedNode,this);
      }
      // VECTOR A series of tree selection were pasted
      else if( null != cbObject.getTransferData(ProcessTreeSelection.vectorFlavor) )
      {
        Vector vPastables = (Vector)cbObject.getTransferData(ProcessTreeSelection.vectorFlavor);
        
        // if we are dealing with a Process/Subprocess and we're copying a process
        // then make sure we copy to the folder not the object
        if( selectedNode.getUserObject() instanceof com.ralnoro.workflow.engine.mediation.Process )
        {
          // Only the first element decides the redirect. An empty vector makes get(0) throw, and
          // the catch below logs it.
          Object obj = vPastables.get(0);        	
        	if( obj instanceof ProcessTreeSelection )
        	{
        		// Processes dropped onto a process node are redirected into its subprocesses
        		// group, found at index ACTIVITIES_NODE.
        		if( null != ((ProcessTreeSelection)obj).getTransferData( ProcessTreeSelection.processFlavor) )
        		// we're dealing with processes 
        			selectedNode = (DefaultMutableTreeNode)selectedNode.getChildAt(ACTIVITIES_NODE); // the subprocesses node of the target
        	}
        }
        
        for( int i = 0; i < vPastables.size(); i++ ){
          // Each element is pasted by a recursive call with its own catch, so a failure inside one
          // element is logged and the loop moves on. A ClassCastException from this cast is caught
          // by the outer catch instead and stops the loop.
          addTransferableData((StudioTransferable)vPastables.elementAt(i), selectedNode);
        }
        
      }
    }catch(Exception e){logger.error("TreeAdapter: exception occured: " + e.getMessage());}
  }

  public void setEnableKeyListening(boolean enable){
    // getListeners includes this tree when it is registered as a KeyListener.
    KeyListener keyListeners[] = getListeners(KeyListener.class);
    // With enable true, the tree is added only when exactly one KeyListener is registered at that
    // moment. In every other case, including enable true with zero or several listeners, it is
    // removed.
    if( enable && 1 == keyListeners.length )
      addKeyListener(this);
    else
      removeKeyListener(this);
  }

  public void highlight()
  {
    scrollPathToVisible( getSelectionPath() );
  }

  /**
   * Tells the tree renderer whether the tree has focus.
   */

  public void focusGained(FocusEvent e)
  {
    // The renderer is static and shared, so this focus flag affects how every ProcessTree's cells
    // are drawn.
    treeCellRenderer.setGainFocus(true);
  }

  public void focusLost(FocusEvent e)
  {
    treeCellRenderer.setGainFocus(false);
    // Repaints only on focus loss, so the cells are redrawn in the unfocused style.
    repaint();
  }
}
