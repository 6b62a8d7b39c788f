// Stand-in for the comments service client's comment: a comment (with attachments) on an object.
package com.ralnoro.svcs.comments.client;

import com.ralnoro.svcs.attachments.client.Attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String objectId;
    private String elementId;
    private long objectType;
    private long parentId;
    private String author;
    private String subject;
    private String text;
    private Date createdOn;
    private Date retiredOn;
    private List<Attachment> attachments = new ArrayList<Attachment>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getElementId() { return elementId; }
    public void setElementId(String elementId) { this.elementId = elementId; }
    public long getObjectType() { return objectType; }
    public void setObjectType(long objectType) { this.objectType = objectType; }
    public long getParentId() { return parentId; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Date getCreatedOn() { return createdOn; }
    public void setCreatedOn(Date createdOn) { this.createdOn = createdOn; }
    public Date getRetiredOn() { return retiredOn; }
    public void setRetiredOn(Date retiredOn) { this.retiredOn = retiredOn; }
    public List<Attachment> getAttachments() { return attachments; }
    public void addAttachment(Attachment attachment) { attachments.add(attachment); }
}
