package com.ralnoro.dm.commands;

/**
 * Observes commands executing change events. Useful for loosely coupling views
 * to commands without having command code actually know anything about the
 * view.
 * 
 * 
 */
public interface CommandListener {
	/**
	 * Called once after a successful run; any exception thrown here is logged by the command and
	 * does not reach the caller.
	 */
	void commandExecuted();
}
