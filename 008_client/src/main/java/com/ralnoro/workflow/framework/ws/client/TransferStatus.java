/*
 * Maps each of the three transfer states to the exact string used for it in XML, so value() gives
 * that string and fromValue turns it back into the constant.
 */
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes whether a task transfer is pending or declined for a {@link Participant}.
 */
@XmlType(name = "TransferStatus")
@XmlEnum
public enum TransferStatus {

	@XmlEnumValue("TransferNone")
	TRANSFER_NONE("TransferNone"), @XmlEnumValue("TransferRequested")
	TRANSFER_REQUESTED("TransferRequested"), @XmlEnumValue("TransferDeclined")
	TRANSFER_DECLINED("TransferDeclined");
	private final String value;

	TransferStatus(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TransferStatus fromValue(String v) {
		for (TransferStatus c : TransferStatus.values()) {
			// The match is exact and case-sensitive, so "transferNone" or null matches no
			// constant.
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Any string that matches no constant ends here, and the exception's message is that
		// string.
		throw new IllegalArgumentException(v);
	}

}
