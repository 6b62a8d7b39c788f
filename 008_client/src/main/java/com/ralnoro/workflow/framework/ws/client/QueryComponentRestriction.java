package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a specific field value to be used to restrict the results of the
 * query.
 * 
 * <p>
 * The QueryComponentRestriction component is described in a generic
 * specialization/generalization relationship with its descendants, which are as
 * follows:
 * </p>
 * 
 * * TaskRootQueryRestriction
 * 
 * * TaskParentQueryRestriction
 * 
 * * CurrentTransitionQueryRestriction
 * 
 * * TransitionQueryRestriction
 * 
 * * DataObjectQueryRestriction
 * 
 * * TaskQueryRestriction
 * 
 * <p>
 * Java class for QueryComponentRestriction complex type.
 * </p>
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * </p>
 * 
 * <pre>
 * <code>
 * &lt;complexType name="QueryComponentRestriction">
 *   &lt;complexContent>
 *     &lt;extension base="{http://workflow.ralnoro.com/services}QueryRestriction">
 *       &lt;sequence>
 *         &lt;element name="FieldId" type="{http://workflow.ralnoro.com/services}QueryFieldId"/>
 *         &lt;element name="FieldValue" type="{http://workflow.ralnoro.com/services}QueryFieldValue"/>
 *         &lt;element name="FieldComparator" type="{http://workflow.ralnoro.com/services}QueryComparator" default="EQ"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryComponentRestriction", propOrder = { "fieldId", "fieldValue", "fieldComparator" })
@XmlSeeAlso({ TaskRootQueryRestriction.class, TaskParentQueryRestriction.class, CurrentTransitionQueryRestriction.class, TransitionQueryRestriction.class, DataObjectQueryRestriction.class,
        TaskQueryRestriction.class })
public abstract class QueryComponentRestriction extends QueryRestriction implements Serializable {
    // The subclasses listed in XmlSeeAlso share this UID base; raise it if these fields change.
    private static final long serialVersionUID = 1l;

    // Abstract, so only the listed subclasses can be built; XmlSeeAlso lets JAXB tell them apart
    // by xsi:type.
    @XmlElement(name = "FieldId", required = true)
    protected QueryFieldId fieldId;

    @XmlElement(name = "FieldValue", required = true)
    protected QueryFieldValue fieldValue;

    // The schema default of EQ is not set in Java, so a restriction built in code has a null
    // comparator until it is set.
    @XmlElement(name = "FieldComparator", required = true, defaultValue = "EQ")
    protected QueryComparator fieldComparator;

    // A no-argument constructor is needed so that JAXB can build the subclasses when
    // unmarshalling.
    public QueryComponentRestriction() {
        super();
    }

    /**
     * identifies the live set field on which to restrict the query.
     * 
     * @return possible object is {@link QueryFieldId }
     * 
     */
    public QueryFieldId getFieldId() {
        return fieldId;
    }

    /**
     * Sets the value of the fieldId property.
     * 
     * @param value
     *            allowed object is {@link QueryFieldId }
     * 
     */
    public void setFieldId(QueryFieldId value) {
        this.fieldId = value;
    }

    /**
     * Gets the value of the fieldValue property.
     * 
     * @return possible object is {@link QueryFieldValue }
     * 
     */
    public QueryFieldValue getFieldValue() {
        return fieldValue;
    }

    /**
     * Sets the value of the fieldValue property.
     * 
     * @param value
     *            allowed object is {@link QueryFieldValue }
     * 
     */
    public void setFieldValue(QueryFieldValue value) {
        this.fieldValue = value;
    }

    /**
     * comparator value to establish a relationship between data and fieldValue
     * value.
     * 
     * @return possible object is {@link QueryComparator }
     * 
     */
    public QueryComparator getFieldComparator() {
        // The result may be null when built in code, even though EQ is the schema default.
        return fieldComparator;
    }

    /**
     * Sets the value of the fieldComparator property.
     * 
     * @param value
     *            allowed object is {@link QueryComparator }
     * 
     */
    public void setFieldComparator(QueryComparator value) {
        // CONTAINS only makes sense when the field value is text.
        this.fieldComparator = value;
    }
}
