package com.ralnoro.svcs.dm.util;

/**
 * Represents an interface to allow for ability to format details information of a thrown exception.
 * An implementation of this interface should be created by application developers that will provide
 * on demand a formatted string representing the exception thrown.
 *
 */
public interface IExceptionDetailsFormatter
{
    /**
     * Turns the given throwable into text for display.
     */
    public String getErrorDetails(Throwable t);
}
