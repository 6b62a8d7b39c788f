/*
 * Pairs a WSSitePropertyEnum name with a string value. The name limits keys to that enum's
 * constants, while the value is unchecked text and may hold a password.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A setting of the web service site (Axis2 paths, proxy, authentication).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSSiteProperty")
public class WSSiteProperty
{
    protected WSSitePropertyEnum name;
    protected String value;

    public WSSitePropertyEnum getName() { return name; }

    public void setName(WSSitePropertyEnum name) { this.name = name; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
