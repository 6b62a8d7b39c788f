package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataObjectQueryRestriction complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DataObjectQueryRestriction">
 *   &lt;complexContent>
 *     &lt;extension base="QueryComponentRestriction">
 *       &lt;sequence>
 *         &lt;element name="DataValue" type="QueryDataValue"/>
 *         &lt;element name="DataComparator" type="QueryComparator"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataObjectQueryRestriction", propOrder = { "dataValue",
		"dataComparator" })
public class DataObjectQueryRestriction extends QueryComponentRestriction
		implements Serializable {
	// Only this subclass's own fields are listed in propOrder. The fields inherited from
	// QueryComponentRestriction are written before these, in the order the parent type defines.
	private static final long serialVersionUID = 1L;
	// DataValue and DataComparator are optional here because required is not set. When either is
	// null, JAXB leaves that element out entirely.
	@XmlElement(name = "DataValue")
	protected QueryDataValue dataValue;
	@XmlElement(name = "DataComparator")
	protected QueryComparator dataComparator;

	/**
	 * Gets the value of the dataValue property.
	 * 
	 * @return possible object is {@link QueryDataValue }
	 * 
	 */
	public QueryDataValue getDataValue() {
		return dataValue;
	}

	/**
	 * Sets the value of the dataValue property.
	 * 
	 * @param value
	 *            allowed object is {@link QueryDataValue }
	 * 
	 */
	public void setDataValue(QueryDataValue value) {
		this.dataValue = value;
	}

	/**
	 * Gets the value of the dataComparator property.
	 * 
	 * @return possible object is {@link QueryComparator }
	 * 
	 */
	public QueryComparator getDataComparator() {
		return dataComparator;
	}

	/**
	 * Sets the value of the dataComparator property.
	 * 
	 * @param value
	 *            allowed object is {@link QueryComparator }
	 * 
	 */
	public void setDataComparator(QueryComparator value) {
		this.dataComparator = value;
	}

}
