package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a tree of tasks in which each root's components define an inorganic
 * pipeline, and in which each descendant defines an organic hierarchy.
 * 
 * <p>
 * Java class for QueryDetailsResponse complex type.
 * </p>
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * </p>
 * 
 * <pre>
 * <code>
 * &lt;complexType name="QueryDetailsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Task" type="{http://workflow.ralnoro.com/services}Task" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryDetailsResponse", propOrder = { "task" })
public class QueryDetailsResponse implements Serializable {
    // Raise the UID if the task list changes type.
    private static final long serialVersionUID = 1l;

    // The schema requires at least one Task, but an empty list marshals with no error.
    @XmlElement(name = "Task")
    protected List<Task> task;

    /**
     * Gets the value of the task property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object.
     * </p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * 
     * <pre>
     * getTask().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Task }
     * </p>
     * 
     * 
     */
    public List<Task> getTask() {
        // Creating the list on first read means a reply with no Task elements returns an empty
        // list, not null.
        if (task == null) {
            task = new ArrayList<Task>();
        }
        return this.task;
    }

    // The caller's list is stored by reference; null is turned into an empty list on the next get.
    public void setTask(List<Task> task) {
        this.task = task;
    }

}
