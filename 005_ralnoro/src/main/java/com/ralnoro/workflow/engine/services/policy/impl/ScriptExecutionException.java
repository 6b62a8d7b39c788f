package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.Constants;

/**
 * The application throws this when an execution threw an exception.
 * 
 * @see PolicyExecutor
 *
 */
public class ScriptExecutionException extends java.lang.RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as a field rather than passed to the superclass, so getCause() and getMessage() stay
	 * null; callers must use getException().
	 */
	private Exception wrappedException;
	
	@SuppressWarnings("unused")
	private ScriptExecutionException() 
	{	
	}
	
	/**
	 * Create a new <code>ScriptExecutionException</code>.
	 * @param e - The exception that was thrown during the execution of the script.
	 */
	public ScriptExecutionException(Exception e) 
	{
		this.wrappedException = e;
	}
	
	/**
	 * Get the exception that was thrown during the execution of the script.
	 * @return The exception that was thrown during the execution of the script.
	 */
	public Exception getException() 
	{
		return wrappedException;
	}
	
	@Override
	public String toString() 
	{
		// The text is built from wrappedException.toString(), so a null wrapped exception makes
		// toString throw a NullPointerException.
		return "com.ralnoro.workflow.engine.services.policy.ScriptExecutionException: thrown because the following Exception was "	
		+ "thrown during script execution:" + Constants.LINESEP + wrappedException.toString();
	}
}
