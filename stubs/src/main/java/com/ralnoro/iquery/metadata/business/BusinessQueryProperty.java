// Stand-in for the information map library: query properties.
package com.ralnoro.iquery.metadata.business;

public enum BusinessQueryProperty
{
    RETURN_DISTINCT_VALUES, EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS
}
