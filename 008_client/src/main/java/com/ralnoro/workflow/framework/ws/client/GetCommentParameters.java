package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetCommentParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetCommentParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CommentId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCommentParameters", propOrder = { "commentId" })
public class GetCommentParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	// commentId is a primitive long, so it can never be null and always gets marshalled. When it
	// is never set, 0 is sent instead of being left out.
	@XmlElement(name = "CommentId")
	protected long commentId;

	/**
	 * Gets the value of the commentId property.
	 * 
	 */
	public long getCommentId() {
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
