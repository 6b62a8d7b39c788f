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
 * Java class for QueryWorkListParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListParameters", propOrder = { "queryOptions", "rootDataObjectLabel" })
public class QueryWorkListParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// Both elements are required, and propOrder fixes QueryOptions before the labels.
	@XmlElement(name = "QueryOptions", required = true)
	protected QueryOptions queryOptions;
	// Each label marshals as its own repeated RootDataObjectLabel element; an empty list emits
	// none even though the element is required.
	@XmlElement(name = "RootDataObjectLabel", required = true)
	protected List<String> rootDataObjectLabel;

	/**
	 * Gets the value of the queryOptions property.
	 * 
	 * @return possible object is {@link QueryOptions }
	 * 
	 */
	public QueryOptions getQueryOptions() {
		return queryOptions;
	}

	/**
	 * Sets the value of the queryOptions property.
	 * 
	 * @param value
	 *            allowed object is {@link QueryOptions }
	 * 
	 */
	public void setQueryOptions(QueryOptions value) {
		this.queryOptions = value;
	}

	/**
	 * Gets the value of the rootDataObjectLabel property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRootDataObjectLabel().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getRootDataObjectLabel() {
		// Creates the list on first access so add calls work without a prior setter call.
		if (rootDataObjectLabel == null) {
			rootDataObjectLabel = new ArrayList<String>();
		}
		return this.rootDataObjectLabel;
	}

	public void setRootDataObjectLabel(List<String> rootDataObjectLabel) {
		// Keeps the given reference, not a copy, and null is allowed until the next getter call.
		this.rootDataObjectLabel = rootDataObjectLabel;
	}

}
