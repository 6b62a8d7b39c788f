/*
 * Assembles a ProcessDefinition for a root process id. The root process must exist; then every
 * process sharing that root is loaded, and the statuses, operands and policies each process refers
 * to are fetched one by one through their own DAOs. A finished definition goes into the inherited
 * cache under the root id, so later calls for the same id skip the database. Spring injects the
 * four collaborating DAOs through the @Autowired setters, and they must be set before
 * findDefinitionById runs.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessDefinition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.persistence.dao.DefinitionDAO;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;

public class DefinitionDAOImpl extends BaseDAO implements DefinitionDAO {
    
    private static final Logger logger = Logger.getLogger(DefinitionDAOImpl.class);
    
    private ProcessDAO processDAO;
    private StatusDAO statusDAO;
    private OperandDAO operandDAO;
    private PolicyDAO policyDAO;
    
    public ProcessDAO getProcessDAO() {
        return processDAO;
    }

    @Autowired
    public void setProcessDAO(ProcessDAO processDAO) {
        this.processDAO = processDAO;
    }
    
    public StatusDAO getStatusDAO() {
        return statusDAO;
    }

    @Autowired
    public void setStatusDAO(StatusDAO statusDAO) {
        this.statusDAO = statusDAO;
    }

    public OperandDAO getOperandDAO() {
        return operandDAO;
    }

    @Autowired
    public void setOperandDAO(OperandDAO operandDAO) {
        this.operandDAO = operandDAO;
    }
    
    public PolicyDAO getPolicyDAO() {
        return policyDAO;
    }

    @Autowired
    public void setPolicyDAO(PolicyDAO policyDAO) {
        this.policyDAO = policyDAO;
    }
    
	@Override
	public ProcessDefinition findDefinitionById(String rootId) {
	    ProcessDefinition definition = getDefinitionFromCache(rootId);
	    
	    // Nothing is cached for a missing root, so every call for an unknown id queries processDAO
	    // again and returns null.
	    if (null == definition) {
    		Process rootProcess = processDAO.findById(rootId);
    		
    		// A definition is only built when its root process exists
    		if (null != rootProcess) {
    		    definition = new ProcessDefinition();
    		    definition.setId(rootId);
    		    
    	        // Retrieve all the processes of the process definition
                List<Process> processes = processDAO.findByRootId(rootId);
                definition.setProcesses(processes);
                
    		    // These are lists, not sets: an id referenced by two processes gives two entries,
    		    // and a null from a DAO lookup is added unchanged. For example, two processes with
    		    // two status ids each make four statusDAO.findById calls and a four-element list.
    		    List<Status> statuses = new ArrayList<Status>();
    		    for (Process process : processes) {
    		        for (WorkflowObjectId statusId : process.getStatuses()) {
    		            statuses.add(statusDAO.findById(statusId.getId()));
    		        }
    		    }
    		    definition.setStatuses(statuses);
    		    
    		    List<Operand> operands = new ArrayList<Operand>();
                for (Process process : processes) {
                    for (WorkflowObjectId operandId : process.getOperands()) {
                        operands.add(operandDAO.findById(operandId.getId()));
                    }
                }
                definition.setOperands(operands);
                
                List<Policy> policies = new ArrayList<Policy>();
                for (Process process : processes) {
                    for (WorkflowObjectId policyId : process.getPolicies()) {
                        policies.add(policyDAO.findById(policyId.getId()));
                    }
                }
                definition.setPolicies(policies);
    		    
                // Only a fully built definition is cached; if any lookup above throws, nothing is
                // stored.
                addDefinitionToCache(definition);
    		}
	    }
		
		return definition;
	}
	
	/**
	 * Uses the same cache as the BaseDAO helpers, keyed by the definition id. Nothing happens when
	 * the cache or the definition is null.
	 */
	private void addDefinitionToCache(ProcessDefinition definition) {
        if (null != cache && null != definition) {
            cache.put(definition.getId(), definition);
            
            if (logger.isTraceEnabled()) {
                logger.trace("Added Definition (id="+definition.getId()+") to cache.");
            }
        }
    }
	
    /**
     * Unlike BaseDAO.getFromCache, this ignores copy-on-read and returns the cached instance
     * itself, cast to ProcessDefinition.
     */
    private ProcessDefinition getDefinitionFromCache(String rootId) {
        ProcessDefinition definition = null;
        
        if (null != cache) {
            Cache.ValueWrapper valueWrapper = cache.get(rootId);
            
            if (null != valueWrapper) {
                definition = (ProcessDefinition) valueWrapper.get();

                if (logger.isTraceEnabled()) {
                    logger.trace("Found Definition (id="+rootId+") in cache.");
                }
            }
        }
        
        return definition;
    }
}
