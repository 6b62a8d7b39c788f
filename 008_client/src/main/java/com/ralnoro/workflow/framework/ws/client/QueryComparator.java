package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Establishes the relational operator between a field value and its comparand.
 * <p>
 * This enumerated datatype is used by the QueryComponentRestriction component.
 * </p>
 * 
 * <p>
 * Java class for QueryComparator.
 * </p>
 * <p>
 * 
 * <pre>
 * <code>
 * &lt;simpleType name="QueryComparator">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EQ"/>
 *     &lt;enumeration value="NE"/>
 *     &lt;enumeration value="LT"/>
 *     &lt;enumeration value="LTE"/>
 *     &lt;enumeration value="GT"/>
 *     &lt;enumeration value="GTE"/>
 *     &lt;enumeration value="CONTAINS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </code>
 * </pre>
 * 
 */
@XmlType(name = "QueryComparator")
@XmlEnum
public enum QueryComparator {

    /**
     * Specifies an equality relationship.
     * 
     */
    EQ,

    /**
     * Specifies an inequality relationship.
     * 
     */
    NE,

    /**
     * Specifies a less than relationship.
     * 
     */
    LT,

    /**
     * Specifies a less than or equal relationship.
     * 
     */
    LTE,

    /**
     * Specifies a greater than relationship.
     * 
     */
    GT,

    /**
     * Specifies a greater than or equal relationship.
     * 
     */
    GTE,

    /**
     * Specifies the textual containment relationship. Valid only when the field
     * value's actual type is String.
     * 
     */
    CONTAINS;

    /**
     * The constant names are the schema literals themselves, so name() serves as the XML value.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive; an unknown string throws IllegalArgumentException, and a null
     * throws NullPointerException.
     */
    public static QueryComparator fromValue(final String v) {
        return valueOf(v);
    }
}
