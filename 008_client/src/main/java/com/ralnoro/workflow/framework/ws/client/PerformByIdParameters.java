package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the input parameters for the PerformById Web service method.
 * 
 * 
 * <p>Java class for PerformByIdParameters complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PerformByIdParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TaskData" type="{http://workflow.ralnoro.com/services}TaskData" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="TransitionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformByIdParameters", propOrder = {
    "taskId",
    "taskData",
    "transitionId"
})
public class PerformByIdParameters implements Serializable {
	// Raise the UID when the fields change, so old streams cannot bind to the new layout.
	private static final long serialVersionUID = 1l;

	// TaskId is required by the schema but nothing checks it here.
	@XmlElement(name = "TaskId", required = true)
    protected String taskId;
    // TaskData may have zero entries (minOccurs 0), so an empty or absent list is a valid request.
    @XmlElement(name = "TaskData")
    protected List<TaskData> taskData;
    // TransitionId is written after any TaskData entries, as propOrder requires.
    @XmlElement(name = "TransitionId", required = true)
    protected String transitionId;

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
        // Creating the list on first read lets callers append task data without a null check.
        if (taskData == null) {
            taskData = new ArrayList<TaskData>();
        }
        // The live list is returned, so changes to it go straight into the request.
        return this.taskData;
    }

    /**
     * Gets the value of the transitionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransitionId() {
        return transitionId;
    }

    /**
     * Sets the value of the transitionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransitionId(String value) {
        this.transitionId = value;
    }

	// The caller's list is stored without copying; null is turned into an empty list on the next
	// get.
	public void setTaskData(List<TaskData> taskData) {
		this.taskData = taskData;
	}

}
