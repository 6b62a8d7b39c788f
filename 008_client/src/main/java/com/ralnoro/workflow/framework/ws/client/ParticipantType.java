/*
 * Binds the four kinds of participant to their XML strings, which are the constant names in camel
 * case; for example, ORGANIZATION_ROLE is "OrganizationRole".
 */
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether a participant is a user, a group, an organizational role or a privilege.
 */
@XmlType(name = "ParticipantType")
@XmlEnum
public enum ParticipantType {

	@XmlEnumValue("User")
	USER("User"),
	@XmlEnumValue("Group")
	GROUP("Group"),
	@XmlEnumValue("OrganizationRole")
	ORGANIZATION_ROLE("OrganizationRole"),
	@XmlEnumValue("Privilege")
	PRIVILEGE("Privilege");
	private final String value;

	ParticipantType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Returns the constant whose string equals the input exactly; any other input, null included,
	 * throws IllegalArgumentException.
	 */
	public static ParticipantType fromValue(String v) {
		for (ParticipantType c : ParticipantType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
