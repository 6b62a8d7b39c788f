package com.ralnoro.svcs.authorization.impl;

/**
 * This holder object allows OAA infrastructure to set its context as in admin
 * mode, which will disable the privilege enforcement. This can be used at
 * bootstrap time, for example, or other administration tasks.
 * 
 */
public class AdminModeContextHolder {
	/**
	 * Inheritable, so a thread started while admin mode is on copies the current value and stays
	 * in admin mode even after the parent disables it.
	 */
	private static ThreadLocal<Boolean> adminModeActive = new InheritableThreadLocal<Boolean>();

	static {
		// This runs once, on the class-loading thread only; other threads start with null, which
		// isAdminModeActive treats as false.
		disableAdminMode();
	}

	/**
	 * enable admin mode.
	 * 
	 * Be aware that when the current thread spawns a sub-thread, admin mode
	 * privilege will be inherited by the sub-threads, too.
	 */
	public static void enableAdminMode() {
		adminModeActive.set(true);
	}

	/**
	 * disable admin mode.
	 */
	public static void disableAdminMode() {
		adminModeActive.set(false);
	}

	/**
	 * Check if admin mode is active.
	 * 
	 * @return true if admin mode is active for the current thread; false
	 *         otherwise.
	 */
	public static boolean isAdminModeActive() {
		// if the variable hasn't been initialized, initialize to false and
		// return false
		Boolean val = adminModeActive.get();
		// A thread that never set the flag reads null; store false so later reads take the plain
		// path.
		if (null == val) {
			adminModeActive.set(false);
			return false;
		}

		return val.booleanValue();
	}
}
