package com.ralnoro.svcs.formvr.client;

import com.ralnoro.svcs.formvr.client.types.ValueRetrieverException;

/**
 * Exception thrown by the value retriever service; it holds the fault data sent to the client.
 */
public class ValueRetrieverExceptionHolder extends Exception
{
    private static final long serialVersionUID = 1L;

    private final ValueRetrieverException valueRetrieverException;

    public ValueRetrieverExceptionHolder(String message)
    {
        super(message);
        // The fault data carries only the message; no cause is kept.
        valueRetrieverException = new ValueRetrieverException();
        valueRetrieverException.setMessage(message);
    }

    public ValueRetrieverException getValueRetrieverException()
    {
        return valueRetrieverException;
    }
}
