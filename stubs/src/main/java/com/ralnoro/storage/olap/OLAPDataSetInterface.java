// Stand-in for the platform OLAP access library: the result of an MDX query.
package com.ralnoro.storage.olap;

public interface OLAPDataSetInterface
{
    ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

    void close() throws OLAPException;
}
