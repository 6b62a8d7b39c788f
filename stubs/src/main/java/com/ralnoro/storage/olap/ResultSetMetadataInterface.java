// Stand-in for the platform OLAP access library: the axes and tuples of a query result.
package com.ralnoro.storage.olap;

public interface ResultSetMetadataInterface
{
    AxisInterface[] getAxes(int start, int count) throws OLAPException;

    /** @param count -1 for all tuples from start on */
    TupleInterface[] getTuples(int axis, int start, int count) throws OLAPException;
}
