package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;

/**
 * A change to a process: a status added or removed, or a new state.
 */
public abstract class ProcessChange implements Serializable {

	private static final long serialVersionUID = 2187019387016006442L;

	/**
	 * The kinds of change, each stored with its own number.
	 */
	public enum ProcessChangeType {
		/**
		 * These numbers are what parse reads back, so changing or reusing one breaks stored
		 * changes.
		 */
		ADD_STATUS(1), REMOVE_STATUS(2), CHANGE_STATE(3), CHANGE_CONDITION(4);

		private final int value;

		ProcessChangeType(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}

		/**
		 * @return the kind stored as the given number
		 * @throws IllegalArgumentException for another number
		 */
		public static ProcessChangeType parse(int value) {
			// An unknown number throws rather than giving null.
			for (ProcessChangeType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("Unknown ProcessChangeType: " + value);
		}
	}

	public abstract ProcessChangeType getType();
}
