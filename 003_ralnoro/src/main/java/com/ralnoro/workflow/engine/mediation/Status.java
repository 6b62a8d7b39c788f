package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.util.UniqueId;

/**
 * A status of a process. A process moves through its statuses; a status
 * added to a process is one of its current statuses.
 */
public class Status extends ProcessAssociatedObject {

	private static final long serialVersionUID = -8169287404000779140L;

	/**
	 * Creates a new <code>Status</code> with a unique id.
	 */
	public Status() {
		super();
		// Every new Status gets a fresh id. copy() replaces it with the original's id through
		// copyInto.
		id = UniqueId.getId();
	}

	public ProcessMediationObjectType getType() {
		return ProcessMediationObjectType.STATUS;
	}

	public ProcessMediationObject copy() {
		Status copy = new Status();
		copyInto(copy);
		copy.process = process;
		copy.subtreeScope = subtreeScope;
		return copy;
	}

	public boolean isSameAs(Object o) {
		if (null == o || !o.getClass().equals(getClass())) {
			return false;
		}
		// subtreeScope is copied by copy() but is not compared here.
		return isSameBaseAs((Status) o) && same(process, ((Status) o).process);
	}
}
