package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Establishes the conjunctive relationship between task state and participant
 * subquery results.
 * 
 * <p>
 * This enumerated datatype is used in the ParticipantQueryArguments component.
 * </p>
 * 
 * <p>
 * Java class for QueryArgumentsOperator.
 * </p>
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="QueryArgumentsOperator">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="and"/>
 *     &lt;enumeration value="or"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "QueryArgumentsOperator")
@XmlEnum
public enum QueryArgumentsOperator {

    /**
     * Specifies a logical and relationship.
     * 
     */
    @XmlEnumValue("and")
    AND("and"),

    /**
     * Specifies a logical or relationship.
     * 
     */
    @XmlEnumValue("or")
    OR("or");

    /**
     * The literals are lowercase "and" and "or", unlike the constant names.
     */
    private final String value;

    QueryArgumentsOperator(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only the exact lowercase literals match; "AND" or null throws IllegalArgumentException.
     */
    public static QueryArgumentsOperator fromValue(final String v) {
        for (QueryArgumentsOperator c : QueryArgumentsOperator.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
