package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DelegationAction.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;simpleType name="DelegationAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Request"/>
 *     &lt;enumeration value="Acknowledge"/>
 *     &lt;enumeration value="Accept"/>
 *     &lt;enumeration value="Decline"/>
 *     &lt;enumeration value="ReviewAccept"/>
 *     &lt;enumeration value="ReviewReject"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DelegationAction")
@XmlEnum
public enum DelegationAction {

	@XmlEnumValue("Request")
	REQUEST("Request"),

	@XmlEnumValue("Acknowledge")
	ACKNOWLEDGE("Acknowledge"),

	@XmlEnumValue("Accept")
	ACCEPT("Accept"),

	@XmlEnumValue("Decline")
	DECLINE("Decline"),

	@XmlEnumValue("ReviewAccept")
	REVIEW_ACCEPT("ReviewAccept"),

	@XmlEnumValue("ReviewReject")
	REVIEW_REJECT("ReviewReject");
	private final String value;

	DelegationAction(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive, so "request" is not found. A null or unknown value
	 * throws IllegalArgumentException whose message is the input, and null is never matched.
	 */
	public static DelegationAction fromValue(String v) {
		for (DelegationAction c : DelegationAction.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
