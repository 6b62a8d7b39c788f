package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.engine.services.policy.MessageSenderInterface;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.policy.PolicyExecuteMessage;
import com.ralnoro.workflow.integration.WorkflowEventGateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class implements a <code>WorkflowEvent</code> trigger
 * that bases it's <code>Policy</code> determination on a third party cache,
 * accessed through the <code>ProcessObjectService</code> API.
 * 
 */
public class PolicyTrigger {
	
	/** Provides the static logging channel for this class */
	private static final Logger logger = Logger
			.getLogger(PolicyTrigger.class);
	
	/** The <code>MessageSenderInterface</code> used to send messages to the JMS */
	@Autowired
	private MessageSenderInterface sender;
	
	/** The <code>ProcessObjectService</code> API that provides access to the policy cache */
	@Autowired
	private ProcessObjectService processObjectService;
	
	/** The <code>WorkflowEventGateway</code> the workflow events are sent on */
	@Autowired
	private WorkflowEventGateway gateway;
	
	/**
	 * Initializes the message sender.
	 * 
	 * @param sender
	 *            the message sender to use sending messages to the appropriate
	 *            channel or queue
	 */
	@Autowired
	public void setMessageSender(MessageSenderInterface sender){
		this.sender = sender;
	}
	
	/**
	 * Initializes the <code>ProcessObjectService</code> API.  This API is used
	 * to access the policy cache in order to determine which policies
	 * are triggered by which workflow events.  This is a connection
	 * to the Policy cache.
	 * 
	 * @param processObjectService
	 *            the <code>ProcessObjectService</code> to use for
	 *            policy matching
	 */
	@Autowired
	public void setProcessObjectService(ProcessObjectService processObjectService) {
		this.processObjectService = processObjectService;
	}


	/**
	 * Fires the triggers for all the workflow events in the specified
	 * <code>List</code>. Each event is sent on the workflow event gateway, and
	 * a <code>PolicyExecuteMessage</code> for every triggered
	 * <code>Policy</code> is sent through the message sender.
	 * 
	 * @param eventCache
	 *            the <code>WorkflowEvent</code>s that triggered the
	 *            <code>Policy</code> to be invoked
	 * @throws PolicyException
	 *             thrown if the policy execution messages could not be sent
	 */
	public void triggerPolicies(List<InternalWorkflowEvent> eventCache)
			throws PolicyException {
		// Messages are collected for all events and sent in one batch at the end.
		List<PolicyExecuteMessage> messages = new ArrayList<PolicyExecuteMessage>();
		boolean isDebugEnabled = logger.isDebugEnabled();
		if (null != eventCache) {
			// This cache lives for one call only, so policies are queried once per distinct scope
			// node within a batch.
			Map<WorkflowObjectId, Set<Policy>> policyCache = 
				new HashMap<WorkflowObjectId, Set<Policy>>();
			// for each workflow event in the event cache determine
			// which Policy it matches and send a message for that policy.
			for (InternalWorkflowEvent event : eventCache) {
				if(isDebugEnabled){
					logger.debug("Evaluating event to determine triggered policies, " + event.toString());
				}
				// get all policies that will be triggered by this event
				List policies = getPolicyList(event, policyCache);
				if(isDebugEnabled){
					logger.debug("Event, " + event.toString() + " triggered " + 
							policies.size() + " policies.");
				}
				// for each triggered policy, create an execution message
				for(Iterator iterator = policies.iterator();iterator.hasNext();){
					Policy policy = (Policy)iterator.next();
					// create a messge for each policy
					PolicyExecuteMessage pem = new PolicyExecuteMessage(
								// get the objectID for the policy
								new WorkflowObjectId(policy.getId()),
								// pass along the event
								event);
					// place message onto the list
					messages.add(pem);
				}
				if(isDebugEnabled){
					logger.debug("Sending workflowEvent on gateway: " + event.toString());
				}
				// Every event goes to the gateway, whether or not it triggered any policy; if this
				// send fails, no policy messages are sent for the batch.
				this.gateway.sendWorkflowEvent(event);
				if(isDebugEnabled){
					logger.debug("Workflow event successfullly sent on gateway: " + event.toString());
				}				
			}
		}
		// did we get any messages for actual PolicyExecutions?
		if (0 != messages.size()) {
			try {
				if (isDebugEnabled){
					logger.debug("Sending " + messages.size() + " policy execution messages.");
				}
				sender.sendPolicyExecuteMessages(messages);
			} catch (JMSException e){
				String s = "Could not send policy execution messages; policies will not execute.";
				logger.error(s, e);
				// A send failure is reported as PolicyInstantiationException, and every message in
				// the batch is lost together.
				throw new PolicyInstantiationException(s, e);
			}
		}
	}

	/**
	 * Gets a list of the policies that the trigger would trigger, sorted by
	 * label.
	 * 
	 * @param trigger
	 *            the workflow event that would trigger the policy
	 */
	private List<Policy> getPolicyList(InternalWorkflowEvent trigger,
			Map<WorkflowObjectId, Set<Policy>> policyCache) {
		if (null == trigger) {
			return new ArrayList<Policy>();
		}
		// Events that share a scope node share a single cached candidate set.
		WorkflowObjectId scopeNodeId = trigger.getScopeNodeId();
		// use the policies already looked up for this scope node, if any
		Set<Policy> candidates = policyCache.get(scopeNodeId);
		if (null == candidates) {
			candidates = queryForPoliciesInScope(scopeNodeId);
			// Failed or null lookups are cached as an empty set, so they are not retried for the
			// rest of this batch.
			policyCache.put(scopeNodeId, candidates);
		}
		// loop through all policies and check if the trigger fires
		Set<Policy> results = new HashSet<Policy>();
		for (Policy p : candidates) {
			try {
				if (p.isTriggeredBy(trigger)) {
					results.add(p);
				}
			} catch (ServiceRequestException e) {
				// A policy whose trigger check throws is logged and skipped; the other policies
				// are still evaluated.
				logger.error(e.getReturnMsg());
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Policy Candidates: " + candidates.size() + " Hits: "
					+ results.size());
		}
		// sort the policies based on their label.
		return sortByLabel(results);
	}
	
	/**
	 * Looks up the <code>Policy</code>s in scope at the specified <code>ProcessObject</code>.
	 * 
	 * @param scopeNodeId The <code>WorkflowObjectId</code> of the <code>ProcessObject</code> located in the cache
	 * @return the set of <code>Policy</code>s in scope at the specified <code>WorkflowObjectId</code>,
	 *         or an empty set if the lookup failed or returned nothing
	 */
	private Set<Policy> queryForPoliciesInScope(WorkflowObjectId scopeNodeId) {
		Set<Policy> policies = null;
		try {
			policies = processObjectService.queryPoliciesInScope(scopeNodeId);
		} catch (ServiceRequestException e) {
			logger.error("Error querying policies :" + e.getReturnMsg());
		}
		if (null == policies) {
			// A null result is replaced with an empty set, so callers never get null.
			policies = new HashSet<Policy>();
		}
		return policies;
	}

	/**
	 * Sorts a Set of Policies by the label.  The sort is simple
	 * case-sensitive alphabetic.
	 * 
	 * @param policies
	 *            the policies to be sorted
	 * @return the policies (sorted)
	 */
	private List<Policy> sortByLabel(Set<Policy> policies) {
		// Returns an empty mutable list for empty input.
		if (null == policies || 0 == policies.size()) {
			return new ArrayList<Policy>();
		}
		Policy[] array = policies.toArray(new Policy[]{});
		// sort on label
		Arrays.sort(array, new PolicyComparator());
		List<Policy> list = new ArrayList<Policy>(array.length);
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	/**
	 * Nested <code>Comparator</code> class that implements the actual sorting
	 * by <i>label</i>. 
	 */
	static class PolicyComparator implements Comparator<Policy> {
		public int compare(Policy aObj, Policy bObj) {
			String a = aObj.getLabel();
			String b = bObj.getLabel();
			// Null labels sort first, and equal labels compare as 0, so their relative order
			// follows the HashSet order, which is not defined.
			if (null == a){
				if (null == b){
					return 0;
				} else {
					return -1;
				}
			} else {
				if (null == b){
					return 1;
				} else {
					return a.compareTo(b);
				}
			}
		}
	}	
}
