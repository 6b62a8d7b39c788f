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
 * Java class for StartWorkflowByIdParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartWorkflowByIdParameters", propOrder = { "workflowDefId", "taskData", "instanceTitle" })
public class StartWorkflowByIdParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// Identifies the definition by id, unlike StartWorkflowParameters, which uses a name.
	@XmlElement(name = "WorkflowDefId", required = true)
	protected String workflowDefId;
	// propOrder places the task data between the definition id and the title in the XML.
	@XmlElement(name = "TaskData")
	protected List<TaskData> taskData;
	// Required in the schema but not checked here; a null is written as an absent element.
	@XmlElement(name = "InstanceTitle", required = true)
	protected String instanceTitle;

	/**
	 * Gets the value of the workflowDefId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getWorkflowDefId() {
		return workflowDefId;
	}

	/**
	 * Sets the value of the workflowDefId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setWorkflowDefId(String value) {
		this.workflowDefId = value;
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
		// Creates the list on first access so add calls work without setTaskData.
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
		// Stores the reference, not a copy.
		this.taskData = taskData;
	}

}
