/*
 * Fills in the related data of Process objects that a query has already loaded, either as a
 * MyBatis result handler that receives one Process per row or by being handed a ready list. For
 * each non-null process it runs ten DAO lookups keyed by the process's real id and stores each
 * result on the process through its setters. Timer loading also consults the policy DAO to pick
 * out a schedule timer. Processes received as results accumulate in an internal list in arrival
 * order, which getProcess and getProcesses expose once the query has finished.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.AttributeMapBackedSet;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

public class ProcessResultHandler implements ResultHandler
{
    private ProcessDAO processDAO;
    private StatusDAO statusDAO;
    private OperandDAO operandDAO;
    private PolicyDAO policyDAO;

    /**
     * Receives each Process passed to handleResult, in the order MyBatis delivers them; the
     * list-based populateRelatedObjects never adds to it.
     */
    private List<Process> processes;

    public ProcessResultHandler(ProcessDAO processDAO, StatusDAO statusDAO, OperandDAO operandDAO, PolicyDAO policyDAO)
    {
        processes = new ArrayList<Process>();

        this.processDAO = processDAO;
        this.statusDAO = statusDAO;
        this.operandDAO = operandDAO;
        this.policyDAO = policyDAO;
    }

    /**
     * Returns the first process collected, or null when handleResult was never called, so it suits
     * queries expected to yield at most one row; any further rows are kept but not returned here.
     */
    public Process getProcess()
    {
        if (processes.isEmpty())
        {
            return null;
        }

        return processes.get(0);
    }

    /**
     * Returns the internal list itself rather than a copy, so changes a caller makes to it are
     * seen by later calls.
     */
    public List<Process> getProcesses()
    {
        return processes;
    }

    public void handleResult(ResultContext resultContext)
    {
        // The mapped statement must produce Process objects, since any other result type fails
        // this cast with a ClassCastException. Related objects are loaded before the process is
        // added, so the list only ever receives populated processes.
        Process process = (Process) resultContext.getResultObject();
        populateRelatedObjects(process);

        processes.add(process);
    }

    /**
     * Populates each process in place and adds none of them to the internal list; a null element
     * is skipped by the single-process overload.
     */
    public void populateRelatedObjects(List<Process> processList)
    {
        for (Process process : processList)
        {
            populateRelatedObjects(process);
        }
    }

    public void populateRelatedObjects(Process process)
    {
        // A null process is left untouched, so no lookups run for it.
        if (null != process)
        {
            populateAttributes(process);

            populateAcls(process);

            populateTimerSpecs(process);

            populateConditionalChanges(process);

            populateTags(process);

            populateOperands(process);

            populatePolicies(process);

            populateStatuses(process);

            populateSubprocesses(process);

            populateCurrentStatuses(process);
        }
    }

    private void populateAttributes(Process process)
    {
        Set<Attribute> attributes = new HashSet<Attribute>();
        // Copying into a HashSet drops any attribute equal to one already added before the set is
        // wrapped.
        attributes.addAll(processDAO.findProcessAttributesByProcessId(process.getRealId()));

        process.setAllAttributeTypes(new AttributeMapBackedSet(attributes));
    }

    private void populateAcls(Process process)
    {
        ACL acl = processDAO.findAclByProcessId(process.getRealId());
        process.setACL(acl);
    }

    private void populateTimerSpecs(Process process)
    {
        process.setTimers(processDAO.findTimerSpecsByProcessId(process.getRealId()));
        
        // The removal below acts on whatever list getTimers returns after the setter call above.
        List<TimerSpec> timers = process.getTimers();

        // The start-scheduled policy is only looked up when the process has timers, which saves
        // one query for each process without timers.
        if (!timers.isEmpty())
        {
        	Policy startScheduledProcessPolicy = policyDAO.findStartScheduledProcessPolicyByProcessId(process.getRealId());
            if (null != startScheduledProcessPolicy)
            {
			      /*
			       * Removing from the timers list here is safe because the loop is left right after the removal.
			       */
                for (TimerSpec timer : timers)
                {
                    InternalWorkflowEvent event = timer.getEvent();
                    // Only the first timer whose event triggers the policy is taken out of the
                    // list and becomes the schedule timer. Timers without an event are skipped. If
                    // none match, every timer stays in the list and no schedule timer is set.
                    if ((null != event) && startScheduledProcessPolicy.isTriggeredBy(event))
                    {
                        timers.remove(timer);
                        process.setScheduleTimer(timer);
                        break;
                    }
                }
            }
        }
      
    }

    private void populateConditionalChanges(Process process)
    {
        List<ProcessConditionalChange> processConditionalChanges = processDAO.findProcessConditionalChangesByProcessId(process
        		.getRealId());

        // Split the conditional changes into preconditions and change conditions.
        List<ProcessPrecondition> preconditions = new ArrayList<ProcessPrecondition>();
        List<ProcessChangeCondition> changeConditions = new ArrayList<ProcessChangeCondition>();
        // Each change is sorted by its isPrecondition flag, and the query's order is kept within
        // each list. An item flagged as a precondition that is not a ProcessPrecondition, or the
        // reverse, makes the cast throw a ClassCastException. An empty result gives two empty
        // lists.
        for (ProcessConditionalChange pcc : processConditionalChanges)
        {
            if (pcc.isPrecondition())
            {
                preconditions.add((ProcessPrecondition) pcc);
            }
            else
            {
                changeConditions.add((ProcessChangeCondition) pcc);
            }
        }
        
        process.setPreconditions(preconditions);
        process.setChangeConditions(changeConditions);
    }

    private void populateTags(Process process)
    {
        Set<String> tags = processDAO.findTagsByProcessId(process.getRealId());
        process.setTags(tags);
    }

    private void populateOperands(Process process)
    {
        List<WorkflowObjectId> operandIds = operandDAO.findOperandWorkflowObjectIdsByProcessId(process.getRealId());
        process.setOperands(operandIds);
    }

    private void populatePolicies(Process process)
    {
        List<WorkflowObjectId> policyIds = policyDAO.findPolicyWorkflowObjectIdsByProcessId(process.getRealId());
        process.setPolicies(policyIds);
    }

    private void populateStatuses(Process process)
    {
        List<WorkflowObjectId> statusIds = statusDAO.findStatusWorkflowObjectIdsByProcessId(process.getRealId());
        process.setStatuses(statusIds);
    }

    private void populateSubprocesses(Process process)
    {
        List<WorkflowObjectId> subprocessIds = processDAO.findSubprocessWorkflowObjectIdsByParentProcessId(process.getRealId());
        process.setSubprocesses(subprocessIds);
    }

    private void populateCurrentStatuses(Process process)
    {
        List<WorkflowObjectId> currentStatusIds = processDAO.findCurrentStatusWorkflowObjectIdsByProcessId(process.getRealId());
        process.setCurrentStatuses(currentStatusIds);
    }
}
