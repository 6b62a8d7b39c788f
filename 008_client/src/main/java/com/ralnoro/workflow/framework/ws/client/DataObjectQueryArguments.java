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
 * Java class for DataObjectQueryArguments complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DataObjectQueryArguments">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataObject" type="DataObject" maxOccurs="unbounded"/>
 *         &lt;element name="Operator" type="QueryArgumentsOperator"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataObjectQueryArguments", propOrder = { "dataObject",
		"operator" })
public class DataObjectQueryArguments implements Serializable {
	private static final long serialVersionUID = 1L;
	// The schema allows DataObject to repeat without limit. JAXB writes one DataObject element per
	// list entry, in list order.
	@XmlElement(name = "DataObject", required = true)
	protected List<DataObject> dataObject;
	@XmlElement(name = "Operator", required = true)
	protected QueryArgumentsOperator operator;

	/**
	 * Gets the value of the dataObject property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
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
	 * Objects of the following type(s) are allowed in the list
	 * {@link DataObject }
	 */
	public List<DataObject> getDataObject() {
		// The list is created on first access, so this getter never returns null. A caller that
		// adds to the returned list changes this object.
		if (dataObject == null) {
			dataObject = new ArrayList<DataObject>();
		}
		return this.dataObject;
	}

	/**
	 * Gets the value of the operator property.
	 * 
	 * @return possible object is {@link QueryArgumentsOperator }
	 * 
	 */
	public QueryArgumentsOperator getOperator() {
		return operator;
	}

	/**
	 * Sets the value of the operator property.
	 * 
	 * @param value
	 *            allowed object is {@link QueryArgumentsOperator }
	 * 
	 */
	public void setOperator(QueryArgumentsOperator value) {
		this.operator = value;
	}

	/**
	 * @param dataObject
	 *            the dataObject to set
	 */
	public void setDataObject(List<DataObject> dataObject) {
		// The caller's list is stored as it is, not copied, so later changes to that list show up
		// here. Passing null is allowed, and the next getter call replaces it with an empty list.
		this.dataObject = dataObject;
	}

}
