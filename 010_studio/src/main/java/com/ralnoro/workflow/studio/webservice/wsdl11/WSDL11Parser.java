package com.ralnoro.workflow.studio.webservice.wsdl11;

import com.ralnoro.workflow.studio.util.W3CDocumentReader;
import com.ralnoro.workflow.studio.webservice.UnknownWSDLFormatException;
import com.ralnoro.workflow.studio.webservice.WSDLParser;
import com.ralnoro.workflow.studio.webservice.WebService;

import java.io.IOException;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.w3c.dom.Document;

/**
 * A WSDL1.1 parser implementation. Only SOAP 1.1 endpoints are supported.
 */
public class WSDL11Parser implements WSDLParser {
	private WSDLReader wsdlReader;
	
	/**
	 * Parse the provided URL online document as a WSDL1.1 file and return a web service for it.
	 * 
	 * @param WSDLurl - the URL to the location of the WSDL1.1 definition a online document.
	 * @return a <code>WebService</code> instance.
	 */
	public WebService parse(String WSDLurl) throws IOException, UnknownWSDLFormatException{
		// The reader is created lazily once and reused; the factory shares one parser, so this
		// check is not guarded against concurrent first calls.
		if(null == wsdlReader){
			initializeWSDLReader();
		}
		
		//the document is read on every parse.
		Document wsdlDoc = W3CDocumentReader.read(WSDLurl);
		
		try {
			// The document URL is passed as base URI so relative imports can be resolved against it.
			return new WSDL11WebService(wsdlReader.readWSDL(WSDLurl, wsdlDoc));
		} catch (WSDLException e) {
			throw new UnknownWSDLFormatException("Read WSDL definition error.", e);
		}
	}
	
	/**
	 * Creates and configures the WSDL reader.
	 */
	@SuppressWarnings("unchecked")
	private void initializeWSDLReader() throws IOException{
		WSDLFactory wsdlFactory;
		try {
			wsdlFactory = WSDLFactory.newInstance();
		} catch (WSDLException e) {
			// A missing WSDL factory is reported as an IOException to fit the parse signature.
			throw new IOException("Can't find WSDLFactory.", e);
		}
		wsdlReader = wsdlFactory.newWSDLReader();
		wsdlReader.setFeature("javax.wsdl.verbose", false);
		// Imported WSDL documents are followed, so a definition split over files is parsed as one.
		wsdlReader.setFeature("javax.wsdl.importDocuments", true);
	}
}
