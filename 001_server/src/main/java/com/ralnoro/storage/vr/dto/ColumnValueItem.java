/*
 * Holds one column of a list result: a name, label, data type, locale string and configuration id
 * that describe the column, plus rowData with one entry per row. Field access means JAXB reads and
 * writes the fields directly. @XmlSeeAlso adds the listed DTO classes to the binding context, so
 * objects of those types can be written into the untyped rowData list.
 */
package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The values of one column, one entry per row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColumnValueItem")
@XmlSeeAlso({QueryItem.class, DIQueryItem.class, TableMetadata.class, CubeMetadata.class, LibraryMetadata.class, LogicalServerMetadata.class, com.ralnoro.svcs.form.dto.MissingValuesDTO.class, com.ralnoro.svcs.form.dto.SpecialValuesDTO.class, com.ralnoro.svcs.form.dto.DatePeriodDTO.class})
public class ColumnValueItem
{
    protected String name;
    protected String label;
    protected ValueDataTypeEnum dataType;
    protected String locale;
    protected String VRConfigId;
    protected List<Object> rowData;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public ValueDataTypeEnum getDataType() { return dataType; }

    public void setDataType(ValueDataTypeEnum dataType) { this.dataType = dataType; }

    public String getLocale() { return locale; }

    public void setLocale(String locale) { this.locale = locale; }

    public String getVRConfigId() { return VRConfigId; }

    public void setVRConfigId(String VRConfigId) { this.VRConfigId = VRConfigId; }

    // Creates the list on first call and then returns that same live list, so callers fill rows by
    // adding to it; after setRowData(null), the next call here replaces the null with a new empty
    // list.
    public List<Object> getRowData()
    {
        if (rowData == null)
        {
            rowData = new ArrayList<Object>();
        }
        return rowData;
    }

    public void setRowData(List<Object> rowData) { this.rowData = rowData; }
}
