// Stand-in for the metadata model library's failure.
package com.ralnoro.metadata.remote;

public class MdException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MdException(String message)
    {
        super(message);
    }
}
