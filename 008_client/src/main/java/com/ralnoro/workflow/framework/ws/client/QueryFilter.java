/*
 * Maps the four XML QueryFilter strings to enum constants and back. Each constant keeps its exact
 * XML text: value() returns that text, and fromValue finds the constant whose text matches.
 */
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryFilter.
 * <ul>
 * <li>QueryFilter="None"
 * <li>QueryFilter="RootTasksOnly"
 * <li>QueryFilter="ExcludeRootTasks"
 * <li>QueryFilter="RootForAllTasks"
 * </ul>
 *
 */
@XmlType(name = "QueryFilter")
@XmlEnum
public enum QueryFilter {

	@XmlEnumValue("None") NONE("None"), @XmlEnumValue("RootTasksOnly") ROOT_TASKS_ONLY(
			"RootTasksOnly"), @XmlEnumValue("ExcludeRootTasks") EXCLUDE_ROOT_TASKS("ExcludeRootTasks"), @XmlEnumValue(
			"RootForAllTasks") ROOT_FOR_ALL_TASKS("RootForAllTasks");

	private final String value;

	QueryFilter(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans values() comparing with String.equals, so matching is exact and case-sensitive.
	 * "rootTasksOnly" with a lowercase r finds nothing, and null never equals any text, so both
	 * end in IllegalArgumentException.
	 */
	public static QueryFilter fromValue(String v) {
		for (QueryFilter c : QueryFilter.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
