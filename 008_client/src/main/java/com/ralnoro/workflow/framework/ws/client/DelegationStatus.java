package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DelegationStatus.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;simpleType name="DelegationStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DelegationNone"/>
 *     &lt;enumeration value="DelegationRequested"/>
 *     &lt;enumeration value="DelegationDeclined"/>
 *     &lt;enumeration value="DelegationAccepted"/>
 *     &lt;enumeration value="DelegationReview"/>
 *     &lt;enumeration value="DelegationReviewRejected"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DelegationStatus")
@XmlEnum
public enum DelegationStatus {

	/**
	 * Both the XML names and the fromValue lookup depend on these strings. The ordinal order does
	 * not, so constants can be reordered without changing the wire format.
	 */
	@XmlEnumValue("DelegationNone")
	DELEGATION_NONE("DelegationNone"),

	@XmlEnumValue("DelegationRequested")
	DELEGATION_REQUESTED("DelegationRequested"),

	@XmlEnumValue("DelegationDeclined")
	DELEGATION_DECLINED("DelegationDeclined"),

	@XmlEnumValue("DelegationAccepted")
	DELEGATION_ACCEPTED("DelegationAccepted"),

	@XmlEnumValue("DelegationReview")
	DELEGATION_REVIEW("DelegationReview"),

	@XmlEnumValue("DelegationReviewRejected")
	DELEGATION_REVIEW_REJECTED("DelegationReviewRejected");
	private final String value;

	DelegationStatus(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The method scans all six constants and compares each one exactly, with case sensitivity. An
	 * unknown value, or null, throws IllegalArgumentException rather than returning null.
	 */
	public static DelegationStatus fromValue(String v) {
		for (DelegationStatus c : DelegationStatus.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
