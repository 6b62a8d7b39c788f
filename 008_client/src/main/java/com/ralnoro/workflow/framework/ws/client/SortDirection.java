/*
 * Gives the two sort directions and their XML strings, "Ascending" and "Descending"; fromValue
 * matches them exactly, so "ascending" or null throws IllegalArgumentException with the input as
 * its message.
 */
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The direction in which query results are sorted.
 */
@XmlType(name = "SortDirection")
@XmlEnum
public enum SortDirection {

	@XmlEnumValue("Ascending")
	ASCENDING("Ascending"),
	@XmlEnumValue("Descending")
	DESCENDING("Descending");
	private final String value;

	SortDirection(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static SortDirection fromValue(String v) {
		for (SortDirection c : SortDirection.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
