package com.ralnoro.workflow.engine.dao.validation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.dao.ProcessMediationObjectUtils;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;

import java.util.List;
import java.util.Set;

/**
 * This class validates the current statuses of the processes in a set of PMOs.
 */
public class SetValidator implements Validator {

    /** The set of PMOs. */
    private Set<ProcessMediationObject> pmos;

    /** The object repository. */
    private ObjectRepositoryInterface objectRepository;

    /**
     * Sets the process mediation objects.
     * @param processMediationObjects the new process mediation objects
     */
    public void setProcessMediationObjects(Set<ProcessMediationObject> processMediationObjects) {
        this.pmos = processMediationObjects;
    }

    /**
     * Sets the repository.
     * @param objectRepository the new repository
     */
    public void setRepository(ObjectRepositoryInterface objectRepository) {
        this.objectRepository = objectRepository;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.engine.dao.validation.Validator#validate()
     */
    @Override
    public void validate() throws ValidationException {
        // Only processes are checked; other objects in the set pass without checks.
        validateProcesses();
    }

    /**
     * Validate processes.
     * @throws ValidationException the validation exception
     */
    private void validateProcesses() throws ValidationException {
        // A null pmos set is passed straight to the utility, so its handling depends on that
        // method.
        List<Process> processList = ProcessMediationObjectUtils.getProcesses(pmos);
        for (Process process : processList) {
            validateCurrentStatuses(process);
        }
    }

    /**
     * Validate current statuses.
     * @param process the process
     * @throws ValidationException the validation exception
     */
    private void validateCurrentStatuses(Process process) throws ValidationException {
        // A null or empty status set passes; each listed id must already exist in the repository.
        Set<WorkflowObjectId> currentStatuses = process.getCurrentStatuses();
        if (null != currentStatuses) {
            for (WorkflowObjectId statusId : currentStatuses) {
                // One repository lookup per status id, and the first unknown id stops validation.
                if (!objectRepository.isValidStatusId(statusId)) {
                    throw new ValidationException("CurrentStatuses for process (" +
                    		process.getId() + ") contains a reference to a status id (" +
                    		statusId + ") that does not exist!");
                }
            }
        }
    }
}
