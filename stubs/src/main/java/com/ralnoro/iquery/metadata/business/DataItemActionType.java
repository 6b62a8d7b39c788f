// Stand-in for the information map library: usages and sorts of data items.
package com.ralnoro.iquery.metadata.business;

public enum DataItemActionType
{
    USAGE_DETAIL, USAGE_AGGREGATE, SORT_ASCENDING, SORT_DESCENDING, SORT_NONE
}
