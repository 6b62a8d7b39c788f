// Stand-in for the information map library: the functions of the data server.
package com.ralnoro.iquery.metadata.serverprop;

public class ServerProperties
{
    public Function getFunctionByNameID(FunctionNameID id)
    {
        return new Function(id);
    }
}
