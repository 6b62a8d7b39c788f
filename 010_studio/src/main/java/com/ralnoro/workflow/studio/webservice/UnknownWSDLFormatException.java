/*
 * Checked exception raised when a WSDL document cannot be read as a definition or yields no usable
 * SOAP 1.1 endpoint.
 */
package com.ralnoro.workflow.studio.webservice;

public class UnknownWSDLFormatException extends Exception {

	private static final long serialVersionUID = -3090447608812304230L;

	public UnknownWSDLFormatException() {
    }

    public UnknownWSDLFormatException(String s) {
        super(s);
    }

    public UnknownWSDLFormatException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
