package com.ralnoro.workflow.framework.client;

import java.util.Date;

/**
 * The summary of a task (a process of a workflow instance).
 */
public interface TaskInfo extends WorkflowCommon {

	/**
	 * The state of a task, with the engine's process state numbers.
	 */
	public enum TaskState {
		UNSTARTED(1), STARTED(2), FINISHED(3), TERMINATED(4);

		private final int value;

		TaskState(int value) {
			this.value = value;
		}

		public int intValue() {
			return value;
		}

		/**
		 * Any number other than 2, 3 or 4 is an unstarted task.
		 */
		public static TaskState fromValue(int value) {
			// Linear scan over four constants: fromValue(3) is FINISHED, while fromValue(0) or
			// fromValue(7) is UNSTARTED, so an unknown engine number never throws.
			for (TaskState state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return UNSTARTED;
		}
	}

	String getVersion();

	/**
	 * @return the label of the root task (the workflow instance's title)
	 */
	String getTitle();

	TaskState getState();

	Date getStartDate();

	Date getEndDate();

	String getRootId();
}
