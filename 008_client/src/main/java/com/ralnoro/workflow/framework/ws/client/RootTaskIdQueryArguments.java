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
 * Java class for RootTaskIdQueryArguments complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RootTaskIdQueryArguments", propOrder = { "rootTaskId", "operator" })
public class RootTaskIdQueryArguments implements Serializable {

	private static final long serialVersionUID = 1L;

	// Several root task ids can be given, each as a repeated RootTaskId element.
	@XmlElement(name = "RootTaskId", required = true)
	protected List<String> rootTaskId;
	// The operator is a single value applied to the id list as a whole.
	@XmlElement(name = "Operator", required = true)
	protected QueryArgumentsOperator operator;

	/**
	 * Gets the value of the rootTaskId property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRootTaskId().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getRootTaskId() {
		// Lazy creation keeps the getter from returning null.
		if (rootTaskId == null) {
			rootTaskId = new ArrayList<String>();
		}
		return this.rootTaskId;
	}

	public QueryArgumentsOperator getOperator() {
		return operator;
	}

	public void setOperator(QueryArgumentsOperator value) {
		this.operator = value;
	}

	public void setRootTaskId(List<String> rootTaskId) {
		// Keeps the caller's list directly; later edits to it show up here.
		this.rootTaskId = rootTaskId;
	}

}
