/*
 * Reply to an add-comment call, carrying a numeric CommentId element.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCommentResponse", propOrder = {
    "commentId"
})
public class AddCommentResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Being a primitive long, the id is always written and reads back as 0 when the element is
    // absent, so 0 cannot be told apart from a missing id.
    @XmlElement(name = "CommentId")
    protected long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long value) {
        this.commentId = value;
    }
}
