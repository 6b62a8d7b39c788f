// Stand-in for the IOM OLAP (MDX) server CORBA helper.
package com.ralnoro.iom.SASMDX;

public final class IMDXServerHelper
{
    private IMDXServerHelper()
    {
    }

    /** @throws org.omg.CORBA.BAD_PARAM when the object is no OLAP server */
    public static IMDXServer narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null || obj instanceof IMDXServer)
        {
            return (IMDXServer) obj;
        }
        throw new org.omg.CORBA.BAD_PARAM("not an OLAP server: " + obj.getClass().getName());
    }
}
