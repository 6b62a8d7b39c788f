/*
 * Plain holder of a logical server's label, name, type and repository name, all unchecked strings.
 * Like LibraryMetadata, it is registered through ColumnValueItem's @XmlSeeAlso, so instances can
 * be sent as entries of a column's row data.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A logical server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalServerMetadata")
public class LogicalServerMetadata
{
    protected String label;
    protected String name;
    protected String type;
    protected String repositoryName;

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getRepositoryName() { return repositoryName; }

    public void setRepositoryName(String repositoryName) { this.repositoryName = repositoryName; }
}
