/*
 * Turns incoming WorkflowEvent messages into calls on the workflow services. handleMessage
 * installs the event's security context and reads the reserved task id and label attributes. It
 * drops events that carry neither, then dispatches on the command type: start a process (1), or
 * stop (2), set data objects on (3), perform (4) or delete (5) a task. Starting resolves a process
 * through ProcessDAO and forwards only attributes whose names match that process's operand labels.
 * setDataObjects and perform strip the reserved keys and pass the rest to WorkflowTaskService.
 * Failures inside the dispatch are logged rather than thrown.
 */
package com.ralnoro.workflow.engine.impl;

import com.ralnoro.svcs.events.workflow.WorkflowEvent;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class EventMessageDelegate implements EventMessageHandlerInterface {

	private static final Logger logger = Logger
	.getLogger(EventMessageDelegate.class);

    /**
     * Injected only through its setter; the start command is its only user.
     */
    private WorkflowDefinitionService definitionService;
    
    /**
     * Injected only through its setter; the stop, set-data, perform and delete commands use it.
     */
    private WorkflowTaskService taskService;
    
    /**
     * Field-injected by Spring and also replaceable through the setters below; the start command
     * uses it to resolve the process to start.
     */
    @Autowired private ProcessDAO processDAO;
    @Autowired private OperandDAO operandDAO;
	    
	public EventMessageDelegate() {
	}

    public void setWorkflowDefinitionService( WorkflowDefinitionService definitionService ) {
        this.definitionService = definitionService;
    }

    public void setWorkflowTaskService( WorkflowTaskService taskService ) {
        this.taskService = taskService;
    }
    
	public ProcessDAO getProcessDAO() {
		return processDAO;
	}

	public void setProcessDAO(ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	public OperandDAO getOperandDAO() {
		return operandDAO;
	}

	public void setOperandDAO(OperandDAO operandDAO) {
		this.operandDAO = operandDAO;
	}

	/**
	 * Nothing is returned: rejected input, unknown commands and service errors all show up only in
	 * the log.
	 */
	public void handleMessage( WorkflowEvent event )
	{
		Map<String, String> attrs = null;

		String label = null;
		String taskId = null;
		int commandType = event.getCommandType();

		if (logger.isDebugEnabled()) {
			logger.debug("WorkflowEventDelegate, handleEvent() entered; commandType=" + commandType);
		}
		
		SecurityContext securityContext = event.getSecurityContext();
		// Installed before any service call, so the calls below run under the identity the event
		// carries.
		SecurityContextHolder.setContext(securityContext);
		attrs = event.getAttributes();
		taskId = attrs.get( "_sas_wf_task_id" );
		label = attrs.get( "_sas_wf_label" );
		
		if ( null == taskId ) {
			// With neither reserved key there is nothing to address, so the event is logged at
			// info and ignored.
			if ( null == label ) {
				logger.info( "Task id or label not specified; unable to process command." );
				return;
			}
			else {
				// Only the start command (1) may be addressed by label alone
				if ( 1 != commandType ) {
					logger.info( "Task id not found; unable to process command." );
					return;
				}
			}
		}
		
		if (logger.isDebugEnabled()) {
			if ( null != taskId ) {
				logger.debug("Event taskId=" + taskId);
			}
			else {
				logger.debug("Event label=" + label);
			}
			// Dumps every attribute, reserved keys included, only when debug logging is on.
			for (Iterator itr = attrs.keySet().iterator(); itr.hasNext();) {
				String key = (String) itr.next();
				logger.debug("Event attribute key=" + key + "value = " + attrs.get(key));
			}
		}

		try {
			switch (commandType) {
			case 1:
				try {
					// Works on a copy, so reserved keys can be removed without touching the
					// event's own map; the title is pulled out here and passed separately to
					// startWorkflowbyId.
					Map map = new HashMap( attrs.size() );
					map.putAll( attrs );
					map.remove( "_sas_wf_task_id" );
					map.remove( "_sas_wf_label" );
					String title = (String) map.remove( "_sas_wf_instance_title" );
					com.ralnoro.workflow.engine.mediation.Process process;
					// A label takes precedence over a task id when both are present.
					if ( null != label ) {
						// Several processes may share a label; the first id returned by the DAO
						// decides which one starts.
						List<String> processIds = processDAO.findProcessWoidsByParentTaskIdAndLabel( null, label, true, false );
						List<com.ralnoro.workflow.engine.mediation.Process> processes = new ArrayList<com.ralnoro.workflow.engine.mediation.Process>();
						for ( String processId : processIds ) {
							processes.add( processDAO.findById( processId ) );
						}
						if (processes.isEmpty()) {
							logger.error( "Error starting process with startWorkflow command. " + "Unable to find definition, " + label );
							return;
						}
						process = processes.get( 0 );
					}
					else {
						// Without a label, the task id is used as the id of the process to start.
						process = processDAO.findById( taskId );
						if( null == process ) {
							logger.error( "Error starting process with startWorkflow command. " + "Unable to find definition with id, " + taskId );
							return;
						}
					}
					TaskDataMap taskDataMap = new TaskDataMap();
					// Operands are looked up by the process's real id, while the start call below
					// uses getId.
					Set<Operand> operands = operandDAO.findByProcessId( process.getRealId() );
					// Only attributes named after an operand survive, each prefixed with a slash:
					// {amount=5, note=x} against operand labels {amount} gives {/amount=5}, and
					// note is dropped.
					for ( Iterator it = map.keySet().iterator(); it.hasNext(); ) {
						String key = (String) it.next();
						for ( Operand operand : operands ) {
							if ( key.equals( operand.getLabel() ) ) {
								taskDataMap.put( "/" + key, map.get( key ) );
								break;
							}
						}
					}
					definitionService.startWorkflowbyId( process.getId(), taskDataMap, title );
				}
				catch ( WorkflowServiceException e ) {
					logger.error( "Error starting process with startWorkflow command:  " + e.getMessage() );
				}
				break;

			case 2:
				try {
					if ( null != taskId ) {
						taskService.stop( taskId );
					}
				}
				catch (WorkflowServiceException e) {
					logger.error("Error stopping process: " + e.getMessage() );
				}
				break;

			case 3:
				try {
					if ( null != taskId ) {
						setDataObjects(attrs, taskId);
					}
				}
				catch ( WorkflowServiceException e ) {
					logger.error("Error setting data objects:  " + e.getMessage());
				}
				break;
			case 4:
				try {
					if ( null != taskId ) {
						perform(attrs, taskId);
					}
				}
				catch ( WorkflowServiceException e ) {
					logger.error("Error setting data objects:  " + e.getMessage());
				}
				break;
			case 5:
				try {
					if ( null != taskId ) {
						taskService.delete(taskId);
					}
				}
				catch (WorkflowServiceException e )
				{
					logger.error("Error deleting process:  " + e.getMessage());
				}
				break;
			default:
				if (logger.isInfoEnabled()) {
					logger.info("Unknown command type specified in event; command type="
						+ commandType);
				}
				break;
			}
		}
		catch (Exception e) {
			logger.error("Error occurred handling external event with command type="+ commandType, e);
		}
	}

	/**
	 * Sends every non-reserved attribute to the task as data; the transition path counts as
	 * reserved here because only perform uses it. If nothing is left the service is not called,
	 * e.g. {_sas_wf_task_id=T} builds an empty map and makes no call.
	 */
	private void setDataObjects(Map attrs, String taskId)
			throws WorkflowServiceException, DataFormatException {

		if (attrs.isEmpty()) {
	        return;
	    }
		
		String key = null;
	    TaskDataMap tdm = new TaskDataMap();
	    
	    Iterator it = attrs.keySet().iterator();
	    while (it.hasNext()) {
            key = (String)it.next();
            
            if ( (!key.equals("_sas_wf_task_id") ) && 
                    (!key.equals("_sas_wf_transition_path")) && 
                    (!key.equals("_sas_wf_label")) &&
                    (!key.equals("_sas_wf_instance_title")) && 
                    (!key.equals("_sas_wf_data_object_path")) ) {
                                
                tdm.add(key, attrs.get(key));
			}
	    }

        if (tdm.size() > 0) {
            taskService.setDataObjects(taskId, tdm );
        }
	}
	
	/**
	 * Completes the task, splitting the transition path out of the attributes and sending the
	 * other non-reserved ones as data. An empty attrs map passes null for both data and path.
	 */
	private void perform(Map attrs, String taskId)
		throws WorkflowServiceException, DataFormatException {

		TaskDataMap taskDataMap = null;
		String transitionPath = null;
		
        if (attrs.isEmpty()) {
            taskService.perform(taskId, taskDataMap, transitionPath);
            return;
        }

        String key = null;
        taskDataMap = new TaskDataMap();
        Iterator it = attrs.keySet().iterator();
        while (it.hasNext()) {
            key = (String)it.next();

            // Example: {_sas_wf_task_id=T, _sas_wf_transition_path=P, a=1} becomes perform(T,
            // {a=1}, P); with no extra keys the map is empty but non-null, and perform is still
            // called.
            if ( (!key.equals("_sas_wf_task_id") ) && 
                    (!key.equals("_sas_wf_label")) &&
                    (!key.equals("_sas_wf_instance_title")) && 
                    (!key.equals("_sas_wf_data_object_path")) ) {
                
                if (key.equals("_sas_wf_transition_path")) {
                    transitionPath = (String) attrs.get(key);
                }
                else {                
                    taskDataMap.add(key, attrs.get(key));
                }
            }
	    }
        taskService.perform(taskId, taskDataMap, transitionPath);
	}

}
