/*
 * Stores and reads workflow processes, statuses, operands and policies by delegating every lookup
 * and write to one DAO per object kind. `create` and `set` first check the whole batch with a
 * validator bound to this repository, then split it by type and write each group in a fixed order.
 * `set` also locks the batch's root process before writing. The read methods follow parent and
 * subprocess links to build label paths, collect the policies in scope and gather related objects
 * to a requested depth. Label paths are turned back into ids by a `LabelPathMapper` that calls the
 * finder methods here.
 */
package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.dao.validation.CreateValidator;
import com.ralnoro.workflow.engine.dao.validation.SetValidator;
import com.ralnoro.workflow.engine.dao.validation.ValidationException;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessAssociatedObject;
import com.ralnoro.workflow.engine.mediation.ProcessChange.ProcessChangeType;
import com.ralnoro.workflow.engine.mediation.ProcessCondition.ProcessConditionType;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.ProcessDefinition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject.ProcessMediationObjectType;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.persistence.dao.DefinitionDAO;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.QueryDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.object.impl.ProcessObjectServiceCallback;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A Repository of ProcessMediationObjects.
 */
public class ObjectRepository implements ObjectRepositoryInterface {

    /**
     * Only the debug output in `getPotentialConditionalChanges` and `prepareObjectsForWrite` uses
     * this logger, and it is guarded by `isDebugEnabled`.
     */
    private static final Logger logger = Logger.getLogger(ObjectRepository.class);

    /**
     * The DAOs come from Spring field injection or from the setters below. Every lookup and save
     * in this class goes through one of them.
     */
    @Autowired
    private ProcessDAO processDAO;
    @Autowired
    private StatusDAO statusDAO;
    @Autowired
    private OperandDAO operandDAO;
    @Autowired
    private PolicyDAO policyDAO;
    /**
     * The query DAO serves the work-list query, the general query and `findProcesses`.
     */
    @Autowired
    private QueryDAO queryDAO;
    /**
     * The definition DAO is used only by `findProcessDefinition(String)`.
     */
    @Autowired
    private DefinitionDAO definitionDAO;

    /**
     * Each setter replaces the injected DAO outright, so the repository can be wired without field
     * injection.
     */
    public void setProcessDAO(ProcessDAO processDAO) {
        this.processDAO = processDAO;
    }

    public void setStatusDAO(StatusDAO statusDAO) {
        this.statusDAO = statusDAO;
    }

    public void setOperandDAO(OperandDAO operandDAO) {
        this.operandDAO = operandDAO;
    }

    public void setPolicyDAO(PolicyDAO policyDAO) {
        this.policyDAO = policyDAO;
    }

    public void setQueryDAO(QueryDAO queryDAO) {
        this.queryDAO = queryDAO;
    }

    public void setDefinitionDAO(DefinitionDAO definitionDAO) {
        this.definitionDAO = definitionDAO;
    }

    @Override
    public boolean isValidProcessId(WorkflowObjectId id) {
        Process process = processDAO.findById(id.getId());
        return null != process;
    }

    @Override
    public boolean isValidStatusId(WorkflowObjectId id) {
        Status status = statusDAO.findById(id.getId());
        return null != status;
    }

    /**
     * This check works like the others but is not part of the interface; `findExistingObject` uses
     * it as its last probe.
     */
    public boolean isValidPolicyId(WorkflowObjectId id) {
        Policy policy = policyDAO.findById(id.getId());
        return null != policy;
    }

    public boolean isValidOperandId(WorkflowObjectId id) {
        Operand operand = operandDAO.findById(id.getId());
        return null != operand;
    }

    @Override
    public Set<ProcessMediationObject> create(Set<ProcessMediationObject> pmos) {
        try {
            CreateValidator validator = new CreateValidator();
            validator.setProcessMediationObjects(pmos);
            validator.setRepository(this);
            validator.validate();

        } catch (ValidationException ve) {
            throw new IllegalArgumentException("Unable to validate PMOs.", ve);
        }

        // The batch is split by type before any write. Because of that, an unsupported type, such
        // as the generic PMO type, rejects the whole call with nothing saved.
        List<Process> processList = new ArrayList<Process>();
        List<Status> statusList = new ArrayList<Status>();
        List<Operand> operandList = new ArrayList<Operand>();
        List<Policy> policyList = new ArrayList<Policy>();

        for (ProcessMediationObject pmo : pmos) {
            switch (pmo.getType()) {
                case PROCESS:
                    processList.add((Process) pmo);
                    break;
                case STATUS:
                    statusList.add((Status) pmo);
                    break;
                case OPERAND:
                    operandList.add((Operand) pmo);
                    break;
                case POLICY:
                    policyList.add((Policy) pmo);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported pmo type: " + pmo.getType());
            }
        }

        // Root linking must come before `assignTags`, because `assignTags` finds each non-root's
        // root through the id that `associateRootProcess` sets.
        associateRootProcess(processList);
        assignTags(processList);

        // create processes

        createProcesses(processList);

        // Associated objects are written only after all processes are saved. The order here
        // differs from the update order in `set`.
        createOperands(operandList);
        createTimerSpecs(processList);
        createPolicies(policyList);
        createStatuses(statusList);
        createConditionalChanges(processList);
        
        // Each process is saved a second time here, with the one-argument `save`, after its
        // statuses and conditional changes exist. The returned set is the same one passed in.
        assignCurrentStatuses(processList);
        
        
        return pmos;
    }

    @Override
    public Set<ProcessMediationObject> set(Set<ProcessMediationObject> pmos) {
        try {
            SetValidator validator = new SetValidator();
            validator.setProcessMediationObjects(pmos);
            validator.setRepository(this);
            validator.validate();

        } catch (ValidationException ve) {
            throw new IllegalArgumentException("Unable to validate PMOs.", ve);
        }

        if (!pmos.isEmpty()) {
            List<Process> processList = new ArrayList<Process>();
            List<Status> statusList = new ArrayList<Status>();
            List<Operand> operandList = new ArrayList<Operand>();
            List<Policy> policyList = new ArrayList<Policy>();
            for (ProcessMediationObject pmo : pmos) {
                switch (pmo.getType()) {
                    case PROCESS:
                        processList.add((Process) pmo);
                        break;
                    case STATUS:
                        statusList.add((Status) pmo);
                        break;
                    case OPERAND:
                        operandList.add((Operand) pmo);
                        break;
                    case POLICY:
                        policyList.add((Policy) pmo);
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported pmo type: " + pmo.getType());
                }
            }

            // Only one lock is taken per call, and it is chosen from a single element. If the
            // batch contains a process, the first process's root id is used. Otherwise the first
            // element is cast to `ProcessAssociatedObject` and its owning process id is passed.
            String processId = null;
            if (!processList.isEmpty()) {
                Process p = processList.get(0);
                processId = p.getRootProcess().getId();
            } else {
                ProcessAssociatedObject pao = (ProcessAssociatedObject) pmos.iterator().next();
                processId = pao.getProcess().getId();
            }
            // The lock is taken before any update so that the writes below happen under it.
            lockRootProcessForUpdate(processId);

            // Updates run in the order processes, statuses, operands, policies, and empty groups
            // are skipped.
            if (!processList.isEmpty()) {
                updateProcesses(processList);
            }
            if (!statusList.isEmpty()) {
                updateStatuses(statusList);
            }
            if (!operandList.isEmpty()) {
                updateOperands(operandList);
            }
            if (!policyList.isEmpty()) {
                updatePolicies(policyList);
            }
        }

        return pmos;
    }

    @Override
    public Set<WorkListItem> workListQuery(WorkListQueryOptions options) {
        Set<WorkListItem> results = new HashSet<WorkListItem>();
        List<WorkListItem> wlItems = queryDAO.findWorkListItems(options);
        results.addAll(wlItems);
        return results;
    }

    @Override
    public List<ProcessMediationObject> generalQuery(QueryGeneral request, ProcessObjectServiceCallback posc, WorkflowContext context) {
        return findProcessMediationObjects(new QueryParameters(request, context, posc));
    }
    
    @Override
    public ProcessMediationObject getPMO(String id, ProcessMediationObjectType type) {
        ProcessMediationObject pmo = null;

        WorkflowObjectId woid = new WorkflowObjectId(id);

        switch (type) {
            case PROCESS:
                pmo = findProcess(woid);
                break;
            case STATUS:
                pmo = findStatus(woid);
                break;
            case OPERAND:
                pmo = findOperand(woid);
                break;
            case POLICY:
                pmo = findPolicy(woid);
                break;
            case PMO:
                pmo = findExistingObject(woid);
                break;
            default:
                throw new IllegalArgumentException("Unsupported PMO Type: " + type);
        }
        return pmo;
    }

    @Override
    public String pmoToLabelPath(ProcessMediationObject pmo) {
        if (null == pmo) {
            throw new IllegalArgumentException("pmo must not be null!");
        }
        String taskId;
        switch (pmo.getType()) {
            case PROCESS:
                taskId = pmo.getId();
                break;
            case STATUS:
                taskId = ((Status) pmo).getProcess().getId();
                break;
            case OPERAND:
                taskId = ((Operand) pmo).getProcess().getId();
                break;
            case POLICY:
                taskId = ((Policy) pmo).getProcess().getId();
                break;
            default:
                throw new IllegalArgumentException("Unsupported PMOType: " + pmo.getType());
        }
        Process process = processDAO.findById(taskId);

        LabelPath lp = new LabelPath();

        // When the loop ends, `currentProcess` is the root, meaning the first process found with
        // no parent. The two branches below use that value.
        Process currentProcess = process;
        while (true) {
            Process parentProcess = null;
            WorkflowObjectId parentId = currentProcess.getParent();
            if (null == parentId) {
                break;
            }
            lp.prepend(currentProcess.getLabel());
            parentProcess = processDAO.findById(parentId.getId());
            currentProcess = parentProcess;
        }

        if (!process.isDefinition()) {
            lp.setDefaultRoot(new WorkflowObjectId(currentProcess.getId()));
            lp.prepend(".");
        } else {
            lp.prepend(currentProcess.getLabel());
        }

        // numeric label path type codes
        switch (pmo.getType()) {
            case PROCESS:
                lp.setType(LabelPath.PROCESS_TYPE);
                break;
            case STATUS:
                lp.setType(LabelPath.STATUS_TYPE);
                lp.append(pmo.getLabel());
                break;
            case OPERAND:
                lp.setType(LabelPath.OPERAND_TYPE);
                lp.append(pmo.getLabel());
                break;
            case POLICY:
                lp.setType(LabelPath.POLICY_TYPE);
                lp.append(pmo.getLabel());
                break;
            default:
                break;
        }

        return lp.toString();
    }

    @Override
    public void setACL(String processId, ProcessMediationObjectType type, ACL acl, String userId) {
        if (ProcessMediationObjectType.PROCESS == type) {
            lockRootProcessForUpdate(processId);
            Process process = processDAO.findById(processId);
            process.setACL(acl);
            processDAO.saveAcl(process);
        }
    }

    @Override
    public Set<String> findOperandIdsByLabelAndProcess(String label, String processId) {
        Set<String> operandIds = new HashSet<String>();

        Process process = processDAO.findById(processId);

        for (WorkflowObjectId operandId : process.getOperands()) {
            Operand operand = operandDAO.findById(operandId.getId());
            if (label.equals(operand.getLabel())) {
                operandIds.add(operand.getId());
            }
        }

        return operandIds;
    }

    @Override
    public Set<String> findPolicyIdsByLabelAndProcess(String label, String processId) {
        Process process = processDAO.findById(processId);
        Set<String> policyIds = new HashSet<String>();
        for (WorkflowObjectId policyId : process.getPolicies()) {
            Policy policy = policyDAO.findById(policyId.getId());
            if (label.equals(policy.getLabel())) {
                policyIds.add(policy.getId());
            }
        }

        return policyIds;
    }

    @Override
    public Set<String> findProcessIdsByLabelAndParent(String label, String parentId, boolean includeDefinitions, boolean includeInstances) {

        if (!includeDefinitions && !includeInstances) {
            throw new IllegalStateException("A process must be an instance or definition. Check your search criteria.");
        }

        Long parentProcessId = null;
        if (null != parentId) {
            Process parentProcess = processDAO.findById(parentId);
            parentProcessId = parentProcess.getRealId();
        }

        List<String> processIds = processDAO.findProcessWoidsByParentTaskIdAndLabel(parentProcessId, label, includeDefinitions, includeInstances);

        return new HashSet<String>(processIds);
    }

    @Override
    public Set<String> findProcessIdsByLabelAndParent(String label, String parentId) {

        if (null == label) {
            throw new IllegalArgumentException("label is null!");
        }

        if (null == parentId) {
            throw new IllegalArgumentException("parentId is null!");
        }

        HashSet<String> subprocessIds = new HashSet<String>();

        Process parentProcess = processDAO.findById(parentId);
        for (WorkflowObjectId subprocessId : parentProcess.getSubprocesses()) {
            Process subprocess = processDAO.findById(subprocessId.getId());
            if (label.equals(subprocess.getLabel())) {
                subprocessIds.add(subprocess.getId());
            }
        }

        return subprocessIds;
    }

    @Override
    public Set<String> findStatusIdsByLabelAndProcess(String label, String taskId) {
        Process process = processDAO.findById(taskId);
        Set<String> statusIds = new HashSet<String>();
        for (WorkflowObjectId statusId : process.getStatuses()) {
            Status status = statusDAO.findById(statusId.getId());
            if (label.equals(status.getLabel())) {
                statusIds.add(status.getId());
            }
        }

        return statusIds;
    }

    /**
     * Get a Set of all Policies in scope for a Process, walking up through
     * its parents.
     */
    @Override
    public Set<Policy> queryPoliciesInScope(WorkflowObjectId processId) {
        Process process = processDAO.findById(processId.getId());

        Set<String> policyIds = new HashSet<String>();
        Process currentProcess = process;
        while (null != currentProcess) {
            Set<WorkflowObjectId> policies = currentProcess.getPolicies();
            for (WorkflowObjectId woid : policies) {
                policyIds.add(woid.getId());
            }
            WorkflowObjectId parentId = currentProcess.getParent();
            if (null != parentId) {
                currentProcess = processDAO.findById(parentId.getId());
            } else {
                currentProcess = null;
            }
        }

        return findPoliciesByIds(policyIds);
    }

    @Override
    public Set<ProcessConditionalChange> getPotentialConditionalChanges(Process changee, ProcessChangeType changeType) {
        if (null == changee) {
            return null;
        }

        long conditionTargetProcessId = changee.getRealId();

        int conditionType;
        if (changeType == ProcessChangeType.ADD_STATUS || changeType == ProcessChangeType.REMOVE_STATUS) {
            conditionType = ProcessConditionType.HAS_STATUS.toInt();
        } else {
            conditionType = ProcessConditionType.STATE_EQUALS.toInt();
        }

        Set<ProcessConditionalChange> pccSet = processDAO.findConditionalChangesByTargetProcessIdAndConditionType(conditionTargetProcessId, conditionType);

        if (logger.isDebugEnabled()) {
            logger.debug("Found " + pccSet.size() + " potential conditionalchanges.");
        }

        return pccSet;
    }

    @Override
    public Set<String> labelPathToIdSet(LabelPath path, Class filterClass, boolean definitionsOnly) throws IdentifierMappingException {
        return new LabelPathMapper(this).getIdSet(path, filterClass, definitionsOnly);
    }

    @Override
    public String labelPathToId(LabelPath path, Class filterClass, boolean definitionsOnly) throws IdentifierMappingException {
        Set<String> ids = new LabelPathMapper(this).getIdSet(path, filterClass, definitionsOnly);
        if (!ids.isEmpty()) {
            return ids.iterator().next();
        }
        return null;
    }

    @Override
    public String labelPathToWorkflowObjectId(LabelPath path, Class filterClass, boolean definitionsOnly) throws IdentifierMappingException {
        Set<String> workflowObjectIds = new LabelPathMapper(this).getIdSet(path, filterClass, definitionsOnly);
        if (!workflowObjectIds.isEmpty()) {
            return workflowObjectIds.iterator().next();
        }
        return null;
    }

    @Override
    public Map<String, Set<ProcessMediationObject>> prepareObjectsForWrite(Set<ProcessMediationObject> objects) {
        Map<String, Set<ProcessMediationObject>> map = new HashMap<String, Set<ProcessMediationObject>>();

        if (logger.isDebugEnabled()) {
            logger.debug("Total " + objects.size() + " objects to setorcreate.");
        }

        Set<ProcessMediationObject> newObjects = new HashSet<ProcessMediationObject>();
        Set<ProcessMediationObject> replacementObjects = new HashSet<ProcessMediationObject>();
        for (ProcessMediationObject pmo : objects) {

            if (pmo.getRealId() == 0) {
                newObjects.add(pmo);
            } else {
                replacementObjects.add(pmo);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Total new objects = " + newObjects.size());
            logger.debug("Total set objects = " + replacementObjects.size());
        }

        map.put("newObjects", newObjects);
        map.put("replacementObjects", replacementObjects);

        return map;
    }

    /**
     * The comparator is built from the same list it sorts. Processes marked as root point their
     * root id at themselves here, because `associateRootProcess` skipped the root. The three
     * boolean arguments are passed as false for every save in this loop.
     */
    private void createProcesses(List<Process> processList) {
        if (null != processList && !processList.isEmpty()) {
            Collections.sort(processList, new ProcessComparator(processList));

            for (Process process : processList) {
                if (process.isRootProcess()) {
                    process.setRootProcess(new WorkflowObjectId(process.getId()));
                }
            }

            for (Process process : processList) {
                processDAO.save(process, false, false, false);
            }
        }
    }

    /**
     * Each process goes through `updateProcess(p)`, which ends in a single `processDAO.save`.
     */
    public void updateProcesses(List<Process> processList) {
        for (Process p : processList) {
            updateProcess(p);
        }
    }

    @Override
    public void updateProcess(Process process) {
        updateProcess(process, true);
    }

    @Override
    public void updateProcess(Process process, boolean updateRelatedObjects) {

        processDAO.save(process);
    }

    /**
     * Timer specs are saved per process after operands, as called from `create`. A null list does
     * nothing.
     */
    public void createTimerSpecs(List<Process> processList) {
        if (null != processList) {
            for (Process process : processList) {
                processDAO.saveTimerSpecs(process);
            }
        }
    }

    /**
     * The create and update helpers for operands, policies and statuses make the same `save` call.
     * A null list does nothing, and an empty one makes no call.
     */
    private void createOperands(List<Operand> operandList) {
        if (null != operandList) {
            for (Operand operand : operandList) {
                operandDAO.save(operand);
            }
        }
    }

    private void updateOperands(List<Operand> operandList) {
        if (null != operandList) {
            for (Operand operand : operandList) {
                operandDAO.save(operand);
            }
        }
    }

    private void createPolicies(List<Policy> policyList) {
        if (null != policyList) {
            for (Policy policy : policyList) {
                policyDAO.save(policy);
            }
        }
    }

    private void updatePolicies(List<Policy> policyList) {
        if (null != policyList) {
            for (Policy policy : policyList) {
                policyDAO.save(policy);
            }
        }
    }

    private void createStatuses(List<Status> statusList) {
        if (null != statusList) {
            for (Status status : statusList) {
                statusDAO.save(status);
            }
        }
    }

    private void updateStatuses(List<Status> statusList) {
        if (null != statusList) {
            for (Status status : statusList) {
                statusDAO.save(status);
            }
        }
    }

    /**
     * The root is looked up only among the processes in this batch, by the root id set in
     * `associateRootProcess`. Tags are copied to non-root processes only when that root is a
     * definition.
     */
    private void assignTags(List<Process> processList) {
        if (null != processList) {
            Map<String, ProcessMediationObject> idMap = ProcessMediationObjectUtils.createIdMap(processList);

            for (Process process : processList) {
                if (!process.isRootProcess()) {
                    Process rootProcess = (Process) idMap.get(process.getRootProcess().getId());
                    if (rootProcess.isDefinition()) {
                        process.setTags(rootProcess.getTags());
                    }
                }
            }
        }
    }

    /**
     * Conditional changes are saved per process after statuses, as called from `create`.
     */
    private void createConditionalChanges(List<Process> processList) {
        if (null != processList) {
            for (Process process : processList) {
                processDAO.saveConditionalChanges(process);
            }
        }
    }

    @Override
    public ProcessMediationObject findExistingObject(WorkflowObjectId id) {
        ProcessMediationObject pmo = null;
        if (isValidProcessId(id)) {
            pmo = findProcess(id);
        } else if (isValidStatusId(id)) {
            pmo = findStatus(id);
        } else if (isValidOperandId(id)) {
            pmo = findOperand(id);
        } else if (isValidPolicyId(id)) {
            pmo = findPolicy(id);
        }
        return pmo;
    }

    @Override
    public Process findProcess(WorkflowObjectId id) {
        return processDAO.findById(id.getId());
    }

    @Override
    public Status findStatus(WorkflowObjectId id) {
        return statusDAO.findById(id.getId());
    }

    @Override
    public Operand findOperand(WorkflowObjectId id) {
        return operandDAO.findById(id.getId());
    }

    @Override
    public Policy findPolicy(WorkflowObjectId id) {
        return policyDAO.findById(id.getId());
    }

    @Override
    public Set<Process> findProcessesByRootProcessId(String id) {
        List<Process> processes = processDAO.findByRootId(id);
        return new HashSet<Process>(processes);
    }

    @Override
    public Set<Policy> findPoliciesByIds(Set<String> policyIds) {
        Set<Policy> policies = new HashSet<Policy>();
        if (null != policyIds) {
            for (String policyId : policyIds) {
                Policy policy = policyDAO.findById(policyId);
                policies.add(policy);
            }
        }
        return policies;
    }

    /**
     *
     * @param processId String id of process to lock for update
     */
    @Override
    public void lockRootProcessForUpdate(String processId) throws ServiceRequestException {
        processDAO.lockRootTaskForUpdate(processId);
    }

    /**
     * Returns the processes that satisfy the criteria in {@code QueryParameters}
     * together with their requested related PMOs, without duplicates.
     * @param parameters
     * @return List of all PMOs found
     */
    private List<ProcessMediationObject> findProcessMediationObjects(QueryParameters parameters) {
        // Duplicates are removed by id across all object kinds, keeping the first occurrence in
        // order. For example, if the query returns both P and its child C and the depth reaches C,
        // C is added under P and skipped when it appears again. The lookup uses `List.contains`,
        // so its cost grows with the result size.
        List<Process> processes = queryDAO.findProcesses(parameters);
        List<ProcessMediationObject> processMediationObjects = new ArrayList<>();
        List<String> addedProcessIdList = new ArrayList<>();

        for (Process process : processes) {
            List<ProcessMediationObject> relatedPMOs = findRelatedPMOs(process, 0, parameters.getMaxDepth(),
                    parameters.isIncludeParent(), parameters.isIncludeOperands(), parameters.isIncludeStatuses(),
                    parameters.isIncludePolicies());
            for (ProcessMediationObject relatedPMO : relatedPMOs) {
                if (!addedProcessIdList.contains(relatedPMO.getId())) {
                    processMediationObjects.add(relatedPMO);
                    addedProcessIdList.add(relatedPMO.getId());
                }
            }
        }
        return processMediationObjects;
    }

    /**
     * Finds all requested related PMOs for the given process. Calls itself
     * recursively to get subprocess PMOs.
     *
     * @param process - The process to find PMOs for.
     * @param currentDepth - The current depth of the query,
     * @return - A list of found PMOs.
     */
    private List<ProcessMediationObject> findRelatedPMOs(Process process, int currentDepth, int maxDepth,
            boolean isIncludeParent, boolean isIncludeOperands,
            boolean isIncludeStatuses, boolean isIncludePolicies) {

        // The order of the result is: the process, its parent (only at depth 0 and only when
        // asked), then statuses, operands, policies, and finally the subprocess results
        // depth-first. A `maxDepth` of -1 means no limit. With `maxDepth` 1, children at depth 1
        // are included but they do not recurse, so grandchildren are excluded. With `maxDepth` 0,
        // no subprocesses are included.
        List<ProcessMediationObject> pmoList = new ArrayList<ProcessMediationObject>();
        pmoList.add(process);
        if (isIncludeParent && 0 == currentDepth) {
            WorkflowObjectId parentId = process.getParent();
            if (null != parentId) {
                Process parent = processDAO.findById(parentId.getId());
                pmoList.add(parent);
            }
        }
        if (isIncludeStatuses) {
            for (WorkflowObjectId statusId : process.getStatuses()) {
                Status status = statusDAO.findById(statusId.getId());
                pmoList.add(status);
            }
        }
        if (isIncludeOperands) {
            for (WorkflowObjectId operandId : process.getOperands()) {
                Operand operand = operandDAO.findById(operandId.getId());
                pmoList.add(operand);
            }
        }
        if (isIncludePolicies) {
            for (WorkflowObjectId policyId : process.getPolicies()) {
                Policy policy = policyDAO.findById(policyId.getId());
                pmoList.add(policy);
            }
        }
        //recursive step
        if (-1 == maxDepth || currentDepth < maxDepth) {
            Set<WorkflowObjectId> ids = process.getSubprocesses();
            if (null != ids) {
                for (WorkflowObjectId id : ids) {
                    Process p = processDAO.findById(id.getId());
                    pmoList.addAll(findRelatedPMOs(p, currentDepth + 1, maxDepth,
                            isIncludeParent, isIncludeOperands, isIncludeStatuses, isIncludePolicies));
                }
            }
        }
        return pmoList;
    }

    /**
     * The first process in the list that is flagged as root becomes the root. Every other process
     * in the batch has its root id overwritten to point at it, so a non-empty list needs a root
     * among its members for `root.getId()` to succeed.
     */
    private void associateRootProcess(List<Process> processList) {
        Process root = null;
        for (Process p : processList) {
            if (p.isRootProcess()) {
                root = p;
                break;
            }
        }

        for (Process p : processList) {
            if (p != root) {
                p.setRootProcess(new WorkflowObjectId(root.getId()));
            }
        }
    }

    @Override
    public List<Process> findProcesses(QueryOptions options, QueryRestrictions restrictions, ProcessObjectServiceCallback pos) {
        SelectStmtBuilderForProcessQuery queryBuilder = new SelectStmtBuilderForProcessQuery(options, restrictions, pos);

        return queryDAO.findProcesses(queryBuilder);
    }

    @Override
    public Process findProcessDefinition(WorkflowObjectId definitionId) {
        return findProcess(definitionId);
    }

    @Override
    public Set<Process> findProcessDefinitionsByRootProcessId(String rootProcessId) {
        return findProcessesByRootProcessId(rootProcessId);
    }

    @Override
    public Set<Status> findStatusDefinitions(Set<Process> processDefinitions) {
        Set<Status> statusDefinitions = new HashSet<Status>();
        for (Process process : processDefinitions) {
            for (WorkflowObjectId statusId : process.getStatuses()) {
                statusDefinitions.add(statusDAO.findById(statusId.getId()));
            }
        }

        return statusDefinitions;
    }

    @Override
    public Set<Operand> findOperandDefintions(Set<Process> processDefinitions) {
        Set<Operand> operandDefinitions = new HashSet<Operand>();
        for (Process process : processDefinitions) {
            for (WorkflowObjectId operandId : process.getOperands()) {
                operandDefinitions.add(operandDAO.findById(operandId.getId()));
            }
        }

        return operandDefinitions;
    }

    @Override
    public Set<Policy> findPolicyDefinitions(Set<Process> processDefinitions) {
        Set<Policy> policyDefinitions = new HashSet<Policy>();
        for (Process process : processDefinitions) {
            for (WorkflowObjectId policyId : process.getPolicies()) {
                policyDefinitions.add(policyDAO.findById(policyId.getId()));
            }
        }

        return policyDefinitions;
    }

    @Override
    public ProcessDefinition findProcessDefinition(String rootProcessId) {
        return definitionDAO.findDefinitionById(rootProcessId);
    }
    
    
    /**
     * This runs last in `create`, once all associated objects are written, and saves each process
     * again with the one-argument `save`.
     */
    private void assignCurrentStatuses(List<Process> processList) {
        if (null != processList) {
            for (Process process : processList) {
                processDAO.save(process);
            }
        }
    }    
}
