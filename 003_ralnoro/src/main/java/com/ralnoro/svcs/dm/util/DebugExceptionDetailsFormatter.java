/*
 * Turns a throwable into its full printed stack trace, with its causes as printStackTrace writes
 * them, and returns it as a string.
 */
package com.ralnoro.svcs.dm.util;

import com.ralnoro.dm.common.spring.annotations.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;

/**
 * A special IExceptionDetailsFormatter implementation that will return the entire stack-trace
 * of the supplied exception.
 *
 */
public class DebugExceptionDetailsFormatter implements IExceptionDetailsFormatter
{
	private @Log
    Logger _logger;
    
	public String getErrorDetails(Throwable t)
	{
	    String stackTrace = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream( baos );
		// The PrintStream writes the trace into the in-memory buffer, so none of it reaches the
		// console.
		t.printStackTrace(ps);
		try {
            stackTrace = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // When the UTF-8 decoding throws, the error is logged and the method returns null.
            _logger.error("Unable to encode error as UTF-8", e1);
        }
		return stackTrace;
	}

}
