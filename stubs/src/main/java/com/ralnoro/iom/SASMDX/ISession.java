// Stand-in for the IOM OLAP (MDX) server session interface.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ISession
{
    void Close() throws GenericError;
}
