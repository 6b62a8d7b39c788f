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
 * Java class for QueryWorkListResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListResponse", propOrder = { "dataObject" })
public class QueryWorkListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each DataObject becomes one repeated element; an empty list writes nothing.
	@XmlElement(name = "DataObject")
	protected List<DataObject> dataObject;

	/**
	 * Gets the value of the dataObject property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDataObject().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DataObject }
	 * 
	 * 
	 */
	public List<DataObject> getDataObject() {
		// Lazy creation guarantees a non-null list from this getter.
		if (dataObject == null) {
			dataObject = new ArrayList<DataObject>();
		}
		return this.dataObject;
	}

	public void setDataObject(List<DataObject> dataObject) {
		// Shares the caller's list rather than copying it.
		this.dataObject = dataObject;
	}

}
