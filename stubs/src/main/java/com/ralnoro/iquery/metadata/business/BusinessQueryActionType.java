// Stand-in for the information map library: actions a query may support.
package com.ralnoro.iquery.metadata.business;

public enum BusinessQueryActionType
{
    PROPERTY_RETURN_DISTINCT_VALUES
}
