/*
 * Defines one column of web service results by an XPath, an optional attribute name, a header text
 * and a ValueDataTypeEnum, with a flag that marks the value column. WSValueRetrieverConfiguration
 * holds a list of these.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A column of web service values: the XPath selecting its nodes, an optional attribute, and whether it is the value column.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSColumnDefinition")
public class WSColumnDefinition
{
    protected String XPath;
    protected String attributeName;
    /**
     * A primitive flag that is false unless set; nothing here stops several definitions in one
     * list from being marked, or none at all.
     */
    protected boolean valueColumn;
    protected String headerText;
    protected ValueDataTypeEnum dataType;

    public String getXPath() { return XPath; }

    public void setXPath(String XPath) { this.XPath = XPath; }

    public String getAttributeName() { return attributeName; }

    public void setAttributeName(String attributeName) { this.attributeName = attributeName; }

    public boolean isValueColumn() { return valueColumn; }

    public void setValueColumn(boolean valueColumn) { this.valueColumn = valueColumn; }

    public String getHeaderText() { return headerText; }

    public void setHeaderText(String headerText) { this.headerText = headerText; }

    public ValueDataTypeEnum getDataType() { return dataType; }

    public void setDataType(ValueDataTypeEnum dataType) { this.dataType = dataType; }
}
