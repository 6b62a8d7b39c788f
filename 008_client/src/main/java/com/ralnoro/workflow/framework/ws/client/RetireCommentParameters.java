package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetireCommentParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetireCommentParameters", propOrder = { "commentId" })
public class RetireCommentParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// A primitive long, so an unset id marshals as 0 rather than being omitted.
	@XmlElement(name = "CommentId")
	protected long commentId;

	/**
	 * Gets the value of the commentId property.
	 * 
	 */
	public long getCommentId() {
		// Never null; 0 is returned when no id was set.
		return commentId;
	}

	/**
	 * Sets the value of the commentId property.
	 * 
	 */
	public void setCommentId(long value) {
		this.commentId = value;
	}

}
