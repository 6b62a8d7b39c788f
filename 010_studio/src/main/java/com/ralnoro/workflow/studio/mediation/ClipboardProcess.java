package com.ralnoro.workflow.studio.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * ClipboardProcess is a Process wrapper that allows us to record some studio
 * specific things like drawing dimensions and location in addition to all the
 * standard Process members.
 * 
 */
public class ClipboardProcess extends com.ralnoro.workflow.engine.mediation.Process
{
   // private variables
   private Dimension dimensions;

   private Point location;

   private Element customDisplayElement;

   private HashMap processMediationMap = new HashMap();

   /**
    * standard constructor
    */
   public ClipboardProcess(com.ralnoro.workflow.engine.mediation.Process processToCopy,
         StudioBaseFig fig)
   {
      copy(processToCopy);
      if (null != fig)
      {
         dimensions = new Dimension(fig.getWidth(), fig.getHeight());
         location = new Point(fig.getX(), fig.getY());
         customDisplayElement = XMLDrawingManager.getCustomDisplayElement(fig);
      }
      else
      {
         // With no figure there is no drawing geometry: the size is 0 by 0, and the location (-1,
         // -1) marks that no position was recorded.
         dimensions = new Dimension(0, 0);
         location = new Point(-1, -1);
         customDisplayElement = null;
      }
      
   }
   
   //builds a plain process instance from this clipboard process
   public com.ralnoro.workflow.engine.mediation.Process getProcessInstance(){
      // Builds a detached engine Process with the same id. ACL, timers and conditions are copied
      // fresh, while the metadata and attribute values, current statuses and the id lists are
      // passed as returned by this object's getters.
      com.ralnoro.workflow.engine.mediation.Process newProcess = new com.ralnoro.workflow.engine.mediation.Process();
      newProcess.setId(this.getId());
      newProcess.setIsDefinition(this.isDefinition());
      newProcess.setLabel(this.getLabel());
      newProcess.setDescription(this.getDescription());
      newProcess.setACL(new ACL(acl));
      newProcess.setStartDate(this.getStartDate());
      newProcess.setEndDate(this.getEndDate());
      newProcess.setState(this.getState());
      newProcess.setResourceBundleKeyForName(this.getResourceBundleKeyForName());
      newProcess.setResourceBundleKeyForDescription(this.getResourceBundleKeyForDescription());
      Iterator itr = this.getMetadata().keySet().iterator();
      while (itr.hasNext())
      {
         String key = (String) itr.next();
         newProcess.putMetadata(key, this.getMetadata(key));
      }
      itr = this.getAttributes().keySet().iterator();
      while (itr.hasNext())
      {
         String key = (String) itr.next();
         newProcess.putAttribute(key, this.getAttribute(key));
      }
      itr = this.getTimers().iterator();
      while (itr.hasNext())
      {
         try{
           newProcess.addTimer((TimerSpec)((TimerSpec) itr.next()).clone());
         }catch (CloneNotSupportedException cnse){
            throw new UnsupportedOperationException("Couldn't this TimerSpec: " + cnse);
         }
      }
      newProcess.setCurrentStatuses(this.getCurrentStatuses());
      itr = this.getPreconditions().iterator();
      while (itr.hasNext())
      {
         newProcess.addPrecondition(((ProcessPrecondition) itr.next()).copy());
      }
      itr = this.getChangeConditions().iterator();
      while (itr.hasNext())
      {
         newProcess.addChangeCondition(((ProcessChangeCondition) itr.next()).copy());
      }
      // These lists are handed over from this object's getters rather than rebuilt, unlike the
      // timers and conditions above.
      newProcess.setOperands(getOperands());
      newProcess.setStatuses(getStatuses());
      newProcess.setPolicies(getPolicies());
      newProcess.setSubprocesses(getSubprocesses());
      
      newProcess.setId(this.getId());
      // The parent is cleared again so the built instance is unattached, matching the clipboard
      // copy.
      newProcess.setParent(null);
      return newProcess;
   }


   /**
    * use to copy onto the clipboard
    * @param sourceProcess
    */
   private void copy(com.ralnoro.workflow.engine.mediation.Process sourceProcess)
   {
      isDefinition = sourceProcess.isDefinition();
      label = sourceProcess.getLabel();
      description = sourceProcess.getDescription();
      resourceBundleKeyForName = sourceProcess.getResourceBundleKeyForName();
      resourceBundleKeyForDescription = sourceProcess.getResourceBundleKeyForDescription();
      ACL oldAcl = sourceProcess.getACL();
      Iterator itr = oldAcl.iterator();
      while (itr.hasNext())
      {
         ACE oldAce = (ACE) itr.next();
         // An ACE already in this ACL is skipped, so duplicates in the source yield one entry. New
         // ACE objects are made so later ACL edits here do not reach the source.
         if (!this.acl.hasACE(oldAce))
         {
            ACE ace = new ACE(oldAce.getType(), oldAce.getName(), oldAce.getRole());
            this.acl.add(ace);
         }
      }
      startDate = sourceProcess.getStartDate();
      endDate = sourceProcess.getEndDate();
      state = sourceProcess.getState();
      itr = sourceProcess.getMetadata().keySet().iterator();
      while (itr.hasNext())
      {
         String key = (String) itr.next();
         this.putMetadata(key, sourceProcess.getMetadata(key));
      }
      itr = sourceProcess.getAttributes().keySet().iterator();
      while (itr.hasNext())
      {
         String key = (String) itr.next();
         this.putAttribute(key, sourceProcess.getAttribute(key));
      }
      itr = sourceProcess.getTimers().iterator();
      while (itr.hasNext())
      {
         try{
            // Timers are cloned. A TimerSpec that refuses cloning aborts the whole copy with an
            // unchecked exception.
            this.addTimer((TimerSpec)((TimerSpec) itr.next()).clone());
         }catch (CloneNotSupportedException cnse){
            throw new UnsupportedOperationException("Couldn't this TimerSpec: " + cnse);
         }         
      }
      // currentStatuses is assigned by reference, not copied element by element like the
      // conditions below.
      currentStatuses = sourceProcess.getCurrentStatuses();
      itr = sourceProcess.getPreconditions().iterator();
      while (itr.hasNext())
      {
         this.addPrecondition(((ProcessPrecondition) itr.next()).copy());
      }
      itr = sourceProcess.getChangeConditions().iterator();
      while (itr.hasNext())
      {
         this.addChangeCondition(((ProcessChangeCondition) itr.next()).copy());
      }
      // Operands, statuses, policies and subprocesses are copied as id references only. The
      // objects behind them are gathered separately by buildMyProcessMediationMap.
      itr = sourceProcess.getOperands().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId wkfoid = (WorkflowObjectId) itr.next();
         this.addOperand(wkfoid);
      }
      itr = sourceProcess.getStatuses().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId wkfoid = (WorkflowObjectId) itr.next();
         this.addStatus(wkfoid);
      }
      itr = sourceProcess.getPolicies().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId wkfoid = (WorkflowObjectId) itr.next();
         this.addPolicy(wkfoid);
      }
      itr = sourceProcess.getSubprocesses().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId wkfoid = (WorkflowObjectId) itr.next();
         this.addSubprocess(wkfoid);
      }
      this.setId(sourceProcess.getId());
      this.rootProcess = sourceProcess.getRootProcess();
      // Clearing the parent keeps the root link set above but detaches the copy, so pasting
      // does not attach it under the cut or copied source's parent.
      this.parent = null; // act like our parent has been cut.
   }

   
   public void setFigDimensions(Dimension newDimension){
      dimensions = newDimension;
   }

   public Dimension getFigDimensions()
   {
      return dimensions;
   }

   public Point getLocation()
   {
      return location;
   }

   public void setLocation(Point location)
   {
      this.location = location;
   }

   /**
    * ProcessMediationMap contains a mapping of the original ids to the objects.
    * One can retrieve this process and each child process, status, operand, and policy.
    * 
    * @return Map m - <WorkflowObjectId, Cloneable wko clone>
    */
   public Map getProcessMediationMap()
   {
      return processMediationMap;
   }

   /**
    * Call buildMyProcessMediationMap(this, originalMap) to build the map.
    * originalMap is a map of <WorkflowObjectId wkfObjId, Cloneable wko>;
    * the subprocesses are added recursively.
    */
   public void buildMyProcessMediationMap(com.ralnoro.workflow.engine.mediation.Process currentProcess,
         Map originalMap)
   {
      // The first call is expected to pass this object with originalMap, a map from
      // WorkflowObjectId to the original objects. Entries are keyed by the original ids, so a
      // later entry with the same id replaces an earlier one.
      WorkflowObjectId processId = new WorkflowObjectId(currentProcess.getId());
      if (currentProcess == this)
      {  
         // Only the top-level call (currentProcess == this) stores this clipboard process itself;
         // recursive calls pass the subprocess copies, which the subprocess loop has already stored under
         // their ids.
         processMediationMap.put(processId, this);
      }
      Iterator itr = currentProcess.getOperands().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId keyId = (WorkflowObjectId) itr.next();
         // Each operand, policy and status id read from the process must be a key in originalMap,
         // or the cast-and-copy throws a NullPointerException. The copy is re-pointed at
         // processId, so the clipboard entries never share the originals' process link.
         StudioOperand op = new StudioOperand((Operand) ((Operand) originalMap.get(keyId)).copy());
         op.setProcess(processId);
         processMediationMap.put(keyId, op);
      }
      itr = currentProcess.getPolicies().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId keyId = (WorkflowObjectId) itr.next();
         // The value is cast to StudioPolicy, so originalMap must hold StudioPolicy instances for
         // policy ids, not plain Policy objects.
         Policy policy = (StudioPolicy) ((StudioPolicy) originalMap.get(keyId)).copy();
         policy.setProcess(processId);
         processMediationMap.put(keyId, policy);
      }
      itr = currentProcess.getStatuses().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId keyId = (WorkflowObjectId) itr.next();       
         Status status = (Status) ((Status) originalMap.get(keyId)).copy();
         status.setProcess(processId);
         processMediationMap.put(keyId, status);
      }
      WorkflowObjectId rootProcessId = currentProcess.getRootProcess();
      // A missing root id, the process's own id, or one not present in originalMap, is skipped, unlike
      // operands, policies, statuses and subprocesses.
      if (null != rootProcessId && !rootProcessId.equals(processId)){
         com.ralnoro.workflow.engine.mediation.Process rootProcess = 
            (com.ralnoro.workflow.engine.mediation.Process)originalMap.get(rootProcessId);
         if (null != rootProcess){
            com.ralnoro.workflow.engine.mediation.Process rootProcessClone = 
               (com.ralnoro.workflow.engine.mediation.Process)rootProcess.copy();
            processMediationMap.put(rootProcessId, rootProcessClone);
         }
      }
      itr = currentProcess.getSubprocesses().iterator();
      while (itr.hasNext())
      {
         WorkflowObjectId keyId = (WorkflowObjectId) itr.next();
         com.ralnoro.workflow.engine.mediation.Process subprocess = 
            (com.ralnoro.workflow.engine.mediation.Process)((com.ralnoro.workflow.engine.mediation.Process)originalMap.get(keyId)).copy();
         subprocess.setParent(processId);
         processMediationMap.put(keyId, subprocess);
         // Recursion starts from the copy, not the original, so the operands, policies and
         // statuses stored for the child point back to the copy's id. A subprocess id that is
         // missing from originalMap fails here with a NullPointerException.
         buildMyProcessMediationMap(subprocess, originalMap);
      }
   }

   /**
    * Replaces the process mediation map, e.g. with the pre-existing map of another
    * clipboard process instead of building a new one.
    * 
    * @param map
    */
   public void setProcessMediationMap(HashMap map)
   {
      // The given map is stored as is, not copied, so the caller and this object share it.
      processMediationMap = map;
   }

   /**
    * Returns the custom display element taken from the figure, or null if there was none.
    */
   public Element getCustomDisplayElement()
   {
      return customDisplayElement;
   }

   /**
    * Replaces the custom display element.
    * 
    * @param customDisplayElement
    */
   public void setCustomDisplayElement(Element customDisplayElement)
   {
      this.customDisplayElement = customDisplayElement;
   }

}
