/*
 * Lazily creates one WSDL 1.1 parser and returns that same instance on every later call, under a
 * class lock.
 */
package com.ralnoro.workflow.studio.webservice;

import com.ralnoro.workflow.studio.webservice.wsdl11.WSDL11Parser;

public class WSDLParserFactory {
	
	private static WSDLParser parser;
	
	public synchronized static WSDLParser createWSDLParser(){
		if(null == parser){
			parser = new WSDL11Parser();
		}
		return parser;
	}

}
