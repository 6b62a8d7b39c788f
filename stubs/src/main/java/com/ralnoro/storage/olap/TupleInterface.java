// Stand-in for the platform OLAP access library: a tuple of a result axis.
package com.ralnoro.storage.olap;

public interface TupleInterface
{
    TupleElementInterface[] getElements(int start, int count) throws OLAPException;
}
