// Stand-in for the platform OLAP access library: one member in a result tuple.
package com.ralnoro.storage.olap;

public interface TupleElementInterface
{
    String getName() throws OLAPException;

    String getLabel() throws OLAPException;

    int getLevelDepth() throws OLAPException;
}
