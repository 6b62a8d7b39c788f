package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A name and value: a namespace prefix and URI, or a query token and its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSProperty")
public class WSProperty
{
    /**
     * Used for both namespaces and query values, so what name and value mean depends on which list
     * holds the property.
     */
    protected String name;
    protected String value;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
