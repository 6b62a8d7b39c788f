package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the input parameters for the Perform Web service method.
 * 
 * 
 * <p>Java class for PerformParameters complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PerformParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TaskData" type="{http://workflow.ralnoro.com/services}TaskData" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="TransitionPath" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformParameters", propOrder = {
    "taskId",
    "taskData",
    "transitionPath"
})
public class PerformParameters implements Serializable {
	// Raise the UID if fields are added or changed, to keep old serialized data from loading
	// quietly.
	private static final long serialVersionUID = 1l;

	// TaskId is required by the schema only; a null passes the setter.
	@XmlElement(name = "TaskId", required = true)
    protected String taskId;
    // TaskData may be absent or empty, since the schema gives it minOccurs 0.
    @XmlElement(name = "TaskData")
    protected List<TaskData> taskData;
    // TransitionPath follows the task data in the XML, as propOrder sets.
    @XmlElement(name = "TransitionPath", required = true)
    protected String transitionPath;

    /**
     * Gets the value of the taskId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the value of the taskId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskId(String value) {
        this.taskId = value;
    }

    /**
     * Gets the value of the taskData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTaskData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskData }
     * 
     * 
     */
    public List<TaskData> getTaskData() {
        // Creating the list on first read means the getter never returns null.
        if (taskData == null) {
            taskData = new ArrayList<TaskData>();
        }
        // This returns the live list, so edits change what is sent.
        return this.taskData;
    }

    /**
     * Gets the value of the transitionPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransitionPath() {
        return transitionPath;
    }

    /**
     * Sets the value of the transitionPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransitionPath(String value) {
        this.transitionPath = value;
    }

	// The given list is stored by reference; a null is replaced by an empty list when next read.
	public void setTaskData(List<TaskData> taskData) {
		this.taskData = taskData;
	}

}
