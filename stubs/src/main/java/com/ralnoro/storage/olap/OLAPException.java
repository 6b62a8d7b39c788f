// Stand-in for the platform OLAP access library's failure.
package com.ralnoro.storage.olap;

public class OLAPException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OLAPException(String message)
    {
        super(message);
    }
}
