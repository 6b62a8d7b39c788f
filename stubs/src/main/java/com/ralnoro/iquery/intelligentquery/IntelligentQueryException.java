// Stand-in for the information map (intelligent query) library's query building failure.
package com.ralnoro.iquery.intelligentquery;

public class IntelligentQueryException extends Exception
{
    private static final long serialVersionUID = 1L;

    public IntelligentQueryException(String message)
    {
        super(message);
    }
}
