// Stand-in for the IOM workspace data service of the compute server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

public interface IDataService
{
    /** Connects to a database of the workspace; "SQLVIEW" is the workspace's own tables and views. */
    IDBMSConnection ConnectToDBMS(String dbmsName, String connectionString, IntHolder warning, StringHolder warningMessage)
            throws GenericError;
}
