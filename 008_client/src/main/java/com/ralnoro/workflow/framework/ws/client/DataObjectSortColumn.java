package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataObjectSortColumn complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DataObjectSortColumn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataObjectType" type="DataType"/>
 *         &lt;element name="LabelName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SortDirection" type="SortDirection"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataObjectSortColumn", propOrder = { "dataObjectType",
		"labelName", "sortDirection" })
public class DataObjectSortColumn implements Serializable {
	// The three elements are always written in the order type, label, direction. Each sort column
	// is a separate object, so a multi-column sort depends on the order in which the caller lists
	// them.
	private static final long serialVersionUID = 1L;
	// DataObjectType, LabelName and SortDirection are marked required in the schema, but nothing
	// here checks them, so null values are only caught downstream.
	@XmlElement(name = "DataObjectType", required = true)
	protected DataType dataObjectType;
	@XmlElement(name = "LabelName", required = true)
	protected String labelName;
	@XmlElement(name = "SortDirection", required = true)
	protected SortDirection sortDirection;

	/**
	 * Gets the value of the dataObjectType property.
	 * 
	 * @return possible object is {@link DataType }
	 * 
	 */
	public DataType getDataObjectType() {
		return dataObjectType;
	}

	/**
	 * Sets the value of the dataObjectType property.
	 * 
	 * @param value
	 *            allowed object is {@link DataType }
	 * 
	 */
	public void setDataObjectType(DataType value) {
		this.dataObjectType = value;
	}

	/**
	 * Gets the value of the labelName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLabelName() {
		return labelName;
	}

	/**
	 * Sets the value of the labelName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLabelName(String value) {
		this.labelName = value;
	}

	/**
	 * Gets the value of the sortDirection property.
	 * 
	 * @return possible object is {@link SortDirection }
	 * 
	 */
	public SortDirection getSortDirection() {
		return sortDirection;
	}

	/**
	 * Sets the value of the sortDirection property.
	 * 
	 * @param value
	 *            allowed object is {@link SortDirection }
	 * 
	 */
	public void setSortDirection(SortDirection value) {
		this.sortDirection = value;
	}

}
