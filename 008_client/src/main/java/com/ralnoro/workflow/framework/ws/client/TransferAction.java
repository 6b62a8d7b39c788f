package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the actions that can be performed on a {@link Participant} when a task is transferred from one participant to another participant.
 */
@XmlType(name = "TransferAction")
@XmlEnum
public enum TransferAction {

	@XmlEnumValue("Request")
	REQUEST("Request"), @XmlEnumValue("Acknowledge")
	ACKNOWLEDGE("Acknowledge"), @XmlEnumValue("Accept")
	ACCEPT("Accept"), @XmlEnumValue("Decline")
	DECLINE("Decline");
	private final String value;

	TransferAction(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TransferAction fromValue(String v) {
		for (TransferAction c : TransferAction.values()) {
			// Exact, case sensitive match against the wire names; any other string throws.
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Throws rather than returning null, so an unknown action stops the transfer request
		// outright.
		throw new IllegalArgumentException(v);
	}

}
