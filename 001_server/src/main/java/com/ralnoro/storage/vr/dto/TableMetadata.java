/*
 * QueryItem subtype that adds a ValueDataTypeEnum type field, separate from the inherited
 * dataType; nothing keeps the two in step.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A table of a library.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableMetadata")
public class TableMetadata extends QueryItem
{
    protected ValueDataTypeEnum type;

    public ValueDataTypeEnum getType() { return type; }

    public void setType(ValueDataTypeEnum type) { this.type = type; }
}
