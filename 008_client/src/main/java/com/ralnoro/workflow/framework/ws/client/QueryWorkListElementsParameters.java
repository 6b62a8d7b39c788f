package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Generates a list of workflow tasks and subflow tasks based on the specified
 * list of user tasks of the current user. Tasks are created from Data Objects
 * based on results of a search using the dataObjectCriteria and sortColumn
 * parameters. The rootDataObjectLabel parameter specifies the type of task to
 * be created.
 *
 *
 * <p>Java class for QueryWorkListElementsParameters complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListElementsParameters", propOrder = { "rootDataObjectLabel", "dataObjectCriteria",
		"dataObjectSortColumn1", "dataObjectSortColumn2", "offset", "maxItems" })
public class QueryWorkListElementsParameters implements Serializable {

	private static final long serialVersionUID = 1L;
	// The class propOrder fixes the element order; both sort columns are required, so they are
	// marshalled even when the secondary sort is not needed.
	@XmlElement(name = "RootDataObjectLabel", required = true)
	protected String rootDataObjectLabel;
	@XmlElement(name = "DataObjectCriteria", required = true)
	protected DataObjectCriteria dataObjectCriteria;
	@XmlElement(name = "DataObjectSortColumn1", required = true)
	protected DataObjectSortColumn dataObjectSortColumn1;
	@XmlElement(name = "DataObjectSortColumn2", required = true)
	protected DataObjectSortColumn dataObjectSortColumn2;
	// Offset and MaxItems are primitive ints with no default, so an absent element reads as 0, and
	// a MaxItems of 0 is then indistinguishable from one never sent.
	@XmlElement(name = "Offset")
	protected int offset;
	@XmlElement(name = "MaxItems")
	protected int maxItems;

	public String getRootDataObjectLabel() {
		return rootDataObjectLabel;
	}

	public void setRootDataObjectLabel(String value) {
		rootDataObjectLabel = value;
	}

	public DataObjectCriteria getDataObjectCriteria() {
		return dataObjectCriteria;
	}

	public void setDataObjectCriteria(DataObjectCriteria value) {
		dataObjectCriteria = value;
	}

	public DataObjectSortColumn getDataObjectSortColumn1() {
		return dataObjectSortColumn1;
	}

	public void setDataObjectSortColumn1(DataObjectSortColumn value) {
		dataObjectSortColumn1 = value;
	}

	public DataObjectSortColumn getDataObjectSortColumn2() {
		return dataObjectSortColumn2;
	}

	public void setDataObjectSortColumn2(DataObjectSortColumn value) {
		dataObjectSortColumn2 = value;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		offset = value;
	}

	public int getMaxItems() {
		return maxItems;
	}

	// Nothing here checks the value; negative or zero numbers are passed through unchanged.
	public void setMaxItems(int value) {
		maxItems = value;
	}

}
