package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the output parameters for the IsParticipantAssigned Web service method.
 * 
 * 
 * <p>Java class for IsParticipantAssignedResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IsParticipantAssignedResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IsAssigned" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IsParticipantAssignedResponse", propOrder = {
    "isAssigned"
})
public class IsParticipantAssignedResponse implements Serializable {
	// The UID is only 1, so any change to the serialized fields must raise it, or old and new
	// streams will read each other silently.
	private static final long serialVersionUID = 1l;
	
    // Because this field is a primitive, an absent IsAssigned element leaves false, which cannot
    // be told apart from an explicit false.
    @XmlElement(name = "IsAssigned")
    protected boolean isAssigned;

    /**
     * Gets the value of the isAssigned property.
     * 
     */
    public boolean isIsAssigned() {
        // JAXB binds through the field, not this getter, so renaming the getter does not change
        // the XML.
        return isAssigned;
    }

    /**
     * Sets the value of the isAssigned property.
     * 
     */
    public void setIsAssigned(boolean value) {
        this.isAssigned = value;
    }

}
