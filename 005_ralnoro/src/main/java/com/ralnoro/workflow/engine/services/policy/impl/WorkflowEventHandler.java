package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.policy.PolicyExecuteMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service class to receive events and execute associated policies. The
 * handler retrieves the policies that apply to an event and executes each
 * of them with the event.
 */

public class WorkflowEventHandler implements EventHandlerInterface {

	private static final Logger logger = Logger
			.getLogger(WorkflowEventHandler.class);

	/**
	 * This reference will be set automatically through Spring injection. The
	 * reference to the policy executor which will be used to execute
	 * obtained based on the event.
	 */
	@Autowired
	protected PolicyExecutor policyExecutor;
	
	/**
	 * This reference will be set automatically through Spring injection. The
	 * reference to the DAO used to access process data.
	 */
	@Autowired
	protected ProcessDAO processDAO; 
	
	/** 
	 * Spring IoC approach to set the Policy Executor after creation.
	 * @param policyExecutor The Policy Executor to set.
	 */
	@Autowired
	public void setPolicyExecutor(final PolicyExecutor policyExecutor) {
		this.policyExecutor = policyExecutor;
	}
	
	/**
	 * Spring IoC approach to set the Process DAO after creation.
	 * @param processDAO The processDAO to set.
	 */
	@Autowired
	public void setProcessDAO(final ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	/**
	 * Holds the policies that are matched against the events received.
	 */
	protected PolicyCache pCache = null;
	
	/**
	 * Service uses this method to initialize needed data before starting.
	 */
	public void init() {
		// pCache stays null until init runs; event and policyExecuteMessages fail if called
		// earlier.
		pCache = new PolicyCache();
	}

	/**
	 * Receive events and use to execute associated policies.
	 * 
	 * @param event
	 *            The incoming workflow event.
	 */
	@Override
	public void event(final InternalWorkflowEvent event) {
		
		if (null == event) {
			logger.error("Request to Policy Execution Service did not " +
				"contain an event.");
			return; // Cannot continue without event; just return.
		}
		
		final boolean isDebugEnabled = logger.isDebugEnabled();
		if (isDebugEnabled) {
			logger.debug("WorkflowEventHandler event: " + event.toString());
		}
		
		// Use the event to determine which Policies to use among all the
		// Policy objects in the system.

		// Get the process ID of the process node ID.  This ID is used
		// to determine if this node is a top level process node or is in
		// a sub-processes.
		WorkflowObjectId scopeNodeId = event.getScopeNodeId();
		if (null != scopeNodeId) {

			// Test the id to see if this node is Process node.
			com.ralnoro.workflow.engine.mediation.Process p = processDAO.findById(scopeNodeId.getId());

			// p will be null if the ID is a sub-process node.
			if (null == p) {
				String subprocId = null;
				
				// If the ID of the scope node contains a period, then this
				// node is a sub-process node.
				if (scopeNodeId.getId().contains(".")) {
					// Only the text after the first period is kept; an id like "a.b.c" yields "b",
					// and "a." throws ArrayIndexOutOfBoundsException.
					subprocId = scopeNodeId.getId().split("\\.")[1];
				
					// Get the subprocess node.
					p = processDAO.findById(subprocId);
				}
				
				// Reached both when the id has no period and when the part after the period is
				// also unknown; either way no policy runs.
				if (null == p) {
					
					String message = "Could not handle timer expiration " +
						"event; invalid scope node id=" + scopeNodeId.getId();
					logger.error(message);
					return;
				}
				else {
					
					// Set the node id in the event to be the process node.
					// Otherwise, the events will not find the correct
					// versions of the process nodes.
					if (isDebugEnabled) {
						logger.debug("Updating scopeNodeId from '" + 
							scopeNodeId.getId() + "' to' " + subprocId + "'.");
					}
					// Events are matched against the sub-process id from here on, not the dotted
					// id the event carried.
					scopeNodeId = new WorkflowObjectId(subprocId);
				}
			}
		}
		
		// Get the list of Policies from the cached copy that matches the 
		// scope node.
		List<Policy> pl = pCache.retrieve(event, scopeNodeId);
		
		// A null list means the lookup failed, which differs from an empty list, where the loop
		// runs zero times.
		if (null == pl) {
			logger.error("Error querying for all policies.");
			return;
		}
		
		if (isDebugEnabled) {
			logger.debug("Received event '" + event + "' and retrieved " + 
				pl.size() + " Policies for execution.");
		}
		// Failures are collected so one failing policy does not stop the others from running.
		Set<PolicyException> ps = new HashSet<PolicyException>();

		for (Policy p: pl) {
			
			try {
				policyExecutor.execute(p, event);
			} catch (PolicyInstantiationException e) {
				ps.add(e);
			} catch (PolicyException e) {
				ps.add(e);
			}
		}
		
		if (!ps.isEmpty()) {
			// Log an error if one or more of the policies could not
			// be executed.
			logger.error("Some policies were not executed: " + 
				ps + ".");
			// Skips the completion debug message, so that message appears only when every policy
			// ran.
			return;
		}
		if (isDebugEnabled) {
			logger.debug("Complete WorkflowEventHandler event: " + event.toString());
		}
	}


	/**
	 * Receive a list of policyExecuteMessage instances and invoke the associated policy with
	 * the event carried by each message. This policy instance is executed immediately based on the 
	 * action defined.
	 * 
	 * @param messages List of PolicyExecuteMessage instances identifying the policy.
	 * @throws PolicyException Thrown by the execute method of the policy.
	 */
	@Override
	public void policyExecuteMessages(final List<PolicyExecuteMessage> messages) throws PolicyException {
		for (PolicyExecuteMessage policyExecuteMessage : messages) {
			WorkflowObjectId policyWoid = policyExecuteMessage.getWorkflowObjectId();
			Policy p = pCache.retrieve(policyWoid);
			if (null == p) {
				logger.error("Could not find policy with this ID: " + policyWoid + ".");
				// Stops the whole batch at the first unknown id; messages after it are not
				// executed, and earlier ones have already run.
				return;
			}
			// A PolicyException here propagates and likewise abandons the remaining messages.
			policyExecutor.execute(p, policyExecuteMessage.getEvent());
		}
	}
	
}
