package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.util.ErrorHandler;
import com.ralnoro.workflow.util.ExceptionHandler;

import org.springframework.security.core.context.SecurityContext;

/**
 * Contract for a wrapper that runs a policy script under a supplied security context, routing
 * failures to optional exception and error handlers.
 */
public interface ACSInterface {
	
	/**
	 * @return the unhandledException
	 */
	public abstract Exception getUnhandledException();

	/**
	 * Runs the script with the security context installed on the calling thread; a thrown
	 * ScriptExecutionException carries the exception that escaped the handlers.
	 */
	public abstract void run() throws ScriptExecutionException;

	/**
	 * This method is used to execute the current <code>Policy</code>.
	 */
	public abstract void execute() throws ScriptExecutionException;

	/**
	 * @return the exceptionHandler
	 */
	public abstract ExceptionHandler getExceptionHandler();

	/**
	 * Sets the handler to be used if the script throws an
	 * <code>Exception</code>.
	 * 
	 * @param exceptionHandler
	 *            the exceptionHandler to set
	 */
	public abstract void setExceptionHandler(ExceptionHandler exceptionHandler);

	/**
	 * @return the errorHandler
	 */
	public abstract ErrorHandler getErrorHandler();

	/**
	 * Sets the handler to be used if the script throws an
	 * <code>Error</code>.
	 * 
	 * @param errorHandler
	 *            the errorHandler to set
	 */
	public abstract void setErrorHandler(ErrorHandler errorHandler);

	/**
	 * @return the rethrow
	 */
	public abstract boolean getRethrow();

	/**
	 * @param rethrow
	 *            the rethrow to set
	 */
	public abstract void setRethrow(boolean rethrow);

	/**
	 * @return the securityContext
	 */
	public abstract SecurityContext getSecurityContext();

	/**
	 * @param securityContext
	 *            the securityContext to set
	 */
	public abstract void setSecurityContext(SecurityContext securityContext);

}
