/*
 * Describes one queried item: its unique name, label, data source, data type and format, flags for
 * formatted and trimmed values, a sort direction, a configuration id and a data token. It is the
 * base of DIQueryItem, TableMetadata and CubeMetadata. @XmlSeeAlso registers those subtypes, so
 * one can be sent where QueryItem is declared, for example in DynamicValueRetrieverConfiguration's
 * queryItems or as a search criterion's leftExpression.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * An item to query: a column, data item or OLAP member of a data source, with how its values are returned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryItem")
@XmlSeeAlso({DIQueryItem.class, TableMetadata.class, CubeMetadata.class})
public class QueryItem
{
    protected String uniqueName;
    protected String label;
    // The DataSource is held by reference, so items given the same instance all see later changes
    // to its location or type.
    protected DataSource dataSource;
    protected ValueDataTypeEnum dataType;
    protected String format;
    // Both flags are primitives and read as false when never set or absent from the XML.
    protected boolean formattedValues;
    protected boolean trimValues;
    protected String sortDirection;
    protected String VRConfigId;
    protected String dataToken;

    public String getUniqueName() { return uniqueName; }

    public void setUniqueName(String uniqueName) { this.uniqueName = uniqueName; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public DataSource getDataSource() { return dataSource; }

    public void setDataSource(DataSource dataSource) { this.dataSource = dataSource; }

    public ValueDataTypeEnum getDataType() { return dataType; }

    public void setDataType(ValueDataTypeEnum dataType) { this.dataType = dataType; }

    public String getFormat() { return format; }

    public void setFormat(String format) { this.format = format; }

    public boolean isFormattedValues() { return formattedValues; }

    public void setFormattedValues(boolean formattedValues) { this.formattedValues = formattedValues; }

    public boolean isTrimValues() { return trimValues; }

    public void setTrimValues(boolean trimValues) { this.trimValues = trimValues; }

    public String getSortDirection() { return sortDirection; }

    public void setSortDirection(String sortDirection) { this.sortDirection = sortDirection; }

    public String getVRConfigId() { return VRConfigId; }

    public void setVRConfigId(String VRConfigId) { this.VRConfigId = VRConfigId; }

    public String getDataToken() { return dataToken; }

    public void setDataToken(String dataToken) { this.dataToken = dataToken; }
}
