/*
 * Spring AOP throws-advice that turns any exception leaving an advised method into a
 * WorkflowException. A WorkflowException passes through unchanged, and service failures are
 * wrapped. Access denials become code 410, and data-access errors become code 500 with a generic
 * message.
 */
package com.ralnoro.workflow.engine.impl;

import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import org.apache.log4j.Logger;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.dao.DataAccessException;
import org.springframework.security.access.AccessDeniedException;

public class WorkflowExceptionInterceptor implements ThrowsAdvice {
	private static final Logger logger = Logger.getLogger(WorkflowExceptionInterceptor.class);
	
	public WorkflowExceptionInterceptor() {
	}

	/**
	 * The checks run in order, and throwing from afterThrowing replaces the original exception.
	 * Only the 410 and 500 cases are logged here, and the 500 case keeps the underlying message
	 * from the caller.
	 */
	public void afterThrowing(Throwable t) throws Throwable {
		if (t instanceof WorkflowException) {
			throw t;
		}
		else if (t instanceof ServiceRequestException) {
			throw new WorkflowException((ServiceRequestException)t);
		}
		else if (t instanceof AccessDeniedException) {
			logger.error(t.getMessage(), t);
			throw new WorkflowException(410, t.getMessage());
		}
		else if (t instanceof DataAccessException) {
			logger.error(t.getMessage(), t);
			throw new WorkflowException(500, "Internal Error");
		}
		else {
			throw new WorkflowException(t);
		}
	}
}
