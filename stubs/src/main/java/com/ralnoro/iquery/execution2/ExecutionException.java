// Stand-in for the information map (intelligent query) library's query execution failure.
package com.ralnoro.iquery.execution2;

public class ExecutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ExecutionException(String message)
    {
        super(message);
    }
}
