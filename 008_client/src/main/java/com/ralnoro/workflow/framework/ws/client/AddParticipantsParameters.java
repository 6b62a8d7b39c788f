/*
 * Request body naming a task and the participants to add to it; JAXB binds the fields directly and
 * writes TaskId before the participant entries.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddParticipantsParameters", propOrder = {
    "taskId",
    "participants"
})
public class AddParticipantsParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "TaskId", required = true)
    protected String taskId;

    // The plural field maps to a singular element name, so each list item becomes one repeated
    // Participant element; an empty list writes none, even though required is set.
    @XmlElement(name = "Participant", required = true)
    protected List<Participant> participants;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String value) {
        this.taskId = value;
    }

    public List<Participant> getParticipants() {
        if (participants == null) {
            participants = new ArrayList<Participant>();
        }
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
