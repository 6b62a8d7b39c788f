package com.ralnoro.workflow.studio.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.policy.client.decision.DecisionBooleanExpression;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeStatus;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.util.UniqueId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 <br>This class extends com.ralnoro.workflow.engine.mediation.Process, Decision specific code is contained and hidden from Process
 <br>A single decision node policy holds the boolean expressions; each expression is paired with
 a Status of the same label, and an "(Otherwise)" Status is added while expressions exist.
 */
public class Decision extends com.ralnoro.workflow.engine.mediation.Process
{
   static private Logger logger = Logger.getLogger(Decision.class);
   private final static String DECISION_NODE_POLICY_LABEL = "DecisionNodePolicy";
   private final static String R550_EXPRESSION_PARAMETER = "Expression";
   private final static String R550_STATUS_LABEL_PARAMETER = "Status Label";

   private Status otherwiseStatus = null;
   
   private Map<String, String> expressions = new HashMap<String,String>();

   /** default constructor */
   public Decision()
   {
      super();
      setId(UniqueId.getId());
   }

   /**
    * Copies every field of the given process and keeps its id and parent, so the new node stands
    * in for the source under the same key. The status and policy id lists are shared, not deep
    * copied.
    */
   public Decision( com.ralnoro.workflow.engine.mediation.Process process2copy )
   {
      this();
      setOperands(process2copy.getOperands());
      setStatuses(process2copy.getStatuses());
      setPolicies(process2copy.getPolicies());
      setACL(process2copy.getACL());
      setState(process2copy.getState());
      setDescription(process2copy.getDescription());
      setLabel(process2copy.getLabel());
      Iterator itr = process2copy.getMetadata().keySet().iterator();

      while (itr.hasNext()) {
         String key = (String)itr.next();
         putMetadata(key, process2copy.getMetadata(key));
      }

      itr = process2copy.getAttributes().keySet().iterator();

      while (itr.hasNext()) {
         String key = (String)itr.next();
         putAttribute(key, process2copy.getAttribute(key));
      }

      setPreconditions(process2copy.getPreconditions());
      setChangeConditions(process2copy.getChangeConditions());
      // The id is set last; this() first gave the node a fresh unique id, and this line replaces
      // it with the source id.
      setId(process2copy.getId());
      setParent(process2copy.getParent());
   }

   public Decision( WorkflowObjectId parentProcessId)
   {
      super(parentProcessId);
      setId(UniqueId.getId());
   }

   /**
    Makes a decision node from a "process" by deep copy: its statuses and policies are copied
    with new ids, pointed at this node and put into the destination map.<br><br>
    @param process2copy process to deep copy
    @param sourceMap mediation id to mediation object of the source
    @param destMap mediation id to mediation object that receives this node and its copies
    */
   public Decision( com.ralnoro.workflow.engine.mediation.Process process2copy, Map sourceMap, Map<WorkflowObjectId,ProcessMediationObject> destMap )
   {
      this();

      setDescription(process2copy.getDescription());
      setLabel(process2copy.getLabel());

      Iterator itr = process2copy.getMetadata().keySet().iterator();
      // copy all metadata to '*this*decision'
      while (itr.hasNext()) {
         String key = (String)itr.next();
         putMetadata(key, process2copy.getMetadata(key));
      }

      itr = process2copy.getAttributes().keySet().iterator();
      // copy all attributes to '*this*decision'
      while (itr.hasNext()) {
         String key = (String)itr.next();
         putAttribute(key, process2copy.getAttribute(key));
      }

      // The "Type" metadata is written after the copied metadata, so it always wins over any
      // "Type" value that came from the source.
      putMetadata("Type", "decision");
      setState(process2copy.getState());

      // The node is put into destMap before its statuses and policies, so their setProcess(myId)
      // points at an object that is already in the map.
      WorkflowObjectId myId = new WorkflowObjectId(UniqueId.getId());
      setId(myId.toString());
      destMap.put(myId,this);

      //Deep Copy the statuses
      Iterator iter = process2copy.getStatuses().iterator();
      WorkflowObjectId keyId = null;

      while (iter.hasNext()) {
         keyId = (WorkflowObjectId) iter.next();

         // Every status id of the source must resolve in sourceMap; a missing entry ends in a
         // NullPointerException before copy() is called.
         Status status = (Status)((Status) sourceMap.get(keyId)).copy();
         status.setId(new WorkflowObjectId(UniqueId.getId()).toString());
         status.setProcess(myId);

         WorkflowObjectId statusId = new WorkflowObjectId(status.getId());
         addStatus(statusId);
          destMap.put(statusId,status);
      }

      // deep copy the policies
      iter = process2copy.getPolicies().iterator();
      StudioPolicy policyOrig  = null; // main source policy
      Policy       policy      = null;

      while (iter.hasNext()) {
         keyId = (WorkflowObjectId) iter.next();
         // Every policy of the source must be a StudioPolicy held in sourceMap; anything else
         // fails the cast.
         policyOrig =  (StudioPolicy)sourceMap.get(keyId);
         policy = (StudioPolicy) policyOrig.copy();

         policy.setId(new WorkflowObjectId(UniqueId.getId()).toString());
         policy.setProcess(myId);

         WorkflowObjectId policyId = new WorkflowObjectId(policy.getId());
         addPolicy(policyId);
         destMap.put(policyId, policy);
      }
   }

   /**
    * Takes the same statuses and policies by id as the source, but gives the node a new id. The
    * statuses and policies still name the source process as their owner.
    */
   public Decision( com.ralnoro.workflow.engine.mediation.Process process2copy, Map processMediationMap )
   {
      this();

      setDescription(process2copy.getDescription());
      setLabel(process2copy.getLabel());

      Iterator itr = process2copy.getMetadata().keySet().iterator();
      // copy all metadata to '*this*decision'
      while (itr.hasNext()) {
         String key = (String)itr.next();
         putMetadata(key, process2copy.getMetadata(key));
      }

      itr = process2copy.getAttributes().keySet().iterator();
      // copy all attributes to '*this*decision'
      while (itr.hasNext()) {
         String key = (String)itr.next();
         putAttribute(key, process2copy.getAttribute(key));
      }

      putMetadata("Type", "decision");
      setState(process2copy.getState());
      setPreconditions(process2copy.getPreconditions());
      setChangeConditions(process2copy.getChangeConditions());

      WorkflowObjectId myId = new WorkflowObjectId(UniqueId.getId());
      setId(myId.toString());

      setStatuses(process2copy.getStatuses());
      setPolicies(process2copy.getPolicies());
   }

   /**
    * Finds any existing "(Otherwise)" status before rebuilding, so removeAllStatuses keeps it and
    * no second one is created.
    */
   public void initialize(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap) {
      locateOtherwiseStatus(processMediationMap);
      
      // if there are no expressions, do not rebuild; this preserves
      // the "(Otherwise)" status.
      Vector<DecisionBooleanExpression> vBoolExpr = getBooleanExpressions(processMediationMap);
      
      // When the policy holds no expressions, nothing is rebuilt and the expressions map keeps its
      // earlier contents.
      if ( !vBoolExpr.isEmpty() ) {         
         // regenerate expressions map from vector of boolean expressions extracted from node
         expressions.clear();
         
         for (Iterator<DecisionBooleanExpression> iter = vBoolExpr.iterator(); iter.hasNext(); ) {
            DecisionBooleanExpression dbe = iter.next();
            expressions.put(dbe.getExpressionName(), dbe.getBoolExpression());
         }

         rebuildStatusPolicyPairs(processMediationMap, vBoolExpr);
      }
   }

   public Map getExpressionsMap() {
      return expressions;
   }
   
   /**
    * Two decisions match only when both maps have the same keys with equal expressions. A null
    * expression value in this map throws a NullPointerException on equals.
    */
   public boolean withSameExpressions(Decision decision) {
      Map other = decision.getExpressionsMap();
      
      if ( null != other ) {
         if ( null == expressions ) {
            return false;
         }
         if ( expressions.size() != other.size() ) {
            return false;
         }
         
         for (String key : expressions.keySet() ) {
            // A key missing from the other map gives null here, and equals(null) is false, so the
            // maps count as different.
            if ( !expressions.get(key).equals(other.get(key)) ) {
               return false;
            }
         }
         return true;
      } else {
         return (null == expressions);
      }
   }
   
   /**
    * create the (Otherwise) status and link it to the Decision node instance.
    */
   private void createOtherwiseStatus(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap) {
      // get rid of any previously generated otherwiseStatus; this also removes the status as a child of "this".
      removeOtherwiseStatus(processMediationMap);
      
      // The new status belongs to this node's current id, so createOtherwiseStatus must run after
      // any change to the id.
      WorkflowObjectId processId = new WorkflowObjectId( this.getId() );

      WorkflowObjectId statusId = new WorkflowObjectId(UniqueId.getId());
      otherwiseStatus = new Status();
      otherwiseStatus.setId(statusId.getId());
      otherwiseStatus.setLabel("(Otherwise)");
      otherwiseStatus.setDescription(RB.getString("decision.description.txt"));
      otherwiseStatus.setProcess(processId);

      addStatus(statusId);
      processMediationMap.put(statusId, otherwiseStatus);
   }
   
   /**
    * Retrieve the expression text from the Decision's corresponding StudioPolicy
    * and create a vector of DecisionBooleaExpression objects.  If no Decision policy
    * exists, a vector with no DecisionBooleanExpression objects is returned.
    * @return Vector of DecisionBooleanExpression objects
    */
   public Vector<DecisionBooleanExpression>
      getBooleanExpressions(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap)
   {
      Vector<DecisionBooleanExpression> vBoolExpr = new Vector<DecisionBooleanExpression>();

      StudioPolicy decisionNodePolicy = getDecisionPolicy(processMediationMap);

      if (null == decisionNodePolicy) {
         return vBoolExpr;
      }

      Map parameters = decisionNodePolicy.getParameters();
      PolicyParameterBean paramBean;

      // expression count is always stored as a parameter
      paramBean = (PolicyParameterBean) parameters.get("ExpressionCount");
      // A policy with no "ExpressionCount" parameter counts as having no expressions, the same as
      // having no policy at all.
      if ( null == paramBean) {
         // no expressions stored in the policy
         return vBoolExpr;
      }
      String countString = paramBean.getValue();
      int exprCount = 0;
      try {
         exprCount = Integer.parseInt(countString);
      } catch (NumberFormatException e) {
         logger.error("Could not get expression count from decision node");
         return vBoolExpr;
      }

      PolicyParameterBean exprBean;
      PolicyParameterBean statusBean;
      DecisionBooleanExpression dbe;
      // Parameters are read by index from 0 to count-1. With a count of 2, the keys read are
      // "Expression0", "Status0", "Expression1" and "Status1". A missing key throws a
      // NullPointerException.
      for (int i = 0; i < exprCount; i ++) {
         exprBean = (PolicyParameterBean)parameters.get("Expression" + i);
         statusBean = (PolicyParameterBean)parameters.get("Status" + i);
         dbe = new DecisionBooleanExpression(statusBean.getValue(), exprBean.getValue());
         vBoolExpr.add(dbe);
      }
      return vBoolExpr;
   }
   /**
    * Retrieve the expression text from the Decision's corresponding StudioPolicy
    * and create a vector of DecisionBooleaExpression objects.  In R550, each expression
    * is implemented in its own policy.
    * @return Vector of DecisionBooleanExpression objects
    */
   public Vector<DecisionBooleanExpression> getR550BooleanExpressions(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap)
   {
      Vector<DecisionBooleanExpression> vBoolExpr = new Vector<DecisionBooleanExpression>();
      Iterator policyIter = getPolicies().iterator();
      while (policyIter.hasNext()) {
         WorkflowObjectId id = (WorkflowObjectId)policyIter.next();
         StudioPolicy policy = (StudioPolicy)id.dereference(processMediationMap);
         if (null == policy) {
            continue;
         }
         // R550 metadata method
         StudioPolicy.setPolicyMetaData(policy);

         Map parameters = policy.getParameters();

         String expression = null;
         PolicyParameterBean exprBean = (PolicyParameterBean) parameters.get(R550_EXPRESSION_PARAMETER);
         if (null != exprBean) {
            expression = exprBean.getValue();
         }

         String statusLabel = null;
         PolicyParameterBean statusBean = (PolicyParameterBean) parameters.get(R550_STATUS_LABEL_PARAMETER);
         if (null != statusBean) {
            statusLabel = statusBean.getValue();
         }

         // A policy missing either its expression or its status label is skipped and adds no pair.
         if ((null != expression) && (null != statusLabel)) {
            vBoolExpr.add( new DecisionBooleanExpression(statusLabel,expression));
         }
      }
      return vBoolExpr;
   }

   /**
    * pass the vector of DecisionBooleanExpression objects here, associate
    * each expression with an status,
    * @param vBoolExpr
    */
   public void rebuildStatusPolicyPairs(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap,
                                        List<DecisionBooleanExpression> vBoolExpr)
   {
      // Every status except "(Otherwise)" is dropped, and then every policy, before the pairs are
      // regenerated from vBoolExpr.
      removeAllStatuses(processMediationMap);
      removeAllPolicies(processMediationMap);

      WorkflowObjectId myId = new WorkflowObjectId(this.getId());
      //--- STATUS CREATE
      Status newStatus = null;
      StudioPolicy newPolicy = null;
      WorkflowObjectId policyId = null;
      //--- DECISION NODE POLICY
      newPolicy = createDecisionNodePolicy(myId, DECISION_NODE_POLICY_LABEL);
      // With no template policy, the method returns at this point. The node is then left with no
      // policies, and no statuses except "(Otherwise)".
      if (null == newPolicy) {
         return;
      }

      Map<String,PolicyParameterBean> parameters = new HashMap<String,PolicyParameterBean>();
      PolicyParameterBean paramBean = new PolicyParameterBean();

      // The count is written first so that getBooleanExpressions knows how many indexed pairs to
      // read back.
      paramBean.setValue(Integer.toString(vBoolExpr.size()));
      paramBean.setName("ExpressionCount");
      parameters.put("ExpressionCount", paramBean);
      String boolExprName = null;
      DecisionBooleanExpression dbe = null;
      WorkflowObjectId statusId = null;

      int size = vBoolExpr.size();
      for (int idx = 0; idx < size; idx++) {
         dbe = vBoolExpr.get(idx);
         boolExprName = StringUtils.trimToNull( dbe.getExpressionName() );
         // A blank or all-whitespace name falls back to the expression text, so every status still
         // gets a label. For example, a name of "  " with expression "x>1" gives the label "x>1".
         boolExprName = (null == boolExprName) ? dbe.getBoolExpression() : boolExprName;

         newStatus = new Status();
         newStatus.setLabel(boolExprName);
         newStatus.putMetadata("boolExpr", dbe.getBoolExpression() );
         newStatus.setId(UniqueId.getId());
         newStatus.setProcess(myId);

         statusId = new WorkflowObjectId(newStatus.getId());
         addStatus(statusId);
         processMediationMap.put(statusId, newStatus);

         //--- POLICY PARAMETER
         PolicyParameterBean exprBean = new PolicyParameterBean();
         exprBean.setValue(dbe.getBoolExpression());
         exprBean.setName("Expression" + idx);
         parameters.put("Expression" + idx, exprBean);

         PolicyParameterBean statusBean = new PolicyParameterBean();
         statusBean.setValue(boolExprName);
         statusBean.setName("Status" + idx);
         parameters.put("Status" + idx, statusBean);
      }
      //--- POLICY PARAMETER
      newPolicy.setParameters(parameters);
      StudioPolicy.buildMetaDataString(newPolicy, processMediationMap);
      policyId = new WorkflowObjectId(newPolicy.getId());
      addPolicy(policyId);
      processMediationMap.put(policyId, newPolicy);

      // reconnect the outgoing lines of the graphical figure to the new statuses
      DrawingMediator dm = null;
      StudioFrameListener sfl = StudioGlobals.getStudioFrameListener();
      ProcessTree tree = sfl.getTree();
      try {
         // Any failure in getting the drawing mediator is caught, and the graphical reconnect is
         // then skipped.
         dm = tree.getDrawingMediator();
      } catch (Exception e) {
         dm = null;
      }

      // if there are no boolean expressions, no edges should link to a status
      boolean hasExpressions = getBooleanExpressions(processMediationMap).size() > 0;

      if (null != dm) {
         StudioBaseFig fig = (StudioBaseFig)dm.getFigFromMap(this);

         if ((null != fig) && (fig instanceof FigDecision)) {

         Vector vEdges = ConditionAdapter.getAttachedLinesToMe(fig);
         String finishedStatus = RB.getString("drawing.anyStatus.txt");//"(Any Status)";
         int edgesSize = vEdges.size();
         for (int idx = 0; idx < edgesSize; idx++) {
            StudioBaseEdge edge = (StudioBaseEdge) vEdges.get(idx);
            // Only lines that start at this node are retargeted; incoming lines are left
            // unchanged.
            if (edge.getLine().getSourceFigNode() == fig) {
               String curStatus = ((ProcessNodeLine) edge.getLine()).getText();

               //try to attain a handle to the status
               Iterator iter = this.getStatuses().iterator();
               statusId = null;
               Status status = null;
               boolean found = false;

               // When there are no expressions the loop never runs, so every outgoing line falls
               // back to "(Any Status)".
               while (iter.hasNext() && !found && hasExpressions) {
                  statusId = (WorkflowObjectId) iter.next();
                  status = (Status) statusId.dereference(Status.class, processMediationMap);

                  // Lines are matched by label text. A line whose label matches no new status is
                  // reset to "(Any Status)".
                  if (curStatus.equals(status.getLabel())) {
                     found = true;
                  }
               }

               Object metaObject = null;
               String metaObjectLabel = null;

               if (found) {
                  metaObject = status;
                  metaObjectLabel = status.getLabel();
               } else {
                  metaObject = finishedStatus;
                  metaObjectLabel = finishedStatus;
               }

               // pass the matching status object, or the "any status" label when none matches
               new CmdChangeStatus((ProcessNodeLine) edge.getLine(), metaObject, metaObjectLabel).doIt();
            }
         }
         }
      }
      //--- Allow the "Otherwise" status as a transition when no condition holds
      if ( (null == otherwiseStatus) && (hasExpressions) ) {
         createOtherwiseStatus(processMediationMap);
      }

      // clear the otherwise status if no expressions.
      if ( (null != otherwiseStatus) && (!hasExpressions) ) {
         removeOtherwiseStatus(processMediationMap);
      }
   }
   
   /**
    * The first status labeled "(Otherwise)" is remembered. If none is found, any earlier reference
    * is kept.
    */
   private void locateOtherwiseStatus(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap) {
      Status status = null;
      
      for (Iterator iter = this.getStatuses().iterator(); iter.hasNext(); ) {
         WorkflowObjectId pmoId = (WorkflowObjectId) iter.next();
         if (null == pmoId) {
            continue;
         }
         
         status = (Status)processMediationMap.get(pmoId);
         if ( null != status ) {
            if ("(Otherwise)".equals(status.getLabel())) {
               otherwiseStatus = status;
               break;
            }
         }
      }
      
      return;
   }
   /**
    * Constructs a Decision Process Node from the given process and puts it into the map.
    * @param process the process to build the Decision from
    * @param processId    Mediation Key under which the Decision is put into the map
    * @param processMediationMap map that contains process/policy, etc, needed to resolve
    * @return Decision, a constructed Decision Process
    */
   public static Decision createDecisionFromProcess(com.ralnoro.workflow.engine.mediation.Process process,
                                                    WorkflowObjectId processId,
                                                    Map<WorkflowObjectId,ProcessMediationObject> processMediationMap)
   {
      // The node is put under the caller's key, which may differ from the id copied from the
      // process.
      Decision decision = new Decision(process);

      processMediationMap.put(processId, decision);
      decision.locateOtherwiseStatus(processMediationMap);
      
      return decision;
   }

   /**
    * find the decision node policy among this node's policies
    */
   private StudioPolicy getDecisionPolicy(Map<WorkflowObjectId,ProcessMediationObject> map)
   {

      Iterator iter = getPolicies().iterator();

      while (iter.hasNext()) {
         StudioPolicy policy = (StudioPolicy) map.get((WorkflowObjectId) iter.next());

         // A policy id missing from the map, or a policy with a null label, causes a
         // NullPointerException.
         if (policy.getLabel().equals(DECISION_NODE_POLICY_LABEL)) {
            return policy;
         }
      }
      return null;
   }

   /**
    * boilerplate code for a new decision node policy
    * @return new StudioPolicy.java wired for Decision.java
    * @param lbl    name of the policy
    * @param myId   Formal mediation ID of this node
    */
   private StudioPolicy createDecisionNodePolicy(WorkflowObjectId myId, String lbl)
   {
      StudioPolicy templatePolicy = ResourceLoader.getDecisionNodePolicy();
      if (null == templatePolicy) {
         return null;
      }
      StudioPolicy newPolicy = (StudioPolicy) templatePolicy.copy();
      newPolicy.setLabel(lbl);
      WorkflowObjectId policyId = new WorkflowObjectId(UniqueId.getId());
      newPolicy.setId(policyId.getId());
      // Each generated policy is tied to the ProcessStarted event from ProcessCommandService.
      newPolicy.setEventName("ProcessStarted");
      newPolicy.setEventSource("ProcessCommandService");
      newPolicy.setProcess(myId);

      return newPolicy;
   }

   /**
    * remove each policy from this node, and from the mediation engine
    */
   private void removeAllPolicies(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap)
   {

      Iterator iter = getPolicies().iterator();
      WorkflowObjectId policyId = null;
      StudioPolicy policy = null;
      Vector<WorkflowObjectId> vPoliciesToRemove = new Vector<WorkflowObjectId>();

      while (iter.hasNext()) {
         policy = (StudioPolicy) processMediationMap.get((WorkflowObjectId) iter.next());
         policyId = new WorkflowObjectId(policy.getId());
         // The policy is removed from the map now. Removal from the node is deferred until after
         // the loop, so the policy list is not changed while it is being iterated.
         processMediationMap.remove(policyId);
         vPoliciesToRemove.add(policyId);
      }
      int size = vPoliciesToRemove.size();
      for(int idx=0; idx < size; idx++) {
         removePolicy(vPoliciesToRemove.get(idx));
      }
   }

   /**
    * Remove each status from this node, and from the mediation engine
    */
   private void removeAllStatuses(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap) {
      Iterator iter = getStatuses().iterator();
      WorkflowObjectId statusId = null;
      Status status = null;
      Vector<WorkflowObjectId> vStatusesToRemove = new Vector<WorkflowObjectId>();

      while (iter.hasNext()) {
         status = (Status) processMediationMap.get((WorkflowObjectId) iter.next());
         // don't remove the otherwiseStatus
         if ( status.equals(otherwiseStatus) ) {
            continue;
         }
         statusId = new WorkflowObjectId(status.getId());
         processMediationMap.remove(statusId);
         vStatusesToRemove.add(statusId);
      }
      
      int size = vStatusesToRemove.size();
      for (int idx = 0; idx < size; idx++) {
         removeStatus(vStatusesToRemove.get(idx));
      }
   }
   
   /**
    * Remove the "(Otherwise)" status from this node, and from the mediation engine
    */
   private void removeOtherwiseStatus(Map<WorkflowObjectId,ProcessMediationObject> processMediationMap) {
      if (null == otherwiseStatus) {
         return;
      }

      WorkflowObjectId statusId = new WorkflowObjectId(otherwiseStatus.getId());
      removeStatus(statusId);
      // The status is detached from this node before it is dropped from the map and the field is
      // cleared.
      otherwiseStatus.setProcess(null);
      processMediationMap.remove(statusId);
      otherwiseStatus = null;
   }
}
