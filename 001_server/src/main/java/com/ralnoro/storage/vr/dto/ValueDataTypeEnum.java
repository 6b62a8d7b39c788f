/*
 * With @XmlEnum and no @XmlEnumValue, each constant is written to XML as its own name, so renaming
 * a constant changes the wire format.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Types of values and of metadata items.
 */
@XmlType(name = "ValueDataTypeEnum")
@XmlEnum
public enum ValueDataTypeEnum
{
    STRING,
    NUMBER,
    DOUBLE,
    INTEGER,
    DATE,
    TIME,
    TIME_STAMP,
    SPECIAL_VALUE,
    MISSING_VALUE,
    QUERY_ITEM,
    METADATA_ITEM,
    LOGICAL_SERVER,
    LIBRARY_METADATA,
    TABLE_METADATA,
    DI_MEASURE,
    OLAP_DIMENSION_METADATA,
    OLAP_HIERARCHY_METADATA,
    OLAP_LEVEL_METADATA,
    OLAP_MEMBER_METADATA,
    OLAP_MEASURE_METADATA
}
