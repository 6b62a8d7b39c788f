// Stand-in for the IOM workspace database connection of the compute server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

public interface IDBMSConnection
{
    IDataSet ExecuteQuery(String sql, boolean bookmarks, IntHolder bookmarkLength, IntHolder warning, StringHolder warningMessage)
            throws GenericError;
}
