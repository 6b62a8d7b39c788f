package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Sets the query options for the work list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkListQueryOptions", propOrder = { "rootOnly", "excludeRoot", "rootId", "dataLabels", "dataValues",
		"participant" })
public class WorkListQueryOptions extends QueryOptions implements Serializable {
	// Elements are marshalled after the inherited QueryOptions fields, in the propOrder listed
	// above.
	private static final long serialVersionUID = 1L;
	/**
	 * If true, limit the query results to the root elements only.
	 */
	@XmlElement(name = "RootOnly", defaultValue = "false")
	protected Boolean rootOnly;
	/**
	 * If true, limit the query results to subprocesses only (do not return root processes).
	 */
	@XmlElement(name = "ExcludeRoot", defaultValue = "false")
	protected Boolean excludeRoot;
	/**
	 * The task ID for the root process.
	 */
	@XmlElement(name = "RootId")
	protected String rootId;
	/**
	 * The list of data labels for process attributes and business data.
	 */
	@XmlElement(name = "DataLabels")
	protected List<String> dataLabels;
	/**
	 * The list of data values for the dataLabels list.
	 */
	@XmlElement(name = "DataValues")
	protected List<TaskData> dataValues;
	/**
	 * The worklist of tasks for this participant.
	 */
	@XmlElement(name = "Participant")
	protected Participant participant;

	/**
	 * If true, limit the query results to the root elements only.
	 * 
	 */
	public Boolean isRootOnly() {
		// The XML default is false, but this getter still returns null when RootOnly was never set
		// or sent.
		return rootOnly;
	}

	/**
	 * If true, limit the query results to the root elements only.
	 * 
	 */
	public void setRootOnly(Boolean value) {
		this.rootOnly = value;
	}

	/**
	 * If true, limit the query results to subprocesses only (do not return root processes).
	 * 
	 */
	public Boolean isExcludeRoot() {
		// May return null just like isRootOnly; treat null as false before unboxing.
		return excludeRoot;
	}

	/**
	 * If true, limit the query results to subprocesses only (do not return root processes).
	 * 
	 */
	public void setExcludeRoot(Boolean value) {
		// Setting this together with RootOnly true asks for root-only results that also exclude
		// roots; nothing here checks the two against each other.
		this.excludeRoot = value;
	}

	/**
	 * The task ID for the root process.
	 */
	public String getRootId() {
		// Optional; when null, no root process ID is sent with the query.
		return rootId;
	}

	/**
	 * The task ID for the root process.
	 */
	public void setRootId(String value) {
		this.rootId = value;
	}

	/**
	 * The list of data labels for process attributes and business data.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDataLabels().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 */
	public List<String> getDataLabels() {
		// Labels are matched by list position against the entries in dataValues.
		if (dataLabels == null) {
			dataLabels = new ArrayList<String>();
		}
		return this.dataLabels;
	}

	/**
	 * Gets the value of the dataValues property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDataValues().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskData }
	 * 
	 */
	public List<TaskData> getDataValues() {
		// Nothing here keeps this list the same length as dataLabels; callers must add entries in
		// matching order.
		if (dataValues == null) {
			dataValues = new ArrayList<TaskData>();
		}
		return this.dataValues;
	}

	/**
	 * The worklist of tasks for this participant.
	 */
	public Participant getParticipant() {
		return participant;
	}

	/**
	 * The worklist of tasks for this participant.
	 */
	public void setParticipant(Participant value) {
		// A null participant leaves the Participant element out of the query.
		this.participant = value;
	}

	/**
	 * setDataLabels
	 *
	 * @param dataLabels set dataLabels to value
	 */
	public void setDataLabels(List<String> dataLabels) {
		this.dataLabels = dataLabels;
	}

	/**
	 * setDataValues
	 *
	 * @param dataValues set dataValues to value
	 */
	public void setDataValues(List<TaskData> dataValues) {
		this.dataValues = dataValues;
	}

}
