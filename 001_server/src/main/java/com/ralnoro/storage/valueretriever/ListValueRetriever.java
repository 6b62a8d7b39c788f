package com.ralnoro.storage.valueretriever;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.ColumnValueItem;

import java.util.List;
import java.util.Locale;

/**
 * Retrieves values as columns, a page at a time.
 */
public interface ListValueRetriever
{
    /**
     * @param index the first row
     * @param count the number of rows
     * @return one item per column
     */
    List<ColumnValueItem> getValuesAsList(Locale locale, int index, int count) throws ValueProviderException;
}
