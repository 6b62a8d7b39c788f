package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Where values come from: a metadata location and its type (1 table, 2 cube, 4 relational information map, 8 OLAP information map, 0 or -1 library).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSource")
public class DataSource
{
    protected String dataSourceLocation;
    /**
     * A long rather than an enum, so unlisted codes unmarshal without error and each reader
     * decides how to treat them; 0 and -1 both mean library.
     */
    protected long dataSourceType;

    public String getDataSourceLocation() { return dataSourceLocation; }

    public void setDataSourceLocation(String dataSourceLocation) { this.dataSourceLocation = dataSourceLocation; }

    public long getDataSourceType() { return dataSourceType; }

    public void setDataSourceType(long dataSourceType) { this.dataSourceType = dataSourceType; }
}
