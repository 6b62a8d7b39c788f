/*
 * Carries a workflow data object's common fields plus its type, raw value, task id and, for XML
 * values, its schema. The copy constructor picks the typed getter that matches the type.
 * asValueObject converts the raw value, which may arrive from JSON as a plain String or Number,
 * into the Java type that goes with the data type. The typed getters first check the type with
 * checkType and then convert through asValueObject. They are hidden from JSON so that only the raw
 * value is serialised.
 */
package com.ralnoro.dm.taskbox.model;

import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.impl.WorkflowCommonObject;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * POJO used by task box REST methods to convey a data object, its type and its value between the UI
 * and server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataValueDTO extends WorkflowCommonObject implements DataObject {
    private static final long serialVersionUID = 1L;

    private ObjectType type;

    /**
     * Holds the value in whatever form it arrived in; asValueObject does the conversion.
     */
    private Object value;

    private String taskId;

    private String schema;

    /**
     * Default constructor.
     */
    public DataValueDTO() {
    }

    /**
     * Copies the data object and the value of its type.
     */
    public DataValueDTO(DataObject dataObject) throws DataFormatException {
        // Copies the common fields and the attributes of the source data object.
        super(dataObject.getId(), dataObject.getLabel(), dataObject.getDescription(),
                dataObject.getLabeledEntityIdForName(), dataObject.getLabeledEntityIdForDescription(),
                dataObject.getResourceBundleKeyForName(), dataObject.getResourceBundleKeyForDescription());
        setAttributes(dataObject.getAttributes());
        this.type = dataObject.getType();
        this.taskId = dataObject.getTaskId();
        // With no type, value and schema stay null.
        if (null != type) {
            switch (type) {
                case NUMBER:
                    value = dataObject.getNumber();
                    break;
                case DATE:
                    value = dataObject.getDate();
                    break;
                case URL:
                    value = dataObject.getURL();
                    break;
                case EMAIL:
                    value = dataObject.getEmail();
                    break;
                // The schema is kept only for XML objects, and getSchema refuses every other type.
                case XML_OBJECT:
                    value = dataObject.getXMLValue();
                    schema = dataObject.getSchema();
                    break;
                case ITEM_LIST:
                    value = dataObject.getItemList();
                    break;
                // Covers text and any other type not listed, which is read with getText.
                default:
                    value = dataObject.getText();
            }
        }
    }

    /**
     * Returns the value in the form the workflow task data takes for the type: a Date for dates (also
     * read from milliseconds or an ISO date-time), a Number for numbers, a URL for URLs, a list for
     * item lists and a String otherwise.
     */
    public Object asValueObject() {
        // A null value or type is returned unchanged, without any conversion.
        if (null == value || null == type) {
            return value;
        }
        switch (type) {
            case DATE:
                // A Number is taken as epoch milliseconds; for example, 0 becomes the start of the
                // epoch in UTC.
                if (value instanceof Number) {
                    return new Date(((Number) value).longValue());
                }
                if (value instanceof String) {
                    // The string must be an ISO date-time with an offset; without one,
                    // OffsetDateTime.parse throws DateTimeParseException.
                    return Date.from(OffsetDateTime.parse((String) value).toInstant());
                }
                return value;
            case NUMBER:
                // A string becomes a BigDecimal with its scale kept, so "12.50" has scale 2. A
                // non-numeric string throws NumberFormatException.
                return value instanceof String ? new BigDecimal((String) value) : value;
            case URL:
                try {
                    return value instanceof String ? new URL((String) value) : value;
                } catch (MalformedURLException e) {
                    // Rethrown unchecked, because this method declares no checked exception.
                    throw new IllegalArgumentException(e.getMessage(), e);
                }
            case ITEM_LIST:
                // Returns a copy, so a caller changing the list does not change this DTO.
                return value instanceof List ? new ArrayList<Object>((List<?>) value) : value;
            default:
                // Email, XML and text values, as well as other types, come back as their toString.
                return value.toString();
        }
    }

    public ObjectType getType() {
        return type;
    }

    public void setType(ObjectType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The typed getters throw for other types, so they are kept out of Jackson's output.
     */
    @JsonIgnore
    public String getText() throws DataFormatException {
        // Email and XML values can also be read as text, and this does not go through
        // asValueObject.
        if (ObjectType.EMAIL != type && ObjectType.XML_OBJECT != type) {
            checkType(ObjectType.TEXT);
        }
        return null == value ? null : value.toString();
    }

    @JsonIgnore
    public Number getNumber() throws DataFormatException {
        checkType(ObjectType.NUMBER);
        // A value that converts to something other than a Number throws ClassCastException.
        return (Number) asValueObject();
    }

    @JsonIgnore
    public Date getDate() throws DataFormatException {
        checkType(ObjectType.DATE);
        return (Date) asValueObject();
    }

    @JsonIgnore
    public URL getURL() throws DataFormatException {
        checkType(ObjectType.URL);
        return (URL) asValueObject();
    }

    @JsonIgnore
    public String getEmail() throws DataFormatException {
        checkType(ObjectType.EMAIL);
        return (String) asValueObject();
    }

    @JsonIgnore
    public String getXMLValue() throws DataFormatException {
        checkType(ObjectType.XML_OBJECT);
        return (String) asValueObject();
    }

    @JsonIgnore
    public String getSchema() throws DataFormatException {
        checkType(ObjectType.XML_OBJECT);
        return schema;
    }

    @SuppressWarnings("unchecked")
    @JsonIgnore
    public List<String> getItemList() throws DataFormatException {
        checkType(ObjectType.ITEM_LIST);
        return (List<String>) asValueObject();
    }

    /**
     * Throws DataFormatException naming the label, the actual type and the requested type whenever
     * they differ.
     */
    private void checkType(ObjectType valueType) throws DataFormatException {
        if (valueType != type) {
            throw new DataFormatException("Data object " + getLabel() + " is of type " + type + ", not " + valueType);
        }
    }
}
