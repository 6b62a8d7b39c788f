/*
 * Holds one typed value of a task data object and makes every read and write go through the
 * accessor that matches its ObjectType. Each setter passes through setValue and each getter
 * through checkType; both compare against the type field and throw DataFormatException on a
 * mismatch. The value sits in one untyped field, and the type check is what lets each getter cast
 * it. The owning task id is not a constructor argument and is set on its own through setTaskId.
 */
package com.ralnoro.workflow.framework.client.impl;

import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A data object of a task. Its value is set and read with the setter and getter of its type; the
 * text getter also reads the text of email and XML objects. One made without a type takes the type
 * of the first value set. Data objects with the same id are equal.
 */
public class TaskDataObject extends WorkflowCommonObject implements DataObject {

	private static final long serialVersionUID = 1L;

	private ObjectType type;

	private String taskId;

	private Object value;

	private String schema;

	/**
	 * Leaves the id and the naming keys null, so until an id is set equals matches this object
	 * only with itself; a null type is fixed later by the first value set.
	 */
	public TaskDataObject(ObjectType type, String label, String description) {
		super(null, label, description, null, null, null, null);
		this.type = type;
	}

	public TaskDataObject(ObjectType type, String id, String label, String description,
			String labeledEntityIdForName, String labeledEntityIdForDescription, String resourceBundleKeyForName,
			String resourceBundleKeyForDescription, Map<String, String> attributes) {
		super(id, label, description, labeledEntityIdForName, labeledEntityIdForDescription,
				resourceBundleKeyForName, resourceBundleKeyForDescription);
		this.type = type;
		// setAttributes stores the given map itself rather than a copy, and a null map becomes an
		// empty one.
		setAttributes(attributes);
	}

	public ObjectType getType() {
		return type;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getText() throws DataFormatException {
		// Email and XML values are also held as strings, so the text getter can return them; every
		// other type, including a still-null type, must be TEXT, so getText on a NUMBER object
		// throws.
		if (ObjectType.EMAIL != type && ObjectType.XML_OBJECT != type) {
			checkType(ObjectType.TEXT);
		}
		return (String) value;
	}

	public void setText(String text) throws DataFormatException {
		setValue(ObjectType.TEXT, text);
	}

	public Number getNumber() throws DataFormatException {
		checkType(ObjectType.NUMBER);
		return (Number) value;
	}

	public void setNumber(Number number) throws DataFormatException {
		setValue(ObjectType.NUMBER, number);
	}

	public Date getDate() throws DataFormatException {
		checkType(ObjectType.DATE);
		return (Date) value;
	}

	public void setDate(Date date) throws DataFormatException {
		setValue(ObjectType.DATE, date);
	}

	public URL getURL() throws DataFormatException {
		checkType(ObjectType.URL);
		return (URL) value;
	}

	public void setURL(URL url) throws DataFormatException {
		setValue(ObjectType.URL, url);
	}

	public String getEmail() throws DataFormatException {
		checkType(ObjectType.EMAIL);
		return (String) value;
	}

	public void setEmail(String email) throws DataFormatException {
		setValue(ObjectType.EMAIL, email);
	}

	public String getXMLValue() throws DataFormatException {
		checkType(ObjectType.XML_OBJECT);
		return (String) value;
	}

	public void setXMLValue(String xml) throws DataFormatException {
		setValue(ObjectType.XML_OBJECT, xml);
	}

	public String getSchema() throws DataFormatException {
		checkType(ObjectType.XML_OBJECT);
		return schema;
	}

	public void setSchema(String schema) throws DataFormatException {
		// The schema belongs only to XML objects and does not type an untyped object, so setSchema
		// called before setXMLValue on an object made without a type throws.
		checkType(ObjectType.XML_OBJECT);
		this.schema = schema;
	}

	@SuppressWarnings("unchecked")
	public List<String> getItemList() throws DataFormatException {
		checkType(ObjectType.ITEM_LIST);
		// Returns the stored list itself, so the caller's changes to it reach this object.
		return (List<String>) value;
	}

	/**
	 * The list is copied.
	 */
	public void setItemList(List<String> itemList) throws DataFormatException {
		// A null list is stored as null rather than as an empty list.
		setValue(ObjectType.ITEM_LIST, null == itemList ? null : new ArrayList<String>(itemList));
	}

	private void setValue(ObjectType valueType, Object value) throws DataFormatException {
		// an untyped data object takes the type of its first value
		if (null == type) {
			// Once set, the type stays fixed: an untyped object given a number first becomes
			// NUMBER, and a later setText on it throws.
			type = valueType;
		}
		checkType(valueType);
		// The value is stored only after the check passes, so a failed set keeps the old value.
		this.value = value;
	}

	private void checkType(ObjectType valueType) throws DataFormatException {
		if (valueType != type) {
			// The message names the label because a new data object may have no id yet.
			throw new DataFormatException("Data object " + getLabel() + " is of type " + type + ", not "
					+ valueType + ".");
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only ids are compared; type, value and task id play no part, and an object without an id
		// is equal only to itself.
		if (null == getId() || !(obj instanceof TaskDataObject)) {
			return false;
		}
		return getId().equals(((TaskDataObject) obj).getId());
	}

	@Override
	public int hashCode() {
		// Matches equals: objects with the same id share a hash, and an object without an id uses
		// its identity hash.
		return null == getId() ? System.identityHashCode(this) : getId().hashCode();
	}
}
