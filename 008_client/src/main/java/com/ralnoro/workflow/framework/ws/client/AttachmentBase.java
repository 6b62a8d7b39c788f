/*
 * Carries an attachment's metadata and raw bytes between client and service as a JAXB-bound bean.
 * JAXB reads and writes the five fields directly, in the fixed order Name, Description, URL,
 * ContentType, Content. The Attachment subclass is registered, so either type can appear where
 * this one is declared.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A document attached to a comment: its name, description, URL (the path under which its content
 * is stored), content type and content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttachmentBase", propOrder = { "name", "description", "url", "contentType", "content" })
@XmlSeeAlso({ Attachment.class })
public class AttachmentBase implements Serializable {
	private static final long serialVersionUID = 1L;
	// Required only in the generated schema; the setter accepts null and nothing here checks it.
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "Description")
	protected String description;
	@XmlElement(name = "URL", required = true)
	protected String url;
	@XmlElement(name = "ContentType")
	protected String contentType;
	// JAXB writes a byte array as base64 text.
	@XmlElement(name = "Content")
	protected byte[] content;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String value) {
		this.url = value;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String value) {
		this.contentType = value;
	}

	// Returns the stored array itself, so changes made to it show in this object.
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] value) {
		this.content = value;
	}

}
