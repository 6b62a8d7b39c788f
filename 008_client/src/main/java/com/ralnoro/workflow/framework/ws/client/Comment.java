/*
 * Full comment record with ids, author, subject, text, attachments and two timestamps, written by
 * JAXB from its fields in the propOrder sequence. Dates are held as java.util.Date in Java but
 * pass through JaxbDateTimeXmlAdapter, which converts them to and from the String form used in the
 * XML. The attachments list is created on first read; the other members are plain field holders.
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
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comment", propOrder = {
    "commentId",
    "objectId",
    "objectType",
    "parentId",
    "author",
    "subject",
    "text",
    "attachments",
    "createdOn",
    "retiredOn"
})
public class Comment implements Serializable
{
    private static final long serialVersionUID = 1L;

    // The three long ids are primitives, so each is always written and reads as 0 when missing; a
    // ParentId of 0 therefore cannot be told apart from a document with no ParentId element.
    @XmlElement(name = "CommentId")
    protected long commentId;

    @XmlElement(name = "ObjectId", required = true)
    protected String objectId;

    @XmlElement(name = "ObjectType")
    protected long objectType;

    @XmlElement(name = "ParentId")
    protected long parentId;

    @XmlElement(name = "Author", required = true)
    protected String author;

    @XmlElement(name = "Subject", required = true)
    protected String subject;

    @XmlElement(name = "Text", required = true)
    protected String text;

    // Unlike the request types, this list holds concrete Attachment entries, each written as its
    // own Attachments element.
    @XmlElement(name = "Attachments")
    protected List<Attachment> attachments;

    // type = String.class tells JAXB that the value's XML form is the adapter's String output,
    // while the schema type is declared as dateTime; what happens to a null Date depends on that
    // adapter.
    @XmlElement(name = "CreatedOn", required = true, type = String.class)
    @XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
    @XmlSchemaType(name = "dateTime")
    protected Date createdOn;

    @XmlElement(name = "RetiredOn", required = true, type = String.class)
    @XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
    @XmlSchemaType(name = "dateTime")
    protected Date retiredOn;

    public long getCommentId()
    {
        return commentId;
    }

    public void setCommentId(long value) {
        this.commentId = value;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        this.objectId = value;
    }

    public long getObjectType() {
        return objectType;
    }

    public void setObjectType(long value) {
        this.objectType = value;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long value) {
        this.parentId = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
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

    // Returns the live list, creating it if null, so callers can add attachments without calling
    // the setter.
    public List<Attachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<Attachment>();
        }
        return attachments;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date value) {
        this.createdOn = value;
    }

    public Date getRetiredOn() {
        return retiredOn;
    }

    public void setRetiredOn(Date value) {
        this.retiredOn = value;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
