package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A simple policy cache.  This does not provide an internal implementation 
 * of the cache -- it relies on an external cache via a
 * <code>ProcessObjectService</code> for that service.
 * 
 */
public class PolicyCache {
	
	/**
	 * Logging channel for this class.
	 */
	private static final Logger logger = Logger.getLogger(PolicyCache.class);
	
	/**
	 * A simple <code>Comparator</code> to impose an order on Policy hits.
	 */
	private Comparator<Policy> policyLabelComparator = new PolicyComparator();

	/**
	 * Gets a list of the policies that the trigger would trigger, sorted by
	 * label.
	 * 
	 * @param trigger
	 *            the workflow event that would trigger the policy
	 * @throws ServiceRequestException 
	 */
	public List<Policy> retrieve(InternalWorkflowEvent trigger, WorkflowObjectId scopeNodeId) 
			throws ServiceRequestException {
		// A null trigger matches nothing, so an empty list is returned.
		if (null == trigger) {
			return new ArrayList<Policy>();
		}
		Set<Policy> results = new HashSet<Policy>();
		Set<Policy> candidates = queryForPoliciesInScope(scopeNodeId);
		// Unlike the empty cases, a null lookup result is passed on as null, so callers must check
		// for it.
		if (null == candidates) {
			return null;
		}
		for (Policy p : candidates) {
			// isTriggeredBy may throw ServiceRequestException, which ends the whole retrieval
			// rather than skipping that policy.
			if (p.isTriggeredBy(trigger)) {
				results.add(p);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Policy Candidates: " + candidates.size() + " Hits: "
					+ results.size());
		}
		// An empty mutable list is returned instead of sorting an empty set.
		if (results.isEmpty()) {
			return new ArrayList<Policy>();
		}
		return sortByLabel(results);
	}
	
	/**
	 * Deferences the specified <code>WorkflowObjectId</code> to a
	 * <code>Policy</code>.
	 * 
	 * @param id The <code>WorkflowObjectId</code> of the <code>Policy</code> to
	 *           get
	 * @return The <code>Policy</code> having the specified 
	 *         <code>WorkflowObjectId</code> or null if the dereferencing
	 *         fails
	 */
	public Policy retrieve(WorkflowObjectId id) {
		try {
			// Any dereferencing failure is turned into a null return.
			return (Policy) id.dereference(Policy.class);
		} catch (ObjectDereferencingException e) {
			return null;
		}
	}
	
	/**
	 * Looks up the <code>Policy</code>s in scope at the specified 
	 * <code>ProcessObject</code>.
	 * 
	 * @param scopeNodeId The <code>WorkflowObjectId</code> of the 
	 * <code>ProcessObject</code> to find the <code>Policy</code>s at.
	 * @return A <code>Set</code> of <code>Policy</code>s in scope at the 
	 * specified <code>WorkflowObjectId</code>
	 * @throws ServiceRequestException 
	 */
	private Set<Policy> queryForPoliciesInScope(WorkflowObjectId scopeNodeId) 
			throws ServiceRequestException {
		// The outside cache may return null; retrieve() passes that null on to its own caller.
		return WorkflowServiceUtil.getProcessObjectService().queryPoliciesInScope(scopeNodeId);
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
		List<Policy> list = new ArrayList<Policy>(policies);
		// The sort is stable, so policies with equal labels keep the HashSet iteration order,
		// which is not defined.
		Collections.sort(list, policyLabelComparator);
		return list;
	}
	
	/**
	 * Nested <code>Comparator</code> class that implements the actual sorting
	 * by <i>label</i>.  This is an inner class.
	 */
	class PolicyComparator implements Comparator<Policy> {
		public int compare(Policy aObj, Policy bObj) {
			String a = aObj.getLabel();
			String b = bObj.getLabel();
			// Null labels sort first; for example (null, "a", "B") sorts to null, "B", "a",
			// because uppercase comes before lowercase.
			if (null == a && null == b) {
				return 0;
			}
			if (null == a) {
				return -1;
			}
			if (null == b) {
				return 1;
			}
			return a.compareTo(b);
		}
	}

}
