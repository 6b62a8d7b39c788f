package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Establishes the aggregation relationship between grouped QueryArguments.
 * <p>
 * This enumerated datatype is used in the QueryQualifiers component.
 * </p>
 * 
 * <p>
 * Java class for QueryAggregate.
 * </p>
 * <p>
 * 
 * <pre>
 * <code>
 * &lt;simpleType name="QueryAggregate">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="All"/>
 *     &lt;enumeration value="Any"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </code>
 * </pre>
 * 
 */
@XmlType(name = "QueryAggregate")
@XmlEnum
public enum QueryAggregate {

    /**
     * Specifies a logical and relationship.
     * 
     */
    @XmlEnumValue("All")
    ALL("All"),

    /**
     * Specifies a logical or relationship.
     * 
     */
    @XmlEnumValue("Any")
    ANY("Any");

    /**
     * This holds the exact schema literal, which is case-sensitive, "All" or "Any", not the
     * constant name.
     */
    private final String value;

    QueryAggregate(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "all" or null throws IllegalArgumentException
     * instead of returning a default.
     */
    public static QueryAggregate fromValue(final String v) {
        for (QueryAggregate c : QueryAggregate.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
