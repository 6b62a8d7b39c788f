/*
 * Builds one text from the message of an exception and the message of each cause in turn, with a
 * blank line between them.
 */
package com.ralnoro.svcs.dm.util;

import org.apache.commons.lang.StringUtils;

/**
 * Default IExceptionDetailsFormatter that simply returns the exception details.
 *
 */
public class ExceptionDetailsFormatter implements IExceptionDetailsFormatter{

	public String getErrorDetails(Throwable t)
	{
		StringBuffer sb = new StringBuffer();
		String errMsg = t.getLocalizedMessage();
		// Falls back to getMessage when the localized message is null or empty; a null message is
		// appended as the text null.
		if( StringUtils.isEmpty( errMsg ) )
			errMsg = t.getMessage();
		sb.append( errMsg );
		if( t.getCause() != null ){
        	sb.append( "\n\n" );
        	sb.append( getErrorDetails(t.getCause()) );
	    }
		return sb.toString();
	}

}
