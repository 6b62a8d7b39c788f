package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;

/**
 * A condition on the statuses or the state of processes.
 */
public interface ProcessCondition extends Serializable {

	/**
	 * The kinds of condition, each stored with its own number.
	 */
	public enum ProcessConditionType {
		/**
		 * Keep these numbers fixed and unique; parse returns the first kind with a matching
		 * number.
		 */
		HAS_STATUS(1), STATE_EQUALS(2), AND(3), OR(4), NOT(5);

		private final int value;

		ProcessConditionType(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}

		/**
		 * @return the kind stored as the given number
		 * @throws IllegalArgumentException for another number
		 */
		public static ProcessConditionType parse(int value) {
			for (ProcessConditionType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("Unknown ProcessConditionType: " + value);
		}
	}

	ProcessConditionType getType();

	/**
	 * @return a deep copy of this condition
	 */
	ProcessCondition copy();
}
