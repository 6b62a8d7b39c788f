/*
 * Maps each data type to the exact string used for it in XML, which can differ from the constant
 * name; for example, TEXT is written as "Short Text".
 */
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The type of a data object's value. The values are the engine's data type names.
 */
@XmlType(name = "DataType")
@XmlEnum
public enum DataType {

	@XmlEnumValue("Short Text")
	TEXT("Short Text"),
	@XmlEnumValue("Number")
	NUMBER("Number"),
	@XmlEnumValue("Date")
	DATE("Date"),
	@XmlEnumValue("URL")
	URL("URL"),
	@XmlEnumValue("Email")
	EMAIL("Email"),
	@XmlEnumValue("XML Object")
	XML_OBJECT("XML Object"),
	@XmlEnumValue("ItemList")
	ITEM_LIST("ItemList");
	private final String value;

	DataType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Checks the constants in declaration order and returns the one whose string matches exactly,
	 * case included; "number" or null matches nothing and throws IllegalArgumentException with the
	 * input as its message.
	 */
	public static DataType fromValue(String v) {
		for (DataType c : DataType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
