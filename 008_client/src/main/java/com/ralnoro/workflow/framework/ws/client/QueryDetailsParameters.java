package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the incoming arguments used to compute task data sets likely to be of
 * greatest interest to workflow application clients.
 * 
 * <p>
 * Java class for QueryDetailsParameters complex type.
 * </p>
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * </p>
 * 
 * <pre>
 * <code>
 * &lt;complexType name="QueryDetailsParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="QueryOptions" type="{http://workflow.ralnoro.com/services}QueryOptions"/>
 *         &lt;element name="RootTasksOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="TaskStateQueryArguments" type="{http://workflow.ralnoro.com/services}TaskStateQueryArguments"/>
 *         &lt;element name="ParticipantQueryArguments" type="{http://workflow.ralnoro.com/services}ParticipantQueryArguments"/>
 *         &lt;element name="DataObjectQueryArguments" type="{http://workflow.ralnoro.com/services}DataObjectQueryArguments"/>
 *         &lt;element name="RootTaskIdQueryArguments" type="{http://workflow.ralnoro.com/services}RootTaskIdQueryArguments"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryDetailsParameters", propOrder = { "queryOptions", "rootTasksOnly", "taskStateQueryArguments", "participantQueryArguments", "dataObjectQueryArguments", "rootTaskIdQueryArguments" })
public class QueryDetailsParameters implements Serializable {
    // Raise the UID when any argument block changes.
    private static final long serialVersionUID = 1l;

    // QueryOptions decides which blocks matter; ParticipantQueryArguments, for example, is valid
    // only when it is Detailed.
    @XmlElement(name = "QueryOptions", required = true)
    protected QueryOptions queryOptions;

    // This is false in Java by default, which matches the schema default, so leaving it unset
    // behaves as false.
    @XmlElement(name = "RootTasksOnly", defaultValue = "false")
    protected boolean rootTasksOnly;

    // Each argument block is required by the schema, yet any of them may be null here; the class
    // makes no check.
    @XmlElement(name = "TaskStateQueryArguments", required = true)
    protected TaskStateQueryArguments taskStateQueryArguments;

    @XmlElement(name = "ParticipantQueryArguments", required = true)
    protected ParticipantQueryArguments participantQueryArguments;

    @XmlElement(name = "DataObjectQueryArguments", required = true)
    protected DataObjectQueryArguments dataObjectQueryArguments;

    // The elements are written in the order set by propOrder, with QueryOptions first and
    // RootTaskIdQueryArguments last.
    @XmlElement(name = "RootTaskIdQueryArguments", required = true)
    protected RootTaskIdQueryArguments rootTaskIdQueryArguments;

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
     * Gets the value of the rootTasksOnly property.
     * 
     */
    public boolean isRootTasksOnly() {
        return rootTasksOnly;
    }

    /**
     * Sets the value of the rootTasksOnly property.
     * 
     */
    public void setRootTasksOnly(boolean value) {
        this.rootTasksOnly = value;
    }

    /**
     * Gets the value of the taskStateQueryArguments property.
     * 
     * @return possible object is {@link TaskStateQueryArguments }
     * 
     */
    public TaskStateQueryArguments getTaskStateQueryArguments() {
        return taskStateQueryArguments;
    }

    /**
     * Sets the value of the taskStateQueryArguments property.
     * 
     * @param value
     *            allowed object is {@link TaskStateQueryArguments }
     * 
     */
    public void setTaskStateQueryArguments(TaskStateQueryArguments value) {
        this.taskStateQueryArguments = value;
    }

    /**
     * Gets the value of the participantQueryArguments property.
     * 
     * @return possible object is {@link ParticipantQueryArguments }
     * 
     */
    public ParticipantQueryArguments getParticipantQueryArguments() {
        return participantQueryArguments;
    }

    /**
     * Sets the value of the participantQueryArguments property.
     * 
     * @param value
     *            allowed object is {@link ParticipantQueryArguments }
     * 
     */
    public void setParticipantQueryArguments(ParticipantQueryArguments value) {
        this.participantQueryArguments = value;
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
     * Gets the value of the rootTaskIdQueryArguments property.
     * 
     * @return possible object is {@link RootTaskIdQueryArguments }
     * 
     */
    public RootTaskIdQueryArguments getRootTaskIdQueryArguments() {
        return rootTaskIdQueryArguments;
    }

    /**
     * Sets the value of the rootTaskIdQueryArguments property.
     * 
     * @param value
     *            allowed object is {@link RootTaskIdQueryArguments }
     * 
     */
    public void setRootTaskIdQueryArguments(RootTaskIdQueryArguments value) {
        this.rootTaskIdQueryArguments = value;
    }

}
