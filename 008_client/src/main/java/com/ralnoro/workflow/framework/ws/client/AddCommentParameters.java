/*
 * Request body for adding a comment to a task, mapped to XML by JAXB through its fields in the
 * order TaskId, Subject, Text, then any AttachmentBase elements. The three strings are plain
 * holders. The attachment list is created on first read, so callers can append to it directly.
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
@XmlType(name = "AddCommentParameters", propOrder = {
    "taskId",
    "subject",
    "text",
    "attachmentBase"
})
public class AddCommentParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "TaskId", required = true)
    protected String taskId;

    @XmlElement(name = "Subject", required = true)
    protected String subject;

    @XmlElement(name = "Text", required = true)
    protected String text;

    // Each list entry is written as its own AttachmentBase element with no wrapper element; an
    // empty or null list writes none.
    @XmlElement(name = "AttachmentBase")
    protected List<AttachmentBase> attachmentBase;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String value) {
        this.taskId = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public List<AttachmentBase> getAttachmentBase() {
        // Creating the list lazily means the getter never returns null, and anything the caller
        // adds goes into this object's own list.
        if (attachmentBase == null) {
            attachmentBase = new ArrayList<AttachmentBase>();
        }
        return attachmentBase;
    }

    public void setAttachmentBase(List<AttachmentBase> attachmentBase) {
        this.attachmentBase = attachmentBase;
    }
}
