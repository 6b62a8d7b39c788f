/*
 * Describes a retrieval from data sources. It is the ValueRetrieverConfiguration subclass that
 * carries query items or metadata items, name and value query properties, a dynamicSource flag and
 * an optional Search. The three list getters create their list on first use and return the same
 * list afterwards, so a caller builds the configuration by adding to them. The search field stays
 * null until it is set.
 */
package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Values read from data sources: the query items (columns, data items, OLAP items) or the metadata items to list, query properties and an optional search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DynamicValueRetrieverConfiguration")
public class DynamicValueRetrieverConfiguration extends ValueRetrieverConfiguration
{
    protected boolean dynamicSource;
    protected List<QueryItem> queryItems;
    protected List<MetadataItem> metadataItems;
    protected List<QueryProperty> queryProperties;
    protected Search search;

    public boolean isDynamicSource() { return dynamicSource; }

    public void setDynamicSource(boolean dynamicSource) { this.dynamicSource = dynamicSource; }

    /**
     * Creates the list lazily, and later calls return the same list until setQueryItems replaces
     * it; the setter stores the given reference, null included.
     */
    public List<QueryItem> getQueryItems()
    {
        if (queryItems == null)
        {
            queryItems = new ArrayList<QueryItem>();
        }
        return queryItems;
    }

    public void setQueryItems(List<QueryItem> queryItems) { this.queryItems = queryItems; }

    public List<MetadataItem> getMetadataItems()
    {
        if (metadataItems == null)
        {
            metadataItems = new ArrayList<MetadataItem>();
        }
        return metadataItems;
    }

    public void setMetadataItems(List<MetadataItem> metadataItems) { this.metadataItems = metadataItems; }

    public List<QueryProperty> getQueryProperties()
    {
        if (queryProperties == null)
        {
            queryProperties = new ArrayList<QueryProperty>();
        }
        return queryProperties;
    }

    public void setQueryProperties(List<QueryProperty> queryProperties) { this.queryProperties = queryProperties; }

    public Search getSearch() { return search; }

    public void setSearch(Search search) { this.search = search; }
}
