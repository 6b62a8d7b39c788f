/*
 * Asks for metadata rather than values: the data source to inspect and the ValueDataTypeEnum kind
 * of item to list there. DynamicValueRetrieverConfiguration holds these in its metadataItems list,
 * and both fields stay null until set.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Metadata to list: the items of a kind found at a data source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataItem")
public class MetadataItem
{
    protected DataSource dataSource;
    protected ValueDataTypeEnum itemTypeToRetrieve;

    public DataSource getDataSource() { return dataSource; }

    public void setDataSource(DataSource dataSource) { this.dataSource = dataSource; }

    public ValueDataTypeEnum getItemTypeToRetrieve() { return itemTypeToRetrieve; }

    public void setItemTypeToRetrieve(ValueDataTypeEnum itemTypeToRetrieve) { this.itemTypeToRetrieve = itemTypeToRetrieve; }
}
