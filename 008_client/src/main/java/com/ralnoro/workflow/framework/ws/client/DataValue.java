package com.ralnoro.workflow.framework.ws.client;

import com.ralnoro.svcs.commons.webservice.jaxb.JaxbDateTimeXmlAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for DataValue complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DataValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Text" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="Number" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="URL" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="Email" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Items" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *         &lt;element name="XML">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="Schema" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataValue", propOrder = { "text", "date", "number", "url",
		"email", "items", "xml" })
public class DataValue implements Serializable {
	// Each of the value fields is optional. A null field is left out of the XML, so a caller
	// usually fills in only the field that matches the data type.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Text")
	protected String text;
	// The Date is converted to and from a string by JaxbDateTimeXmlAdapter. Because type is set to
	// String, JAXB treats the adapter's string as the element content, and the schema type stays
	// dateTime.
	@XmlElement(name = "Date", type = String.class)
	@XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
	@XmlSchemaType(name = "dateTime")
	protected Date date;
	// Number uses BigDecimal so that decimal values keep their precision and scale; for example,
	// 1.50 is not turned into the double 1.5.
	@XmlElement(name = "Number")
	protected BigDecimal number;
	// The field is named url but its accessors are getURL and setURL. Since JAXB binds the fields
	// directly here, the accessor names have no effect on the XML.
	@XmlElement(name = "URL")
	protected String url;
	@XmlElement(name = "Email")
	protected String email;
	@XmlElement(name = "Items")
	protected List<String> items;
	@XmlElement(name = "XML")
	protected XML xml;

	/**
	 * Gets the value of the text property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the value of the text property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setText(String value) {
		this.text = value;
	}

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value
	 *            allowed object is {@link Date }
	 * 
	 */
	public void setDate(Date value) {
		this.date = value;
	}

	/**
	 * Gets the value of the number property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getNumber() {
		return number;
	}

	/**
	 * Sets the value of the number property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setNumber(BigDecimal value) {
		this.number = value;
	}

	/**
	 * Gets the value of the url property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getURL() {
		return url;
	}

	/**
	 * Sets the value of the url property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setURL(String value) {
		this.url = value;
	}

	/**
	 * Gets the value of the email property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the value of the email property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEmail(String value) {
		this.email = value;
	}

	/**
	 * Gets the value of the items property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getItems().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 */
	public List<String> getItems() {
		// The list is created on first access, so this getter never returns null. An empty list
		// produces no Items elements at all.
		if (items == null) {
			items = new ArrayList<String>();
		}
		return this.items;
	}

	/**
	 * Gets the value of the xml property.
	 * 
	 * @return possible object is
	 *         {@link DataValue.XML }
	 * 
	 */
	public XML getXML() {
		return xml;
	}

	/**
	 * Sets the value of the xml property.
	 * 
	 * @param value
	 *            allowed object is {@link DataValue.XML }
	 * 
	 */
	public void setXML(XML value) {
		this.xml = value;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<String> items) {
		// The caller's list is stored without being copied. If null is stored, the next call to
		// getItems replaces it with a new empty list.
		this.items = items;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Schema" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value", "schema" })
	public static class XML implements Serializable {
		// This nested class has an empty type name, which makes it an anonymous schema type. It
		// therefore appears only inline inside a DataValue's XML element.
		private static final long serialVersionUID = 1L;
		@XmlElement(name = "Value", required = true)
		protected String value;
		@XmlElement(name = "Schema", required = true)
		protected String schema;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Gets the value of the schema property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSchema() {
			return schema;
		}

		/**
		 * Sets the value of the schema property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSchema(String value) {
			this.schema = value;
		}

	}

}
