/*
 * Static helpers that split a set of mediation objects into typed lists by their type tag, and
 * index any collection of them by id. Each filter tests getType and then casts, so it relies on
 * the tag matching the object's class. A null input gives an empty result, and each call returns a
 * new mutable collection.
 */
package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject.ProcessMediationObjectType;
import com.ralnoro.workflow.engine.mediation.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProcessMediationObjectUtils {
    
    /**
     * The class holds only static helpers, so it cannot be instantiated.
     */
    private ProcessMediationObjectUtils() { }
    
    public static List<Process> getProcesses(Set<ProcessMediationObject> pmos) {
        List<Process> processList = new ArrayList<>();
        
        // A null set is treated as empty, so callers always get a list back.
        if (null != pmos) {
        
	        for (ProcessMediationObject pmo : pmos) {
	            // The cast relies on a PROCESS tag meaning the object is a Process; a mismatch
	            // throws ClassCastException. List order follows the set's iteration order.
	            if (ProcessMediationObjectType.PROCESS == pmo.getType()) {
	                processList.add((Process) pmo);
	            }
	        }
        
        }
        
        return processList;
    }
    
    public static List<Operand> getOperands(Set<ProcessMediationObject> pmos) {
        List<Operand> operandList = new ArrayList<>();
        
        if (null != pmos) {
        
	        for (ProcessMediationObject pmo : pmos) {
	            // The same tag-then-cast pattern is used here, with OPERAND.
	            if (ProcessMediationObjectType.OPERAND == pmo.getType()) {
	                operandList.add((Operand) pmo);
	            }
	        }
            
        }
        
        return operandList;
    }
    
    
    public static List<Policy> getPolicies(Set<ProcessMediationObject> pmos) {
        List<Policy> policyList = new ArrayList<>();

        if (null != pmos) {
        
	        for (ProcessMediationObject pmo : pmos) {
	            if (ProcessMediationObjectType.POLICY == pmo.getType()) {
	                policyList.add((Policy) pmo);
	            }
	        }
            
        }

        return policyList;
    }
    
    
    public static List<Status> getStatuses(Set<ProcessMediationObject> pmos) {
        List<Status> statusList = new ArrayList<>();
        
        if (null != pmos) {
        
	        for (ProcessMediationObject pmo : pmos) {
	            if (ProcessMediationObjectType.STATUS == pmo.getType()) {
	                statusList.add((Status) pmo);
	            }
	        }
            
        }
        
        return statusList;
    }

    
    public static Map<String, ProcessMediationObject> createIdMap(Collection<? extends ProcessMediationObject> pmos) {
        Map<String, ProcessMediationObject> idMap = new HashMap<>();

        // A null collection yields an empty map.
        if (null != pmos) {

            for (ProcessMediationObject pmo : pmos) {
                // Objects that share an id overwrite each other, so the one seen last in iteration
                // is kept.
                idMap.put(pmo.getId(), pmo);
            }

        }

        return idMap;
    }

}
