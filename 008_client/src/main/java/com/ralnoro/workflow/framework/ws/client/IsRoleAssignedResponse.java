package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the output parameters for the IsRoleAssigned Web service method.
 * 
 * 
 * <p>Java class for IsRoleAssignedResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IsRoleAssignedResponse">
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
@XmlType(name = "IsRoleAssignedResponse", propOrder = {
    "isAssigned"
})
public class IsRoleAssignedResponse implements Serializable {
	// The same UID of 1 as the other messages; raise it whenever the serialized fields change.
	private static final long serialVersionUID = 1l;
	
    // Being a primitive, a missing IsAssigned reads as false, with nothing to mark it absent.
    @XmlElement(name = "IsAssigned")
    protected boolean isAssigned;

    /**
     * Gets the value of the isAssigned property.
     * 
     */
    public boolean isIsAssigned() {
        // The name isIsAssigned follows the JavaBeans rule for a boolean property named
        // isAssigned; callers depend on that exact name.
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
