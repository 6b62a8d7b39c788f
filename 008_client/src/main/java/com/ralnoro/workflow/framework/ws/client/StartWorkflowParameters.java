package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StartWorkflowParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartWorkflowParameters", propOrder = { "workflowDefName", "taskData", "instanceTitle" })
public class StartWorkflowParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// Identifies the definition by name, unlike StartWorkflowByIdParameters, which uses an id.
	@XmlElement(name = "WorkflowDefName", required = true)
	protected String workflowDefName;
	// propOrder places the task data between the definition name and the title in the XML.
	@XmlElement(name = "TaskData")
	protected List<TaskData> taskData;
	// Required but unchecked here; callers must set a title before sending.
	@XmlElement(name = "InstanceTitle", required = true)
	protected String instanceTitle;

	/**
	 * Gets the value of the workflowDefName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getWorkflowDefName() {
		return workflowDefName;
	}

	/**
	 * Sets the value of the workflowDefName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setWorkflowDefName(String value) {
		this.workflowDefName = value;
	}

	/**
	 * Gets the value of the taskData property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTaskData().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskData }
	 * 
	 * 
	 */
	public List<TaskData> getTaskData() {
		// Lazy creation keeps this getter from returning null.
		if (taskData == null) {
			taskData = new ArrayList<TaskData>();
		}
		return this.taskData;
	}

	/**
	 * Gets the value of the instanceTitle property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInstanceTitle() {
		// May return null if no title was set.
		return instanceTitle;
	}

	/**
	 * Sets the value of the instanceTitle property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInstanceTitle(String value) {
		this.instanceTitle = value;
	}

	public void setTaskData(List<TaskData> taskData) {
		// Shares the caller's list, so later edits to it are sent.
		this.taskData = taskData;
	}

}
