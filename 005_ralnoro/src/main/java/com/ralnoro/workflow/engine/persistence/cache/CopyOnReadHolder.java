package com.ralnoro.workflow.engine.persistence.cache;

import org.apache.log4j.Logger;

/**
 * Holder for whether a cache uses <em>copy-on-read</em>, per thread. If state
 * is undefined, the value {@code true} is chosen.
 */
public class CopyOnReadHolder {

	/**
	 * Unset means copy-on-read is on; get() turns a missing value into TRUE rather than exposing
	 * null.
	 */
	public static final ThreadLocal<Boolean> copyOnReadLocal = new ThreadLocal<Boolean>();

	public static final Logger logger = Logger
			.getLogger(CopyOnReadHolder.class);

	/**
	 * 
	 * set
	 * 
	 * @description Set the copy on read status for ThreadLocal
	 * 
	 * @param copyOnRead
	 */
	public static void set(Boolean copyOnRead) {
		// The guard keeps the string concatenation from running when debug logging is off.
		if (logger.isDebugEnabled())
			logger.debug("Setting 'copyOnRead' ThreadLocal to: " + copyOnRead);
		// The value stays on this thread until clear() is called, so pooled threads carry it into
		// later work unless cleared.
		copyOnReadLocal.set(copyOnRead);
	}

	/**
	 * 
	 * clear
	 * 
	 * @description Clear the copy on read status in ThreadLocal
	 */
	public static void clear() {
		if (logger.isDebugEnabled())
			logger.debug("Clearing 'copyOnRead' ThreadLocal");
		// remove() rather than set(null) drops the thread's entry, and get() then falls back to
		// TRUE.
		copyOnReadLocal.remove();
	}

	/**
	 * 
	 * get
	 * 
	 * @description Get the copy on read status, when null return TRUE by
	 *              default
	 * 
	 * @return Boolean
	 */
	public static Boolean get() {
		// A null here means set() was never called on this thread or clear() ran since.
		Boolean copyOnRead = copyOnReadLocal.get();
		if (null == copyOnRead)
			copyOnRead = Boolean.TRUE;
		if (logger.isDebugEnabled())
			logger.debug("Getting 'copyOnRead' ThreadLocal: " + copyOnRead);
		return copyOnRead;
	}

}
