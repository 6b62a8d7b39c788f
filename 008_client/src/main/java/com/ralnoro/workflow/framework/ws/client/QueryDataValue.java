package com.ralnoro.workflow.framework.ws.client;

import com.ralnoro.svcs.commons.webservice.jaxb.JaxbDateTimeXmlAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Union of text, number and date datatypes.
 * 
 * <p>
 * Java class for QueryDataValue complex type.
 * </p>
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * </p>
 * 
 * <pre>
 * <code>
 * &lt;complexType name="QueryDataValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element name="Text" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           &lt;element name="Number" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *           &lt;element name="Date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryDataValue", propOrder = { "text", "number", "date" })
public class QueryDataValue implements Serializable {
    // Raise the UID if any of the three value fields change type.
    private static final long serialVersionUID = 1l;

    // The schema allows only one of Text, Number or Date, but this class does not enforce that;
    // setting several writes all of them in propOrder order.
    @XmlElement(name = "Text")
    protected String text;

    @XmlElement(name = "Number")
    protected BigDecimal number;

    // The Date is marshalled as an xs:dateTime string through the adapter, not by the JAXB
    // default.
    @XmlElement(name = "Date", type = String.class)
    @XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
    @XmlSchemaType(name = "dateTime")
    protected Date date;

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
        // The date object is stored as given and not copied, so later changes to it show up here.
        this.date = value;
    }
}
