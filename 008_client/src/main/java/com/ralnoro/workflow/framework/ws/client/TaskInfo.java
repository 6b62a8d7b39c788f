/*
 * Carries a task's summary between client and service as a JAXB bean that binds its fields
 * directly and extends WorkflowCommon, whose elements come first in the output. Its seven own
 * elements are written in the propOrder sequence. The Task subclass is registered, so a Task can
 * travel where TaskInfo is declared. Version and State are required in the schema only; the
 * setters accept null.
 */
package com.ralnoro.workflow.framework.ws.client;

import com.ralnoro.svcs.commons.webservice.jaxb.JaxbDateTimeXmlAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Holds the summary of a task: its version, the title of its workflow, its state, its start and
 * end dates, its attributes and the id of its root task.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskInfo", propOrder = { "version", "title", "state", "startDate", "endDate", "attributes",
		"rootId" })
@XmlSeeAlso({ Task.class })
public class TaskInfo extends WorkflowCommon implements Serializable {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Version", required = true)
	protected String version;
	@XmlElement(name = "Title")
	protected String title;
	@XmlElement(name = "State", required = true)
	protected TaskState state;
	// Held as a Date in Java but written as an xs:dateTime string through JaxbDateTimeXmlAdapter;
	// type = String.class names the adapter's string form as the XML type.
	@XmlElement(name = "StartDate", type = String.class)
	@XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
	@XmlSchemaType(name = "dateTime")
	protected Date startDate;
	// Converted the same way as StartDate.
	@XmlElement(name = "EndDate", type = String.class)
	@XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
	@XmlSchemaType(name = "dateTime")
	protected Date endDate;
	@XmlElement(name = "Attributes")
	protected List<Attribute> attributes;
	@XmlElement(name = "RootId")
	protected String rootId;

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public TaskState getState() {
		return state;
	}

	public void setState(TaskState value) {
		this.state = value;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date value) {
		this.startDate = value;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date value) {
		this.endDate = value;
	}

	// Returns the live list, creating an empty one on first use, so attributes added through it
	// stay on the object.
	public List<Attribute> getAttributes() {
		if (attributes == null) {
			attributes = new ArrayList<Attribute>();
		}
		return this.attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String value) {
		this.rootId = value;
	}

}
