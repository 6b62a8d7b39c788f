package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetCommentResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetCommentResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Comment" type="Comment"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCommentResponse", propOrder = { "comment" })
public class GetCommentResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	// The type is written with its full package name, which keeps it distinct from any other
	// Comment class that might be imported. It refers to the same package as this class.
	@XmlElement(name = "Comment", required = true)
	protected com.ralnoro.workflow.framework.ws.client.Comment comment;

	/**
	 * Gets the value of the comment property.
	 * 
	 * @return possible object is
	 *         {@link com.ralnoro.workflow.framework.ws.client.Comment }
	 * 
	 */
	public com.ralnoro.workflow.framework.ws.client.Comment getComment() {
		return comment;
	}

	/**
	 * Sets the value of the comment property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link com.ralnoro.workflow.framework.ws.client.Comment }
	 * 
	 */
	public void setComment(
			com.ralnoro.workflow.framework.ws.client.Comment value) {
		this.comment = value;
	}

}
