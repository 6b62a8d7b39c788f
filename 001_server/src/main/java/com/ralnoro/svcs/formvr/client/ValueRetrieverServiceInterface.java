package com.ralnoro.svcs.formvr.client;

import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeParameters;

import java.util.List;

/**
 * The form value retriever service: values for form fields, as a list or a tree, from data sources and web services.
 */
public interface ValueRetrieverServiceInterface
{
    /**
     * Every operation reports failures as ValueRetrieverExceptionHolder, whose fault data goes to
     * the client.
     */
    void init() throws ValueRetrieverExceptionHolder;

    void close() throws ValueRetrieverExceptionHolder;

    /**
     * Returns one ColumnValueItem per column, each holding the page of rows set by index and
     * count.
     */
    List<ColumnValueItem> getValuesAsList(GetValuesAsListParameters getValuesAsList) throws ValueRetrieverExceptionHolder;

    List<MetadataTreeNode> getValuesAsTree(GetValuesAsTreeParameters getValuesAsTree) throws ValueRetrieverExceptionHolder;

    /**
     * @return the values of the first column of getValuesAsList
     */
    Object getValues(GetValuesAsListParameters getValuesAsList) throws ValueRetrieverExceptionHolder;
}
