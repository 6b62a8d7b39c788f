package com.ralnoro.dm.commands;

import com.ralnoro.dm.i18n.Messages;
import com.ralnoro.dm.model.impl.DfxPrincipal;

import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract command implementation.
 * 
 */
public abstract class AbstractCommand {
	private DfxPrincipal principal;
	private boolean hasRun = false;
	private final Map<Long, String> warnings = new HashMap<Long, String>();
	private final Set<CommandListener> listeners = new HashSet<CommandListener>();
	private String defaultLocale;

	/**
	 * Template method for performing any pre-run validation upon inputs. If the
	 * inputs are not valid, then throw a CommandValidationException.
	 * 
	 * @throws CommandValidationException
	 *             If one or more validations failed.
	 */
	protected void validate() throws CommandValidationException {
		// Leave to subclasses.
	}

	/**
	 * Executes the command as the given principal.
	 * 
	 * @param principal
	 *            The authenticated principal.
	 * @return This command, whose outputs are then queried.
	 * @throws CommandException
	 *             If validation or execution of the command fails.
	 * @throws IllegalStateException
	 *             If this command has already been run, since commands may not
	 *             be strung for successive runs.
	 */
	public final AbstractCommand execute(DfxPrincipal principal) throws CommandException {
		// The principal is stored before the already-run check, so a rejected second call still
		// overwrites it; it is cleared only after a full successful run.
		this.principal = principal;
		if (hasRun()) {
			throw new IllegalStateException(Messages.msgCommandAlreadyRun(getDefaultLocale()));
		}
		// Validation runs before run(), so a CommandValidationException leaves hasRun false and
		// the command can be executed again.
		validate();
		run();
		// Marked as run only after run() returns; if run() throws, listeners are not notified and
		// the principal stays set.
		setHasRun(true);
		for (CommandListener aListener : listeners) {
			try {
				// A failing listener is logged and skipped so the remaining listeners are still
				// notified and execute still returns normally.
				aListener.commandExecuted();
			} catch (Throwable th) {
				Logger.getLogger(getClass()).log(Level.ERROR, Messages.msgCommandListenerError(getDefaultLocale()), th);
			}
		}
		// getPrincipal() returns a value only while validate() and run() are in progress;
		// afterwards it is null.
		this.principal = null;
		return this;
	}

	protected DfxPrincipal getPrincipal() {
		return this.principal;
	}

	/**
	 * Checks the given principal and raises an Exception if this object is
	 * null.
	 * 
	 * @param principal
	 * @throws CommandException
	 */
	protected void checkPrincipal(Principal principal) throws CommandException {
		if (null == principal) {
			throw new CommandException(Messages.msgPrincipalMustNotBeNull(getDefaultLocale()));
		}
	}

	/**
	 * Template method for actually performing the command's function. Subclass
	 * must implement this.
	 * 
	 */
	protected abstract void run() throws CommandException;

	public void addCommandListener(CommandListener aListener) {
		if (null != aListener) {
			// Null listeners are ignored; duplicates collapse because listeners is a set, and
			// notification order is not defined.
			this.listeners.add(aListener);
		}
	}

	public void removeCommandListener(CommandListener aListener) {
		this.listeners.remove(aListener);
	}

	protected void addWarning(Long id, String message) {
		// A later warning with the same id replaces the earlier one.
		this.warnings.put(id, message);
	}

	/**
	 * Gets any warnings to be displayed to a user (or logged). Many commands
	 * will produce such messages.
	 * 
	 * @return An unmodifiable map of warnings, keyed by object ids. May be
	 *         empty, but not <code>null</code>.
	 */
	public Map<Long, String> getWarnings() {
		// A read-only view, so warnings added later are visible through a map obtained earlier.
		return Collections.unmodifiableMap(warnings);
	}

	private void setHasRun(boolean hasRun) {
		this.hasRun = hasRun;
	}

	public boolean hasRun() {
		return this.hasRun;
	}
	
	public void setDefaultLocale(String defaultLocale) {
		this.defaultLocale = defaultLocale;
	}
	
	public String getDefaultLocale() {
		return defaultLocale;
	}
}
