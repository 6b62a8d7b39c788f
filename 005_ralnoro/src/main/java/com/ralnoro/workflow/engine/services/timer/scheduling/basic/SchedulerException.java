package com.ralnoro.workflow.engine.services.timer.scheduling.basic;

import java.io.Serializable;

/**
 * SchedulerException extension of Exception.
 *
 */
public class SchedulerException extends Exception implements Serializable {
	
	private static final long serialVersionUID = 2699480454229395859L;

	/**
	 * Kept separately from the standard cause, so getCause() returns null even when a root cause
	 * was given.
	 */
	protected Throwable rootCause; 

	/**
	 * Empty constructor for <code>SchedulerException</code>.
	 *  
	 */
	public  SchedulerException ()
	{
		super();
	}
	
	/**
	 * Create a <code>SchedulerException</code> with the given message.
	 *
	 * @param msg the message for this exception
	 */
	public  SchedulerException (String msg)
	{
		super (msg);
	}

	/**
	 * Create a <code>SchedulerException</code> with the given message
	 * and underlying <code>Throwable</code>.
	 *
	 * @param msg the message for this exception
	 * @param t the underlying cause
	 */
	public  SchedulerException (String msg, Throwable t)
	{
		super (msg);
		// Only this constructor records a cause; the others leave getRootCause() returning null.
		rootCause = t;
	}

	/**
	 * Get the underlying cause of this <code>SchedulerException</code>.
	 *
	 * @return the underlying cause, or null if there is none.
	 */
	public Throwable getRootCause ()
	{
		return rootCause;
	}
}
