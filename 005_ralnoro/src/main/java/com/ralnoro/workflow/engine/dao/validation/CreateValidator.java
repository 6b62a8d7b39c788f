/*
 * Checks a set of process mediation objects submitted for creation and throws ValidationException
 * on the first rule broken. When no set was given, validate checks nothing. It first rejects
 * duplicate ids, then builds an id-to-object map that every later check uses. Each Process must be
 * unstarted and have no current statuses, and it may reference only subprocesses and associated
 * objects present in the set, each of which must point back at it. Each other object's parent is
 * then looked up in the set or, failing that, through the repository.
 */
package com.ralnoro.workflow.engine.dao.validation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessAssociatedObject;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for validating a CREATE request.
 */
public class CreateValidator implements Validator {

    /** The pmos. */
    private Set<ProcessMediationObject> pmos;

    /** The object repository. */
    private ObjectRepositoryInterface objectRepository;

    /**
     * @param processMediationObjects
     */
    public void setProcessMediationObjects(Set<ProcessMediationObject> processMediationObjects) {
        // Stored by reference, not copied; validate reads this set directly, and a null set makes
        // validate do nothing.
        this.pmos = processMediationObjects;
    }

    /**
     * @param objectRepository
     */
    public void setRepository(ObjectRepositoryInterface objectRepository) {
        // Used only for associated objects whose parent process is not in the set, so it must be
        // set before validate whenever such objects can occur.
        this.objectRepository = objectRepository;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.engine.dao.validation.Validator#validate()
     */
    @Override
    public void validate() throws ValidationException {
        if (null != pmos) {
            // Runs before buildIdMap because the map keeps only the last object for each id, so a
            // duplicate would otherwise quietly replace an earlier entry.
            validateUniqueIds();
            Map<String, ProcessMediationObject> idMap = buildIdMap();
            // Process checks run first, so when a two-way link is broken the error reported comes
            // from the process side.
            validateProcesses(idMap);
            validateAssociatedObjects(idMap);
        }
    }
    
    /**
     * Builds the id map.
     * 
     * @return the map
     */
    private Map<String, ProcessMediationObject> buildIdMap() {
        Map<String, ProcessMediationObject> map = new HashMap<String, ProcessMediationObject>();
        if (null != pmos) {
            Iterator<ProcessMediationObject> pmoIter = pmos.iterator();
            while (pmoIter.hasNext()) {
                ProcessMediationObject pmo = pmoIter.next();
                // Keyed by the plain string id, so later lookups pass WorkflowObjectId.getId()
                // rather than the id object.
                map.put(pmo.getId(), pmo);
            }
        }
        return map;
    }
    
    /**
     * Validate unique ids.
     * 
     * @throws ValidationException the validation exception
     */
    private void validateUniqueIds() throws ValidationException {
        Set<String> idSet = new HashSet<String>();
        Iterator<ProcessMediationObject> pmoIter = pmos.iterator();
        while (pmoIter.hasNext()) {
            ProcessMediationObject pmo = pmoIter.next();
            String id = pmo.getId();
            // Example: for ids A, B, A, the second A is found already in the set and the check
            // stops at that point.
            if (!idSet.contains(id)) {
                idSet.add(id);
            } else {
                throw new ValidationException("PMO set contains a duplicate id. (id=" + id + ")");
            }
        }
    }
    
    /**
     * Validate processes.
     * 
     * @param idMap the id map
     * @throws ValidationException the validation exception
     */
    private void validateProcesses(Map<String, ProcessMediationObject> idMap) throws ValidationException {
        Iterator<ProcessMediationObject> pmoIter = pmos.iterator();
        while (pmoIter.hasNext()) {
            ProcessMediationObject pmo = pmoIter.next();
            // Non-Process objects are skipped here and are checked later by the map-based
            // validateAssociatedObjects.
            if (pmo instanceof Process) {
                Process p = ((Process) pmo);
                // The checks run in this order for each process, and the first failure ends
                // validation, so any processes not yet reached are left unchecked.
                validateTaskState(p);
                validateProcessStatus(p);
                validateSubprocesses(p, idMap);
                validateAssociatedObjects(p, idMap);
            }
        }
    }
    
    /**
     * Validate task state.
     * 
     * @param p the process
     * @throws ValidationException the validation exception
     */
    private void validateTaskState(Process p) throws ValidationException {
        // 1 is the UNSTARTED state
        if (Process.STATE_UNSTARTED != p.getState()) {
            throw new ValidationException("A process can only be created in the UNSTARTED state. (id=" + p.getId() + ", state=" + p.getState() + ")");
        }
    }
    
    /**
     * Validate process status.
     * 
     * @param p the process
     * @throws ValidationException the validation exception
     */
    private void validateProcessStatus(Process p) throws ValidationException {
        Set<WorkflowObjectId> currentStatus = p.getCurrentStatuses();
        // Both a null set and an empty set pass; only a set holding at least one status is
        // rejected.
        if (null != currentStatus && currentStatus.size() > 0) {
            throw new ValidationException("A process can not be created with current statuses. (id=" + p.getId() + ")");            
        }
    }
    
    /**
     * Validate subprocesses.
     *
     * @param p the process
     * @param idMap the id map
     * @throws ValidationException the validation exception
     */
    private void validateSubprocesses(Process p, Map<String, ProcessMediationObject> idMap) throws ValidationException {
        Set<WorkflowObjectId> subprocessIds = p.getSubprocesses();
        if (null != subprocessIds) {
            Iterator<WorkflowObjectId> subprocessIdsIter = subprocessIds.iterator();
            while (subprocessIdsIter.hasNext()) {
                WorkflowObjectId subprocessId = subprocessIdsIter.next();
                // Subprocesses must be part of this same create request; the repository is not
                // consulted here, unlike the parent lookup for associated objects.
                ProcessMediationObject checkProcess = idMap.get(subprocessId.getId());
                if (null == checkProcess) {
                    throw new ValidationException("A process (id=" + p.getId() + ") can not be created because a subprocess (id= " + subprocessId.getId() + ") is not in the create set.");
                }
            }
        }
    }
    
    /**
     * Validate associated objects.
     * 
     * @param p the process
     * @param idMap the id map
     * @throws ValidationException the validation exception
     */
    private void validateAssociatedObjects(Process p, Map<String, ProcessMediationObject> idMap) throws ValidationException {
        Set<WorkflowObjectId> associatedObjects = p.getAssociatedObjects();
        if (null != associatedObjects) {
            Iterator<WorkflowObjectId> associatedObjectsIter = associatedObjects.iterator();
            while (associatedObjectsIter.hasNext()) {
                WorkflowObjectId associatedObject = associatedObjectsIter.next();
                // Presence in the map is checked first, so the cast below only ever sees objects
                // from the set.
                ProcessMediationObject checkProcessAO = idMap.get(associatedObject.getId());
                if (null == checkProcessAO) {
                    throw new ValidationException("A process (id=" + p.getId() + ") can not be created because an associated object (id= " + associatedObject.getId() + ") is not in the create set.");
                } else {
                    // The cast expects the referenced id to belong to a ProcessAssociatedObject;
                    // if it names a Process, a ClassCastException is thrown instead of a
                    // ValidationException.
                    ProcessAssociatedObject child = (ProcessAssociatedObject) idMap.get(associatedObject.getId());
                    // Example: process P listing child C passes only if C.getProcess().getId()
                    // equals P's id.
                    if (!child.getProcess().getId().equals(p.getId())) {
                        throw new ValidationException("A process (id=" + p.getId() + ") can not be created because the link to an associated object (id= " + associatedObject.getId() + ") is not bidirectional.");
                    }
                }
            }
        }
    }
    
    /**
     * Validate associated objects.
     * 
     * @param idMap the map of object ids to pmos
     * @throws ValidationException the validation exception
     */
    private void validateAssociatedObjects(Map<String, ProcessMediationObject> idMap) throws ValidationException {
        for (ProcessMediationObject pmo : pmos) {
            if (!(pmo instanceof Process)) {
                ProcessAssociatedObject pao = (ProcessAssociatedObject) pmo;
                // An associated object with no parent process passes without any check.
                if (null != pao.getProcess()) {
                    String parentId = pao.getProcess().getId();
                    // When the parent is in the set, the contains lookup below builds a new
                    // WorkflowObjectId, so it depends on how WorkflowObjectId defines equality.
                    if (null != idMap.get(parentId)) {
                        Process p = (Process) idMap.get(parentId);
                        if (!p.getAssociatedObjects().contains(new WorkflowObjectId(pao.getId()))) {
                            throw new ValidationException("A ProcessAssociatedObject can not be created because the link to a Process object (id= "
                                    + p.getId() + ") is not bidirectional.");
                        }
                    } else {
                        // Not passed in to the create, so got to look in the database
                        if (! objectRepository.isValidProcessId(pao.getProcess())) {
                            // Reached when the parent is neither in the set nor accepted by
                            // objectRepository.isValidProcessId; the message does not name the
                            // parent id.
                            throw new ValidationException("A ProcessAssociatedObject can not be created because a " +
                            		"ProcessAssociatedObject was not found in the create-set or the database.");
                        }
                    }

                }
            }
        }
    }
}
