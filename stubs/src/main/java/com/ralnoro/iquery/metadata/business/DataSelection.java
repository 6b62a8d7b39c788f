// Stand-in for the information map library: a query on a business model (result items, filters, prompts).
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DataSelection extends BusinessModel
{
    private final BusinessModel parent;
    private final String id = UUID.randomUUID().toString();
    private final PromptValues promptValues = new PromptValues();
    private final List<Object> businessItems = new ArrayList<Object>();
    private final List<SelectedItem> selectedItems = new ArrayList<SelectedItem>();
    private List<FilterItem> filters = new ArrayList<FilterItem>();
    private final Map<BusinessQueryProperty, Object> properties = new EnumMap<BusinessQueryProperty, Object>(BusinessQueryProperty.class);
    private boolean disposed;

    DataSelection(BusinessModel parent)
    {
        this.parent = parent;
        objects.addAll(parent.objects);
    }

    public String getID() { return id; }
    public Object getSession() { return id; }
    public String getLabel() { return parent.getLabel(); }
    public Structure getStructure() { return parent.getStructure(); }
    public BusinessModel getBusinessModel() { return parent; }
    public BusinessModel getParentBusinessModel() { return parent; }
    @Override public ServerProperties getServerProperties() { return parent.getServerProperties(); }
    @Override public Locale getDataLocale() { return parent.getDataLocale(); }
    public PromptValuesInterface getPromptValues() { return promptValues; }

    public FilterItem newFilterItem() throws MetadataException
    {
        return new FilterItem(this, UUID.randomUUID().toString(), null);
    }

    public DataItemReference newDataItemReference(DataItem di) throws MetadataException
    {
        return new DataItemReference(di);
    }

    public RootDataItem newDataItem() { return new RootDataItem(); }
    public Prompt newPrompt() { return new Prompt(promptValues); }
    public void addBusinessItem(Object item) { businessItems.add(item); }
    public List<Object> getBusinessItems() { return businessItems; }
    public void setFilters(List filters) { this.filters = filters == null ? new ArrayList<FilterItem>() : filters; }
    public List<FilterItem> getFilters() { return filters; }

    public void addResultItems(List items, Role role)
    {
        for (Object o : items)
        {
            selectedItems.add(new SelectedItem((ExpressionInterface) o));
        }
    }

    public List<SelectedItem> getSelectedItems() { return selectedItems; }

    public boolean isActionSupported(BusinessQueryActionType action) { return true; }

    public void setQueryProperty(BusinessQueryProperty property, Object value) throws MetadataException
    {
        if (disposed)
        {
            throw new MetadataException("The query was disposed.");
        }
        properties.put(property, value);
    }

    public Object getQueryProperty(BusinessQueryProperty property) { return properties.get(property); }

    /** @return the table or cube the query reads */
    public DataSource getDataSource()
    {
        return parent.getObjects(true, DataSource.class).get(0);
    }

    public void dispose() { disposed = true; }
}
