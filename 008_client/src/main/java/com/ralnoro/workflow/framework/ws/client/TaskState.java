package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes whether a task is not started, started, finished, or terminated. Filters results for a query based on a task's state.
 */
@XmlType(name = "TaskState")
@XmlEnum
public enum TaskState {

	@XmlEnumValue("Unstarted")
	UNSTARTED("Unstarted"), @XmlEnumValue("Started")
	STARTED("Started"), @XmlEnumValue("Finished")
	FINISHED("Finished"), @XmlEnumValue("Terminated")
	TERMINATED("Terminated");
	private final String value;

	TaskState(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TaskState fromValue(String v) {
		for (TaskState c : TaskState.values()) {
			// Matching is exact and case sensitive, so "started" is rejected while "Started"
			// matches.
			if (c.value.equals(v)) {
				return c;
			}
		}
		// The message is the rejected input itself, which is null when the input was null.
		throw new IllegalArgumentException(v);
	}

}
