package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The operator of a data object expression: a comparison of a data object's value, or the negation or the AND or OR of expressions.
 */
@XmlType(name = "Operator")
@XmlEnum
public enum Operator {

	@XmlEnumValue("And")
	AND("And"),
	@XmlEnumValue("Or")
	OR("Or"),
	@XmlEnumValue("Not")
	NOT("Not"),
	@XmlEnumValue("Equal")
	EQUAL("Equal"),
	@XmlEnumValue("NotEqual")
	NOT_EQUAL("NotEqual"),
	@XmlEnumValue("Like")
	LIKE("Like");
	private final String value;

	Operator(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static Operator fromValue(String v) {
		for (Operator c : Operator.values()) {
			// Case-sensitive lookup by XML text. "NotEqual" gives NOT_EQUAL, but "NOT_EQUAL",
			// "notequal" or null throws IllegalArgumentException.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
