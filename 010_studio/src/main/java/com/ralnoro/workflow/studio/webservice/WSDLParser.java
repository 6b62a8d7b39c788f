package com.ralnoro.workflow.studio.webservice;

import java.io.IOException;

/**
 * This interface defines the behavior for the parsers that is responsible for parsing the WSDL
 * provided URL and return a <code>WebService</code> instance.
 */
public interface WSDLParser {
	
	/**
	 * Provide the URL to the location of WSDL definition, the parser will try to parse the WSDL and
	 * return a <code>WebService</code> instance.
	 * @param wsdlUrl - URL to the location of WSDL definition a valid online document.
	 * @return a <code>WebService</code> instance.
	 * @throws IOException - when the URL is not accessible or some other IO errors occurred.
	 * @throws UnknownWSDLFormatException - when the URL is valid but represents an invalid document.
	 */
	public WebService parse(String wsdlUrl) throws IOException, UnknownWSDLFormatException;

}
