package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Wrapper class for QueryRestriction, encapsulates a different, specialized QueryRestriction.
 * 	 
 * 
 * <p>Java class for ParticipantQueryRestriction complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ParticipantQueryRestriction">
 *   &lt;complexContent>
 *     &lt;extension base="{http://workflow.ralnoro.com/services}QueryRestriction">
 *       &lt;sequence>
 *         &lt;element name="Participants" type="{http://workflow.ralnoro.com/services}Participant" maxOccurs="unbounded"/>
 *         &lt;element name="ExpandUser" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParticipantQueryRestriction", propOrder = {
    "participants",
    "expandUser"
})
public class ParticipantQueryRestriction
    extends QueryRestriction
    implements Serializable {
	// The UID covers only this subclass's fields; the QueryRestriction parent has its own.
	private static final long serialVersionUID = 1l;

	// Participants is required with no upper bound, yet an empty list still marshals, as zero
	// elements.
	@XmlElement(name = "Participants", required = true)
    protected List<Participant> participants;
    // The field starts as false in Java; the schema default of true is not applied when the object
    // is built in code.
    @XmlElement(name = "ExpandUser", defaultValue = "true")
    protected boolean expandUser;

    /**
     * Gets the value of the participants property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParticipants().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Participant }
     * 
     * 
     */
    public List<Participant> getParticipants() {
        // Creating the list on first use keeps callers from ever seeing null.
        if (participants == null) {
            participants = new ArrayList<Participant>();
        }
        return this.participants;
    }

    /**
     * Gets the value of the expandUser property.
     * 
     */
    public boolean isExpandUser() {
        return expandUser;
    }

    /**
     * Sets the value of the expandUser property.
     * 
     */
    public void setExpandUser(boolean value) {
        this.expandUser = value;
    }

	// This keeps a reference to the caller's list; a null is replaced by an empty list on the next
	// get.
	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

}
