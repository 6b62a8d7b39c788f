/*
 * Attachment record that adds an attachment id, an object id and a numeric object type to
 * AttachmentBase. Being a subclass, it fits into the List<AttachmentBase> fields of the comment
 * and reply request types.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attachment", propOrder = {
    "attachmentId",
    "objectId",
    "objectType"
})
public class Attachment extends AttachmentBase implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Both long fields are primitives: they are always marshalled, and they are 0 after
    // unmarshalling when their element is absent.
    @XmlElement(name = "AttachmentId")
    protected long attachmentId;

    @XmlElement(name = "ObjectId", required = true)
    protected String objectId;

    @XmlElement(name = "ObjectType")
    protected long objectType;

    public long getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(long value) {
        this.attachmentId = value;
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
}
