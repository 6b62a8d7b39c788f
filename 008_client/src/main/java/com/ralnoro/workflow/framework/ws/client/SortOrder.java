/*
 * Lists sort keys as JAXB-bound constants, each holding its XML string; fromValue() maps a string
 * back to its constant.
 */
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SortOrder.
 * 
 */
@XmlType(name = "SortOrder")
@XmlEnum
public enum SortOrder {

	@XmlEnumValue("StartDate")
	START_DATE("StartDate"), @XmlEnumValue("EndDate")
	END_DATE("EndDate"), @XmlEnumValue("Title")
	TITLE("Title"), @XmlEnumValue("TaskId")
	TASK_ID("TaskId"), @XmlEnumValue("DefinitionLabel")
	DEFINITION_LABEL("DefinitionLabel"), @XmlEnumValue("TaskLabel")
	TASK_LABEL("TaskLabel");
	private final String value;

	SortOrder(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static SortOrder fromValue(String v) {
		for (SortOrder c : SortOrder.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Matching is exact and case-sensitive, so null or an unknown string such as "startdate"
		// falls through and raises this exception.
		throw new IllegalArgumentException(v);
	}

}
