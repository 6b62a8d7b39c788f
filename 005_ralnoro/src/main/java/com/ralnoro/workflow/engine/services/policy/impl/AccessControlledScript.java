package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.util.ErrorHandler;
import com.ralnoro.workflow.util.ExceptionHandler;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * This class provides a secured execution point for scripted <code>Policy</code>
 * <code>Object</code>s. It uses a
 * {@link java.security.PrivilegedExceptionAction} so that scripts are executed
 * using the access control context of the caller. It allows for an optional
 * generic <code>Exception</code> handler and an optional <code>Error</code>
 * handler.
 */
public class AccessControlledScript implements Runnable, ACSInterface {

	/** Provides the logging channel for this concrete class. */
	private static final Logger logger = Logger.getLogger(AccessControlledScript.class);

	/** The script to execute. */
	private Runnable script;

	/** The <code>ExceptionHandler</code> used to handle <code>Exception</code>s. */
	private ExceptionHandler exceptionHandler;

	/** The <code>ErrorHandler</code> used to handle <code>Error</code>s. */
	private ErrorHandler errorHandler;

	/**
	 * The unhandled exception stored for later retrieval.
	 */
	private Exception unhandledException;

	/**
	 * A flag indicating whether to throw on error. If true, will throw an
	 * <code>Exception</code> contained in a <code>ScriptExecutionException</code>
	 * or rethrow an <code>Error</code> so that upper levels of the call stack
	 * can handle.
	 */
	private boolean rethrow;

	/**
	 * The <code>SecurityContext</code> used to establish the security settings
	 * of the Policy. 
	 */
	private SecurityContext securityContext;

	/**
	 * No-argument constructor; no script is set, so execution does nothing.
	 */
	public AccessControlledScript() {
	}

	/**
	 * Parameterized constructor.
	 * 
	 * @param script
	 *            The script to execute
	 */
	public AccessControlledScript(Runnable script) {
		// A null script is accepted; execute() then returns at once without doing anything.
		this.script = script;
	}

	/**
	 * @return the unhandledException
	 */
	public synchronized Exception getUnhandledException() {
		// Null after a run that succeeded or whose failure was handled without a rethrow.
		return this.unhandledException;
	}

	/**
	 * @return the securityContext
	 */
	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	/**
	 * @param securityContext
	 *            the securityContext to set
	 */
	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}
	
	/**
	 * Allows <code>AccessControlledScript</code> to be run from an
	 * <code>Executor</code>.  This method handles the setting and clearing of the 
	 * <code>SecurityContext</code> associated with the calling thread.
	 */
	public synchronized void run() throws ScriptExecutionException {
		// Synchronized so that one instance never runs twice at once on pool threads and mixes up
		// unhandledException.
		try {
			// Set the SecurityContextHolder for this thread based on the 
			// SecurityContext whose reference was set via setSecurityContext().
			SecurityContextHolder.setContext(securityContext);
			// The context must be set before execute() so that the script sees the caller's
			// credentials rather than whatever the pool thread held before.
			execute();
			// Cleared on success so that a value from an earlier run never outlives a later good
			// run.
			this.unhandledException = null;
		} catch (ScriptExecutionException e) {
			this.unhandledException = e.getException();
			// The same exception is rethrown, with its stack trace reset to this point.
			throw (ScriptExecutionException) e.fillInStackTrace();
		} finally {
			// Always clears the context, even on failure, so that a pooled thread never carries
			// one policy's identity into the next task.
			SecurityContextHolder.clearContext();
		}
	}

	/**
	 * This method is used to execute the current <code>Policy</code>.
	 */
	public synchronized void execute() throws ScriptExecutionException {
		// A missing script counts as success: nothing is logged, and no handler is called.
		if (null == script) {
			return;
		}
		boolean debugEnabled = logger.isDebugEnabled();
		// The script runs with the caller's access control context; checked exceptions arrive
		// wrapped by doPrivileged, unchecked ones as they are.
		try {
			// run the script in a privileged block
			AccessController.doPrivileged(
					new PrivilegedExceptionAction() {
						public Object run() {
							script.run();
							return null;
						}
					}, AccessController.getContext());
		} catch (Exception ex) {
			if (debugEnabled) {
				logger.debug("Exception during Policy execution: " + ex);
			}
			// Without a handler an Exception always propagates, whatever rethrow says.
			if (null == exceptionHandler) {
				throw new ScriptExecutionException(ex);
			}
			exceptionHandler.handle(ex);
			// With a handler, rethrow decides whether the failure also reaches the caller after it
			// has been handled.
			if (rethrow) {
				throw new ScriptExecutionException(ex);
			}
		} catch (Error er) {
			if (debugEnabled) {
				logger.debug("Error during Policy execution: " + er);
			}
			// ThreadDeath is always rethrown, before any handler sees it, so that the thread can
			// actually stop.
			if (er instanceof ThreadDeath) {
				// Really don't want to gobble this ThreadDeath
				throw (ThreadDeath) er.fillInStackTrace();
			}
			// Errors follow the same rule as exceptions: with no handler they always propagate.
			if (null == errorHandler) {
				throw (Error) er.fillInStackTrace();
			}
			errorHandler.handle(er);
			if (rethrow) {
				throw (Error) er.fillInStackTrace();
			}
		}
		if (debugEnabled) {
			logger.debug("Policy execution completed succesfully.");
		}
	}

	/**
	 * @return the exceptionHandler
	 */
	public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * Sets the handler to be used if the script throws an
	 * <code>Exception</code>.
	 * 
	 * @param exceptionHandler
	 *            the exceptionHandler to set
	 */
	public synchronized void setExceptionHandler(
			ExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * @return the errorHandler
	 */
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Sets the handler to be used if the script throws an
	 * <code>Error</code>.
	 * 
	 * @param errorHandler
	 *            the errorHandler to set
	 */
	public synchronized void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	/**
	 * @return the rethrow
	 */
	public boolean getRethrow() {
		return rethrow;
	}

	/**
	 * @param rethrow
	 *            the rethrow to set
	 */
	public synchronized void setRethrow(boolean rethrow) {
		this.rethrow = rethrow;
	}

}
