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
 * Java class for SetDataObjectsListParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetDataObjectsListParameters", propOrder = { "dataObject" })
public class SetDataObjectsListParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// Optional repeated element; zero DataObject entries are valid.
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
		// Getter is null-safe by creating an empty list on first call.
		if (dataObject == null) {
			dataObject = new ArrayList<DataObject>();
		}
		return this.dataObject;
	}

	public void setDataObject(List<DataObject> dataObject) {
		// Stores the reference, so outside edits to the list change this request.
		this.dataObject = dataObject;
	}

}
