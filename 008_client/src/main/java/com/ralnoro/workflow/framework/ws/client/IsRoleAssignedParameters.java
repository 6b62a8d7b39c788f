package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the input parameters for the IsRoleAssigned Web service method.
 * 
 * 
 * <p>Java class for IsRoleAssignedParameters complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IsRoleAssignedParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="WorkflowRole" type="{http://workflow.ralnoro.com/services}WorkflowRole"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IsRoleAssignedParameters", propOrder = {
    "taskId",
    "workflowRole"
})
public class IsRoleAssignedParameters implements Serializable {
	// If serialized fields are added or removed, the UID must change, or streams written before
	// the change may still be read.
	private static final long serialVersionUID = 1l;

	// With required set, the schema makes TaskId mandatory, but setting null here still
	// serializes; no check happens in this class.
	@XmlElement(name = "TaskId", required = true)
    protected String taskId;
    // Both elements are written in propOrder order, TaskId then WorkflowRole, whatever order the
    // fields take in the source.
    @XmlElement(name = "WorkflowRole", required = true)
    protected WorkflowRole workflowRole;

    /**
     * Gets the value of the taskId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskId() {
        // This returns whatever was set or unmarshalled, including null.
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
     * Gets the value of the workflowRole property.
     * 
     * @return
     *     possible object is
     *     {@link WorkflowRole }
     *     
     */
    public WorkflowRole getWorkflowRole() {
        return workflowRole;
    }

    /**
     * Sets the value of the workflowRole property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkflowRole }
     *     
     */
    public void setWorkflowRole(WorkflowRole value) {
        this.workflowRole = value;
    }

}
