/*
 * Spring AOP throws advice that logs any exception from an advised method and replaces it with a
 * WorkflowServiceException carrying only a response code and message, so callers see a single
 * exception type without the original cause.
 */
package com.ralnoro.workflow.framework.impl;

import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import org.apache.log4j.Logger;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.security.access.AccessDeniedException;

/**
 * SAS Workflow Service exception interceptor runs after any exception.
 *
 *
 */
public class WorkflowServiceExceptionInterceptor implements ThrowsAdvice {
	
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(WorkflowServiceExceptionInterceptor.class);
	
		
	/**
	 * Method implements WorkflowService ThrowsAdvice
	 * @param t exception
	 * @throws Throwable exception
	 */
	public void afterThrowing(Throwable t) throws Throwable {
		logger.error(t.getMessage(), t);
		
		// The exception is rebuilt from its code and message rather than rethrown, which drops the
		// cause and stack trace from what callers receive.
		if (t instanceof WorkflowServiceException) {
			WorkflowServiceException wse = (WorkflowServiceException) t;
			throw new WorkflowServiceException(wse.getResponseCode(), wse.getResponseMessage());
		}
		
		if (t instanceof ServiceRequestException) {
			ServiceRequestException se = (ServiceRequestException) t;
			throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg());
		}
		
		// Access denials map to code 410; anything unmatched becomes 500 with a generic message.
		if (t instanceof AccessDeniedException) {
			throw new WorkflowServiceException(410, t.getMessage());
		}
		
		throw new WorkflowServiceException(500, "Internal Error");
	}
}
