package com.ralnoro.workflow.framework.ws.client;

import com.ralnoro.svcs.commons.webservice.jaxb.JaxbDateTimeXmlAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * 			Container class for objects most relevant to the queryField subobject.
 * 		
 * 
 * <p>Java class for QueryFieldValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="QueryFieldValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice maxOccurs="unbounded">
 *           &lt;element name="Text" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           &lt;element name="Date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *           &lt;element name="State" type="{http://workflow.ralnoro.com/services}TaskState"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryFieldValue", propOrder = {
    "text",
    "date",
    "state"
})
public class QueryFieldValue implements Serializable {
	// Raise the UID if any of the value fields change.
	private static final long serialVersionUID = 1l;
	
    // The schema allows any mix of Text, Date and State, repeated, but this class holds at most
    // one of each.
    @XmlElement(name = "Text")
    protected String text;
    // The date goes out as an xs:dateTime string through the adapter.
    @XmlElement(name = "Date", type = String.class)
    @XmlJavaTypeAdapter(JaxbDateTimeXmlAdapter.class)
    @XmlSchemaType(name = "dateTime")
    protected Date date;
    // State is written last, after Text and Date, following propOrder.
    @XmlElement(name = "State")
    protected TaskState state;

    /**
     * 
     * 						Corresponds to the plain UTF-16 element.
     * 					
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * 
     * 						Corresponds to a specific date and time.
     * 					
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setDate(Date value) {
        // The Date is stored by reference; changing it afterwards changes this value.
        this.date = value;
    }

    /**
     * 
     * 						Corresponds to a known state.
     * 					
     * 
     * @return
     *     possible object is
     *     {@link TaskState }
     *     
     */
    public TaskState getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskState }
     *     
     */
    public void setState(TaskState value) {
        this.state = value;
    }

}
