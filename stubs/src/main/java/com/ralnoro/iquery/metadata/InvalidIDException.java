// Stand-in for the information map (intelligent query) library's invalid object id failure.
package com.ralnoro.iquery.metadata;

public class InvalidIDException extends MetadataException
{
    private static final long serialVersionUID = 1L;

    public InvalidIDException(String message)
    {
        super(message);
    }
}
