// Stand-in for the platform OLAP access library: an axis of a query result.
package com.ralnoro.storage.olap;

public interface AxisInterface
{
    int getTupleCount() throws OLAPException;
}
