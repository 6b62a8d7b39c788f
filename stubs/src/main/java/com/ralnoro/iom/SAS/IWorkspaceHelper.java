// Stand-in for the IOM workspace CORBA helper.
package com.ralnoro.iom.SAS;

public final class IWorkspaceHelper
{
    private IWorkspaceHelper()
    {
    }

    /** @throws org.omg.CORBA.BAD_PARAM when the object is no workspace */
    public static IWorkspace narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null || obj instanceof IWorkspace)
        {
            return (IWorkspace) obj;
        }
        throw new org.omg.CORBA.BAD_PARAM("not a workspace: " + obj.getClass().getName());
    }
}
