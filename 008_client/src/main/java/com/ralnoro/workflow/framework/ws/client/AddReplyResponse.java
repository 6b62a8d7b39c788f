/*
 * Reply to an add-reply call, holding a numeric CommentId value written by JAXB from its field.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddReplyResponse", propOrder = {
    "commentId"
})
public class AddReplyResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    // As a primitive, the id defaults to 0 when the element is missing on unmarshal, and it is
    // always present on marshal.
    @XmlElement(name = "CommentId")
    protected long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long value) {
        this.commentId = value;
    }
}
