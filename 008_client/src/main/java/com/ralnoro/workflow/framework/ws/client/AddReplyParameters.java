/*
 * Request body for replying to an existing comment, which is picked by its numeric id rather than
 * a task id, with a subject, body text and optional attachments written in that order.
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
@XmlType(name = "AddReplyParameters", propOrder = {
    "commentId",
    "subject",
    "text",
    "attachmentBase"
})
public class AddReplyParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    // A primitive long is always marshalled, so an unset comment id goes out as 0 rather than
    // being omitted.
    @XmlElement(name = "CommentId")
    protected long commentId;

    @XmlElement(name = "Subject", required = true)
    protected String subject;

    @XmlElement(name = "Text", required = true)
    protected String text;

    // Each entry becomes its own AttachmentBase element; the getter below creates the list on
    // first access so it never returns null, while the setter stores the given list reference as
    // is.
    @XmlElement(name = "AttachmentBase")
    protected List<AttachmentBase> attachmentBase;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long value) {
        this.commentId = value;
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
        if (attachmentBase == null) {
            attachmentBase = new ArrayList<AttachmentBase>();
        }
        return attachmentBase;
    }

    public void setAttachmentBase(List<AttachmentBase> attachmentBase) {
        this.attachmentBase = attachmentBase;
    }
}
