package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the list of zero or more participants. This list is used in conjunction with the participant operator to establish its relationship with the RootTaskIDQueryArguments component.
 * 
 * <p>
 * This component, described in meronomic relationship with its parent (i.e., the QueryDetailsParameters component), is valid only when its parent's QueryOptions = Detailed.
 * </p>
 * 
 * <p>
 * Java class for ParticipantQueryArguments complex type.
 * </p>
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * </p>
 * 
 * <pre>
 * <code>
 * &lt;complexType name="ParticipantQueryArguments">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Participant" type="{http://workflow.ralnoro.com/services}Participant" maxOccurs="unbounded"/>
 *         &lt;element name="Operator" type="{http://workflow.ralnoro.com/services}QueryArgumentsOperator"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParticipantQueryArguments", propOrder = { "participant", "operator" })
public class ParticipantQueryArguments implements Serializable {
    // Raise the UID if the participant list or operator changes type, so old serialized forms are
    // rejected.
    private static final long serialVersionUID = 1l;

    // The field is named in the singular but holds the repeated Participant elements; each list
    // entry becomes one Participant element.
    @XmlElement(name = "Participant", required = true)
    protected List<Participant> participant;

    // Operator follows the participants in the XML, as propOrder requires.
    @XmlElement(name = "Operator", required = true)
    protected QueryArgumentsOperator operator;

    /**
     * Gets the value of the participant property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * </p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * 
     * <pre>
     * getParticipant().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Participant }
     * </p>
     * 
     * 
     */
    public List<Participant> getParticipant() {
        // Creating the list on first read means callers never get null and can add to it straight
        // away.
        if (participant == null) {
            participant = new ArrayList<Participant>();
        }
        // This returns the live list, so adding to it changes what is marshalled.
        return this.participant;
    }

    /**
     * Gets the value of the operator property.
     * 
     * @return possible object is {@link QueryArgumentsOperator }
     * 
     */
    public QueryArgumentsOperator getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     * 
     * @param value
     *            allowed object is {@link QueryArgumentsOperator }
     * 
     */
    public void setOperator(QueryArgumentsOperator value) {
        this.operator = value;
    }

    // The given list is stored as is, shared with the caller; if null is passed, the next
    // getParticipant call replaces it with an empty list.
    public void setParticipant(List<Participant> participant) {
        this.participant = participant;
    }
}
