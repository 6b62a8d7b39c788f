package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the state and operator for a query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskStateQueryArguments", propOrder = { "taskState", "operator" })
public class TaskStateQueryArguments implements Serializable {
	private static final long serialVersionUID = 1L;
	// Required and repeatable; every listed state is combined under a single operator.
	@XmlElement(name = "TaskState", required = true)
	protected List<TaskState> taskState;
	@XmlElement(name = "Operator", required = true)
	protected QueryArgumentsOperator operator;

	/**
	 * Gets the value of the taskState property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTaskState().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskState }
	 * 
	 */
	public List<TaskState> getTaskState() {
		// Creating the list lazily means an unmarshalled object missing TaskState still returns an
		// empty list, never null.
		if (taskState == null) {
			taskState = new ArrayList<TaskState>();
		}
		return this.taskState;
	}

	/**
	 * getOperator
	 *
	 * @return QueryArgumentsOperator value of operator
	 */
	public QueryArgumentsOperator getOperator() {
		return operator;
	}

	/**
	 * setOperator
	 *
	 * @param value set operator to value
	 */
	public void setOperator(QueryArgumentsOperator value) {
		this.operator = value;
	}

	/**
	 * setTaskState
	 *
	 * @param taskState set taskState to value
	 */
	public void setTaskState(List<TaskState> taskState) {
		// Stores the caller's list, not a copy, so changes the caller makes later also show up
		// here.
		this.taskState = taskState;
	}

}
