// Stand-in for the information map library: the result of a query.
package com.ralnoro.iquery.execution2;

public interface ResultSetInterface
{
    /** @return a scrollable java.sql.ResultSet */
    Object getResultSet() throws ExecutionException;
}
