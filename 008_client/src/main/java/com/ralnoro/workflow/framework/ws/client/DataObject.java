/*
 * One workflow data item made of a path, a task id, a DataValue, a DataType and optional Attribute
 * entries. It extends WorkflowCommon, so its inherited content is written before these elements.
 * CreateDataObjectsParameters sends lists of these.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataObject", propOrder = {
    "path",
    "taskId",
    "value",
    "type",
    "attributes"
})
public class DataObject extends WorkflowCommon implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "Path", required = true)
    protected String path;

    @XmlElement(name = "TaskId", required = true)
    protected String taskId;

    // Value and Type are separate objects, and nothing here checks that the value matches the
    // declared type.
    @XmlElement(name = "Value", required = true)
    protected DataValue value;

    @XmlElement(name = "Type", required = true)
    protected DataType type;

    @XmlElement(name = "Attributes")
    protected List<Attribute> attributes;

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String value) {
        this.taskId = value;
    }

    public DataValue getValue() {
        return value;
    }

    public void setValue(DataValue value) {
        this.value = value;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType value) {
        this.type = value;
    }

    // Creates the list on first read so it never returns null; each entry is written as its own
    // Attributes element.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }
}
