// Stand-in for the IOM OLAP (MDX) server interface.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IMDXServer extends org.omg.CORBA.Object
{
    ISession CreateSession(String locale) throws GenericError;
}
