// Stand-in for the information map (intelligent query) library's metadata failure.
package com.ralnoro.iquery.metadata;

public class MetadataException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MetadataException(String message)
    {
        super(message);
    }
}
