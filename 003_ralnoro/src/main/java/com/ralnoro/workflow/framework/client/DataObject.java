package com.ralnoro.workflow.framework.client;

import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * A data object (an operand of a task). Its value is read with the getter of its type; a getter
 * of another type throws a {@link DataFormatException}.
 */
public interface DataObject extends WorkflowCommon {

	/**
	 * The data types. The values are the engine's operand data type names.
	 */
	public enum ObjectType {
		TEXT("Short Text"), NUMBER("Number"), DATE("Date"), URL("URL"), EMAIL("Email"),
		XML_OBJECT("XML Object"), ITEM_LIST("ItemList");

		private final String value;

		ObjectType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * Accepts the operand data type names ("Long Text" is text too) and the constant names.
		 */
		public static ObjectType fromValue(String value) {
			// Both the engine names and the constant names match, case-sensitively. For example,
			// "Short Text" and "TEXT" both give TEXT.
			for (ObjectType type : values()) {
				if (type.value.equals(value) || type.name().equals(value)) {
					return type;
				}
			}
			// "Long Text" maps to TEXT in one direction only, because TEXT.value() is still "Short
			// Text".
			if ("Long Text".equals(value)) {
				return TEXT;
			}
			// Any other name, including null, throws IllegalArgumentException with that name as
			// the message.
			throw new IllegalArgumentException(value);
		}
	}

	ObjectType getType();

	/**
	 * @return the id of the task that holds the data object
	 */
	String getTaskId();

	String getText() throws DataFormatException;

	Number getNumber() throws DataFormatException;

	Date getDate() throws DataFormatException;

	URL getURL() throws DataFormatException;

	String getEmail() throws DataFormatException;

	String getXMLValue() throws DataFormatException;

	/**
	 * @return the schema of an XML object
	 */
	String getSchema() throws DataFormatException;

	List<String> getItemList() throws DataFormatException;
}
