package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for QueryWorkListInfoParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListInfoParameters", propOrder = { "queryOptions", "queryFilter",
		"participant", "dataObjectQueryArguments", "rootTaskId" })
public class QueryWorkListInfoParameters implements Serializable {

	// Bumping this value makes serialized instances written with the old value fail to
	// deserialize, so it changes only when the field layout changes incompatibly.
	private static final long serialVersionUID = 1L;

	// The element names here must match the propOrder entries by field name, and JAXB writes them
	// in that order; renaming a field without updating propOrder fails context creation.
	@XmlElement(name = "QueryOptions", required = true)
	protected QueryOptions queryOptions;
	@XmlElement(name = "QueryFilter", required = true)
	protected QueryFilter queryFilter;
	@XmlElement(name = "Participant", required = true)
	protected Participant participant;
	@XmlElement(name = "DataObjectQueryArguments", required = true)
	protected DataObjectQueryArguments dataObjectQueryArguments;
	// Marked required in the schema, yet nothing here stops a null from being sent; callers must
	// set every field before marshalling.
	@XmlElement(name = "RootTaskId", required = true)
	protected String rootTaskId;

	/**
	 * Gets the value of the queryOptions property.
	 * 
	 * @return possible object is {@link QueryOptions }
	 * 
	 */
	public QueryOptions getQueryOptions() {
		// Returns the live reference, so changes to the returned object show up in this request.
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
	 * Gets the value of the queryFilter property.
	 * 
	 * @return possible object is {@link QueryFilter }
	 * 
	 */
	public QueryFilter getQueryFilter() {
		return queryFilter;
	}

	/**
	 * Sets the value of the queryFilter property.
	 * 
	 * @param value
	 *            allowed object is {@link QueryFilter }
	 * 
	 */
	public void setQueryFilter(QueryFilter value) {
		this.queryFilter = value;
	}

	/**
	 * Gets the value of the participant property.
	 * 
	 * @return possible object is {@link Participant }
	 * 
	 */
	public Participant getParticipant() {
		return participant;
	}

	/**
	 * Sets the value of the participant property.
	 * 
	 * @param value
	 *            allowed object is {@link Participant }
	 * 
	 */
	public void setParticipant(Participant value) {
		this.participant = value;
	}

	/**
	 * Gets the value of the dataObjectQueryArguments property.
	 * 
	 * @return possible object is {@link DataObjectQueryArguments }
	 * 
	 */
	public DataObjectQueryArguments getDataObjectQueryArguments() {
		return dataObjectQueryArguments;
	}

	/**
	 * Sets the value of the dataObjectQueryArguments property.
	 * 
	 * @param value
	 *            allowed object is {@link DataObjectQueryArguments }
	 * 
	 */
	public void setDataObjectQueryArguments(DataObjectQueryArguments value) {
		this.dataObjectQueryArguments = value;
	}

	/**
	 * Gets the value of the rootTaskId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRootTaskId() {
		return rootTaskId;
	}

	/**
	 * Sets the value of the rootTaskId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRootTaskId(String value) {
		this.rootTaskId = value;
	}

}
