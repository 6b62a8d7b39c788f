/*
 * Keeps a static registry of swimlane figures keyed by id and keeps each activity's access rules
 * in step with the swimlane it sits in. An activity is governed either by a swimlane policy or by
 * an ACE in its process ACL; update picks one path from the swimlane's settings and strips the
 * other, changing the process mediation map, the process object and the process tree's Policies
 * and ACL nodes together. removeStudioPolicy remembers the last removed policy and its process id,
 * and the next updatePolicy that creates a policy for that same process reuses its definition id.
 * All state here is static.
 */
package com.ralnoro.workflow.studio.drawing.util;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.EditSwimlaneDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.StringUtils;
import org.tigris.gef.presentation.Fig;

public class SwimLaneManager 
{
  /**
   * Hashtable rejects null keys and values, so add throws NullPointerException on either; delete
   * looks ids up by String, so a lane registered under another key type cannot be deleted through
   * it.
   */
  private static Hashtable<Object, SwimLaneFig> swimLanes = new Hashtable<Object, SwimLaneFig>();
  /**
   * Set together with deletedPolicyProcessId in removeStudioPolicy and cleared together once
   * updatePolicy consumes them.
   */
  private static StudioPolicy deletedPolicy;
  private static WorkflowObjectId deletedPolicyProcessId;
  /**
   * ACE type given to the default ACE that updateAcl builds for a swimlane that has none.
   */
  private static final int USER = 3;

  public static void add(Object id, SwimLaneFig slf)
  {
    swimLanes.put(id, slf);
  }
  public static Collection<SwimLaneFig> getAllSwimLanes()
  {
    return swimLanes.values();
  }

  /**
   * The policy path is taken only when the lane uses a policy and also has an ACE, because
   * checkForAceTypeBean reads that ACE's type; a lane with usePolicy set but no ACE falls to the
   * ACL path, which gives it a default ACE.
   */
  public static void update(ProcessTree processTree, ProcessFig activity, SwimLaneFig swimLane)
  {
    if (swimLane.getUsePolicy() && null!=swimLane.getACE())
    {
      updatePolicy(processTree, swimLane, activity);
      removeSwimLaneACL(activity, swimLane);
    }
    else
    {
      updateAcl(processTree, swimLane, activity);
      removeStudioPolicy(processTree, activity, swimLane);
    }
  }
  /**
   * Resolves the process tree from whichever drawing panel StudioFrameListener reports as current.
   */
  public static void update(ProcessFig activity, SwimLaneFig swimLane)
  {
    ProcessTree processTree = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessTree();
    update(processTree, activity, swimLane);
  }
  
  /**
   * The id must be registered, since the lane's activities are read without a null check; each
   * activity loses both its swimlane policy and its swimlane ACE before the lane leaves the
   * registry.
   */
  public static void delete(String id)
  {
    SwimLaneFig sl = swimLanes.get(id);
    Enumeration  activities = sl.getActivities();
    while(activities.hasMoreElements())
    {
      ProcessFig pf = (ProcessFig)activities.nextElement();
      com.ralnoro.workflow.engine.mediation.Process process = 
        (com.ralnoro.workflow.engine.mediation.Process)pf.getMetaObject();
      // Uses the global process tree rather than the one of the current drawing panel.
      removeStudioPolicy(StudioGlobals.getProcessTree(), pf, sl);
      removeSwimLaneACL(pf, sl);
      pf.setBelongsToSwimLane(false);
    }
    swimLanes.remove(id);
  }
  
  /**
   * Try to update an existing policy unless we cannot find one.
   */
  public static void updatePolicy(ProcessTree processTree, SwimLaneFig swimLane, ProcessFig activity)
  {
    // Callers reaching this directly with a non-policy lane get no change at all.
    if (!swimLane.getUsePolicy())
    {
      return;
    }

    StudioPolicy policyToModify = null;


    DrawingMediator drawingMediator = processTree.getDrawingMediator();
    Map processMediationMap = drawingMediator.getProcessMediationMap();
    com.ralnoro.workflow.engine.mediation.Process process = 
      (com.ralnoro.workflow.engine.mediation.Process)activity.getMetaObject();
    Iterator iter = process.getPolicies().iterator();
    WorkflowObjectId policyId = null;
    StudioPolicy policyToModify2 = null;
    StudioPolicy policy = null;
    // Takes the first policy whose type is "_SwimlaneToolPolicy" or whose description contains
    // "SwimLanePolicy for ", whichever lane created it; every policy id must map to a StudioPolicy
    // or the loop fails.
    while(iter.hasNext())
    {
      policyId = (WorkflowObjectId)iter.next();
      policy = (StudioPolicy)processMediationMap.get(policyId);
      if (policy.getPolicyType().equals("_SwimlaneToolPolicy") 
              || null!=policy.getDescription() && policy.getDescription().indexOf("SwimLanePolicy for ")!=-1)
      {
        policyToModify2 = policy;
        break;
      }
    }
    
    policyToModify = policyToModify2;
    
    DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
    DefaultMutableTreeNode target = null;
    
    WorkflowObjectId processId = new WorkflowObjectId(process.getId());
    if (null==policyToModify)
    {
      // A fresh policy is built from the lane's policy template and linked into the process, the
      // mediation map and the lane before its label and parameters are filled in.
      policyToModify = swimLane.getPolicy().createStudioPolicy(process);
      // Reuses, once, the definition id of the last policy removed by removeStudioPolicy from this
      // same activity, so moving an activity between swimlanes keeps the same policy definition.
      if (null!=deletedPolicy && null!=deletedPolicy.getDefinitionId()
              && processId.equals(deletedPolicyProcessId))
      {
        policyToModify.setDefinitionId(deletedPolicy.getDefinitionId());
        deletedPolicy = null;
        deletedPolicyProcessId = null;
      }
      policyId = new WorkflowObjectId(policyToModify.getId());
      process.addPolicy(policyId);
      // Add it to the processMediationMap
      processMediationMap.put(policyId, policyToModify);
      policyToModify.setSwimLaneFig(swimLane);
      
      
      // set its label
      policyToModify.setLabel(swimLane.getLabel());

      // populate its parameters from the swimlane
      policyToModify.populateParameters(swimLane.getPolicy().getParameters(), true);
      // need to fix up the process parameter
      PolicyParameterBean bean = policyToModify.getParameters().get("Process");
      // populateParameters must have produced a "Process" parameter, which is pointed at this
      // activity's process.
      bean.setProcessMediationObjectId(processId);
      Map map = StudioGlobals.getProcessTree().getDrawingMediator().getProcessMediationMap();
      ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
      try
      {
        // The first path segment is dropped, e.g. "Root/Review/Approve" becomes "Review/Approve";
        // with no slash indexOf gives -1, so the whole path is kept; any failure leaves the value
        // null.
        String strValue = mapper.getLabelPath(processId.toString()).toString();
        bean.setValue(strValue.substring(strValue.indexOf("/")+1, strValue.length()));
      }
      catch (Exception e)
      {
        bean.setValue(null);
      }
      
      // Both branches guarantee a non-blank Type parameter, so an existing swimlane policy is
      // repaired as well as a new one filled.
      checkForAceTypeBean(policyToModify, swimLane);

      // The new node goes into the activity's Policies node in sorted position.
      target = new DefaultMutableTreeNode(policyToModify);
      DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(activity.getProcessNode(processTree));
      ProcessTree.doSortedTreeInsert(treeModel, policiesNode, target);
    }
    else
    {
      checkForAceTypeBean(policyToModify, swimLane);
      // Called here mainly for its side effect: a policy whose label matches the lane but has no
      // lane link gets linked to it.
      target = getPolicyNodeAssociatedWith(processTree, activity, swimLane);
    }

    // Reloads only the activity's subtree so the tree shows the added or repaired policy.
    treeModel.reload(activity.getProcessNode(drawingMediator.getProcessTree()));

    // Membership is keyed by process id, so repeated updates add the figure once.
    if (!swimLane.containsActivity(process.getId()))
    {
      swimLane.addFig(activity);
      swimLane.addActivity(process.getId(), activity);
    }

  }
  
  /**
   * First rewrites every process ACE whose role is not in VALID_SWIMLAME_ROLES into an ACE of the
   * same type and name with the first valid role, swapping it in both the ACL and the tree; then
   * makes sure the lane's ACE is present once.
   */
  public static void updateAcl(ProcessTree processTree, SwimLaneFig swimLane, ProcessFig activity)
  {
    com.ralnoro.workflow.engine.mediation.Process process = 
      (com.ralnoro.workflow.engine.mediation.Process)activity.getMetaObject();
    DefaultMutableTreeNode subprocessNode = activity.getProcessNode(processTree);
    boolean found = false;
    
    DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
    DefaultMutableTreeNode aclNode = ProcessTree.getACLNode(subprocessNode);
    
    // Check for the case where a change was made to a process local acl
    ACL processACL = process.getACL();
    // Loops over the array taken before any change, so the removes and adds below do not alter
    // which ACEs are visited.
    Object[] aceArr = processACL.toArray();
    if (null!=aceArr)
    {
      for(int i=0; i<aceArr.length; ++i)
      {
        ACE ace = (ACE)aceArr[i];
        found = false;
        for(String roleName : EditSwimlaneDialog.VALID_SWIMLAME_ROLES)
        {
          if (roleName.equals(ace.getRole()))
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          // must remove the process local ace and add a swimlane acl
          process.getACL().remove(ace);
          
          Enumeration en = aclNode.children();
          while(en.hasMoreElements())
          {
            DefaultMutableTreeNode aceNode = (DefaultMutableTreeNode)en.nextElement();
            if ((aceNode.getUserObject() instanceof ACE) && 
                ((ACE)aceNode.getUserObject()).equalsIgnoreNull(ace))
            {
              treeModel.removeNodeFromParent(aceNode);
              break;
            }
          }
          
          // Keeps the old type and name, e.g. an ACE with an unlisted role comes back with
          // VALID_SWIMLAME_ROLES[0] in its place.
          ACE newACE = new ACE(ace.getType(), ace.getName(), EditSwimlaneDialog.VALID_SWIMLAME_ROLES[0]);
          process.getACL().add(newACE);
          processTree.updateActivityACL(process, newACE);
        }
      }
    }
    

    ACE ace = swimLane.getACE();
    found = false;
    if (null!=ace)
    {
      // Get the ACL for this process 
      // Check to see if this swimlane's ACE was already added to this process.  If not
      // add it.
      Enumeration oldAceNodes = activity.getProcessNode(processTree).getChildAt(3).children();
      while(oldAceNodes.hasMoreElements() && (!found))
      {
        found = ((ACE)((DefaultMutableTreeNode)oldAceNodes.nextElement()).getUserObject()).equalsIgnoreNull(ace);
      }
    }
    else
    {
      // Stored on the lane so later calls, including removeSwimLaneACL, match this same ACE.
      ace = new ACE(USER, SwimLaneFig.DEFAULT_NAME, EditSwimlaneDialog.VALID_SWIMLAME_ROLES[0]);
      swimLane.setAce(ace);
    }
    
    // Adding only when absent keeps repeated updates from duplicating the ACE in the ACL and the
    // tree.
    if (!found)
    {
      processTree.updateActivityACL(process, ace);
      process.getACL().add(ace);
    }
    if (!swimLane.containsActivity(process.getId()))
    {
      swimLane.addFig(activity);
      swimLane.addActivity(process.getId(), activity);
    }
  }
  
  /**
   * Matches policies to the lane by exact label equality through compareTo and returns null when
   * no label matches; a policy with a null label would fail the comparison.
   */
  private static DefaultMutableTreeNode getPolicyNodeAssociatedWith(ProcessTree processTree, ProcessFig activity, SwimLaneFig slf)
  {
    DefaultMutableTreeNode subprocessNode = activity.getProcessNode(processTree);
    DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(subprocessNode);
    
    Enumeration en = policiesNode.children();
    while(en.hasMoreElements())
    {
      DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)en.nextElement();
      StudioPolicy policy = (StudioPolicy)policyNode.getUserObject();
      if (0==policy.getLabel().compareTo(slf.getLabel()))
      {
        if (null==policy.getSwimLaneFig())
        {
          policy.setSwimLaneFig(slf);
        }
        return policyNode;
      }
    }
    return null;
    
  }
  
  /**
   * Unlike updatePolicy, which matches by policy type or description, this finds the policy by
   * identity of its swimlane figure, so policies not linked to this lane are left alone.
   */
  public static void removeStudioPolicy(ProcessTree processTree, ProcessFig activity, SwimLaneFig slf)
  {
    DrawingMediator  drawingMediator = processTree.getDrawingMediator();
    Map processMediationMap = drawingMediator.getProcessMediationMap();
    com.ralnoro.workflow.engine.mediation.Process process =
      drawingMediator.getProcessFromMap(activity);
    Set policies = process.getPolicies();
    if (!policies.isEmpty())
    {
      
      Iterator iterator = policies.iterator();
      StudioPolicy policyToDelete = null;
      WorkflowObjectId policyId = null;
      StudioPolicy policy = null;
      while(iterator.hasNext())
      {
        policyId = (WorkflowObjectId)iterator.next();
        policy = (StudioPolicy)processMediationMap.get(policyId);
        if (slf==policy.getSwimLaneFig())
        {
          policyToDelete = policy;
          break;
        }
      }
      
      if (null!=policyToDelete)
      {
        WorkflowObjectId deleteId = new WorkflowObjectId(policyToDelete.getId());
        processTree.getDrawingMediator().removeFromProcessMediationMap(deleteId);
        process.removePolicy(deleteId);
        // Detached from the process, yet kept whole so its definition id can be reused.
        policyToDelete.setProcess(null);
        // The removed policy is kept so that a policy later recreated by updatePolicy for the same
        // activity reuses its definition id; only the most recent removal is remembered.
        deletedPolicy = policyToDelete;
        deletedPolicyProcessId = new WorkflowObjectId(process.getId());
        DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
        DefaultMutableTreeNode processNode = processTree.getTreeNodeForProcess(process);
        // The process node's child at index 2 is taken as its Policies node.
        DefaultMutableTreeNode policiesNode = (DefaultMutableTreeNode)processNode.getChildAt(2);
        Enumeration en = policiesNode.children();
        while(en.hasMoreElements())
        {
          DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)en.nextElement();
          // Tree nodes are matched by identity with the removed policy, not by label.
          if (policyNode.getUserObject()==policyToDelete)
          {
            treeModel.removeNodeFromParent(policyNode);
          }
        }
      }
    }
  }
  
  /**
   * Returns the first swimlane in the editor's figure order whose hit test covers a 1x1 rectangle
   * at the point, so where lanes overlap the earlier one wins; null when no lane is hit.
   */
  public static SwimLaneFig getSwimLaneFig(DrawingPanel drawingPanel, Point location)
  {
    SwimLaneFig swimlaneFig = null;
    Fig fig;
    Enumeration figs = drawingPanel.getEditor().figs();
    while(figs.hasMoreElements())
    {
      fig = (Fig)figs.nextElement();
      if (fig instanceof SwimLaneFig)
      {
        if (fig.hit(new Rectangle(location.x, location.y, 1, 1)))
        {
          return (SwimLaneFig)fig;
        }
      }
    }
    return swimlaneFig;
  }
  /**
   * Reads the process from the tree node rather than the figure's meta object; returns early on an
   * empty ACL, and removes nothing when the lane has no ACE.
   */
  public static void removeSwimLaneACL(ProcessFig activity, SwimLaneFig slf)
  {
    ProcessTree processTree = StudioGlobals.getProcessTree();
    DefaultMutableTreeNode subprocessNode = activity.getProcessNode(processTree);
    com.ralnoro.workflow.engine.mediation.Process process =
      (com.ralnoro.workflow.engine.mediation.Process)subprocessNode.getUserObject();
    if (0==process.getACL().size())
    {
      return;
    }
    
    DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
    DefaultMutableTreeNode aclNode = ProcessTree.getACLNode(subprocessNode);
    
    ACL processACL = process.getACL();
    if (null!=processACL && processACL.size()>0)
    {
      Iterator iterator = processACL.iterator();
      ACE processACE = null;
      ACE aceToDelete = null;
      while(iterator.hasNext())
      {
        processACE = (ACE)iterator.next();
        if (null!=slf.getACE() && processACE.equalsIgnoreNull(slf.getACE()))
        {
          aceToDelete = processACE;
          break;
        }
      }
    
      // Only the first matching ACE leaves the ACL, while every matching node under the ACL node
      // leaves the tree.
      if (null!=aceToDelete)
      {
        processACL.remove(aceToDelete);
        
        Enumeration en = aclNode.children();
        while(en.hasMoreElements())
        {
          DefaultMutableTreeNode aceNode = (DefaultMutableTreeNode)en.nextElement();
          if ((aceNode.getUserObject() instanceof ACE) && 
              ((ACE)aceNode.getUserObject()).equalsIgnoreNull(slf.getACE()))
          {
            treeModel.removeNodeFromParent(aceNode);
          }
        }
      }
    }
  }
  
  /**
   * trimToNull treats null, empty and whitespace-only values as missing; a fresh bean then
   * replaces the old one under "Type", holding the lane ACE's type as decimal text, e.g. type 3
   * becomes "3", so the lane's ACE must be non-null.
   */
  private static void checkForAceTypeBean(StudioPolicy policyToModify, SwimLaneFig swimlane)
  {
    PolicyParameterBean bean = policyToModify.getParameters().get("Type");
    if (null==bean || null==StringUtils.trimToNull(bean.getValue()))
    {
      // create a bean and add it
      bean = new PolicyParameterBean();
      bean.setName("Type");
      bean.setDataType("aceType");
      bean.setValue(String.valueOf(swimlane.getACE().getType()));
      policyToModify.getParameters().put(bean.getName(), bean);
    }
  }
  
}
