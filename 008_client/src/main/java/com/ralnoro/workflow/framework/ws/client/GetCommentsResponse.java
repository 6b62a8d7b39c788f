/*
 * Wraps the list of comments returned for a task so that JAXB can write each one as a repeated
 * Comment element; an empty or null list yields no Comment elements.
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
@XmlType(name = "GetCommentsResponse", propOrder = { "comment" })
public class GetCommentsResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Comment")
	protected List<com.ralnoro.workflow.framework.ws.client.Comment> comment;

	// Creates an empty list on the first call when none is set and returns the live list, so
	// callers can add comments through it.
	public List<com.ralnoro.workflow.framework.ws.client.Comment> getComment() {
		if (comment == null) {
			comment = new ArrayList<com.ralnoro.workflow.framework.ws.client.Comment>();
		}
		return comment;
	}

	// Keeps the given list itself; passing null makes the next getComment call create a fresh
	// empty list.
	public void setComment(List<com.ralnoro.workflow.framework.ws.client.Comment> comment) {
		this.comment = comment;
	}

}
