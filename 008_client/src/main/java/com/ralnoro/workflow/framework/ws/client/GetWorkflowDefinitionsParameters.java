package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetWorkflowDefinitionsParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetWorkflowDefinitionsParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="QueryOptions" type="QueryOptions"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetWorkflowDefinitionsParameters", propOrder = { "queryOptions" })
public class GetWorkflowDefinitionsParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	// QueryOptions is required in the schema, but setQueryOptions accepts null. In that case the
	// request goes out with no QueryOptions element.
	@XmlElement(name = "QueryOptions", required = true)
	protected QueryOptions queryOptions;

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

}
