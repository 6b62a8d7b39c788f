// Stand-in for the information map (intelligent query) library's data retrieval failure.
package com.ralnoro.iquery.dataretrieval;

public class DataRetrievalException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DataRetrievalException(String message)
    {
        super(message);
    }
}
