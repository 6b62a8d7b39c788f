// Stand-in for the information map library: ids of the server functions.
package com.ralnoro.iquery.metadata.serverprop;

public enum FunctionNameID
{
    UPCASE, TRIM, PUT
}
