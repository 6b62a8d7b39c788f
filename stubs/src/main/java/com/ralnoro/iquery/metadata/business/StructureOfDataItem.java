// Stand-in for the information map library: kinds of data items.
package com.ralnoro.iquery.metadata.business;

public enum StructureOfDataItem
{
    STRUCTURE_COLUMN, STRUCTURE_MEASURE
}
