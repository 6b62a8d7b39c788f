/*
 * Plain holder of a library's path, name and type as unchecked strings; ColumnValueItem's
 * @XmlSeeAlso registers it, so instances can be sent as row values.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A library.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LibraryMetadata")
public class LibraryMetadata
{
    protected String path;
    protected String name;
    protected String type;

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
