package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.mediation.Policy;

/**
 * Defines the interface of a class able to execute <code>Policy</code>s.
 * 
 */
public interface PolicyExecutor {
	
	/**
	 * Executes the specified <code>Policy</code> in the context of the given
	 * <code>InternalWorkflowEvent</code>.
	 * 
	 * @param p
	 *            the <code>Policy</code> to execute
	 * @param trigger
	 *            the <code>InternalWorkflowEvent</code> under whose context the
	 *            specified <code>Policy</code> is executing
	 * @throws PolicyInstantiationException
	 *             thrown if the specified <code>Policy</code> could not be
	 *             instantiated 
	 * @throws PolicyFailedException
	 *             thrown if the <code>Policy</code> was successfully
	 *             instantiated but the execution failed
	 * 
	 */
	public void execute(Policy p, InternalWorkflowEvent trigger) 
			throws PolicyInstantiationException, PolicyFailedException;

}
