package com.ralnoro.storage.valueretriever;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.Search;

import java.util.List;
import java.util.Locale;

/**
 * Retrieves the values that match a search, a page at a time.
 */
public interface SearchValueRetriever
{
    /**
     * The index and count page the matching rows, as in ListValueRetriever, with one item per
     * column.
     */
    List<ColumnValueItem> getSearchValuesAsList(Locale locale, Search search, int index, int count) throws ValueProviderException;
}
