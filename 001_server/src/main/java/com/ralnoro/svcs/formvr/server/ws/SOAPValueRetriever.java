/*
 * Sends a SOAP request to soapEndpointReference with soapAction, then selects value and label
 * nodes from the reply with XPath. The request body comes from soapMessage after
 * substitueQueryValues, parsed through StAX into an Axiom element. As in the REST retriever,
 * execute checks the endpoint, gathers the node lists into inherited fields and then calls
 * updateValueItemList. When the selections come back empty, it logs hints at info level.
 */
package com.ralnoro.svcs.formvr.server.ws;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.svcs.formvr.server.impl.VRUtil;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.om.xpath.AXIOMXPath;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.jaxen.JaxenException;

public final class SOAPValueRetriever extends BaseWebServiceValueRetriever {
	
	public SOAPValueRetriever( WSValueRetrieverConfiguration vrConfig, String userID, String password ) throws ValueProviderException {
		
		init( vrConfig, userID, password );	
	}


	private void getElementLists() throws ValueProviderException {
		
		options.setTo(new EndpointReference(soapEndpointReference));
		options.setAction( soapAction );
		sender.setOptions(options);
		
	    OMDocument doc = factory.createOMDocument();
		// Creates a new XMLInputFactory on each call, so these DTD and entity settings apply only
		// to this parse.
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// no DTDs or external entities in the request message
		xif.setProperty( XMLInputFactory.SUPPORT_DTD, Boolean.FALSE );
		xif.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
		
		try {
			
			// replace all tokens with the request parameters in the supplied soap xml
			String msg = substitueQueryValues( soapMessage );
			XMLStreamReader reader =
				xif.createXMLStreamReader(new StringReader( msg ) );
		    StAXOMBuilder builder = new StAXOMBuilder(factory, reader);
		    // The root element of the substituted message is the payload given to sendReceive.
		    OMElement method = builder.getDocumentElement();

		    OMElement result = sender.sendReceive(method);
		    doc.addChild(result);
				
			listOfValueNodes = xpathExpressionValues.selectNodes(result);
			
			List<OMElement> listOfLabelNodes = null;
			
			if( ! xpathLabelsList.isEmpty() ) {
				
				for( AXIOMXPath axiom : xpathLabelsList ) {
					listOfLabelNodes = axiom.selectNodes(result);
					listOfLabelNodesLists.add( listOfLabelNodes );
				}
				
			}
			
			if( logger.isInfoEnabled() ) {
				// listOfLabelNodes holds only the last label expression's result. With no label
				// expressions it stays null, so only an empty value list triggers the hints. With
				// expressions A and B, an empty A and a non-empty B log nothing.
				if( 
						listOfValueNodes.isEmpty() ||
						( null != listOfLabelNodes ? listOfLabelNodes.isEmpty() : false ) 		
				) {
					logger.info( "  " );
					logger.info( "No result was returned from the XPath expression for either values or labels." );
					logger.info( "This may happen if the supplied namespace does not exactly match the namespace in the returned XML." );
					logger.info( "It may also happen if the XPath expression does not contain the correct prefixes." );
					logger.info( "Prefixes must match those supplied in the map of namespaces set on the value retriever." );
				}
			}
			
			
		} catch (JaxenException e) {
			// JaxenException, AxisFault and parse errors are all wrapped the same way, tagged with
			// this class's name.
			throw VRUtil.getVPException( e, this.getClass().getName() );
		} catch (AxisFault e) {
			throw VRUtil.getVPException( e, this.getClass().getName() );
		} catch (XMLStreamException e) {
			throw VRUtil.getVPException( e, this.getClass().getName() );
		}
		
	}

	@Override
	protected void execute(Locale locale) throws ValueProviderException {

		if( ! checkString( soapEndpointReference ) ) {
			// Fails with an unchecked IllegalStateException and a localized message, not a
			// ValueProviderException.
			throw new IllegalStateException( RB.getStringResource("SOAPWebServiceValueRetriever.endpoint.ref.error.txt", locale) );
		}

		if( logger.isDebugEnabled() ) {
			logger.debug("Executing for: " + soapEndpointReference );
			logger.debug("action: " + soapAction);
			// Logs the unsubstituted template, so the values filled in at send time do not appear
			// here.
			logger.debug("raw SOAP body: " + soapMessage);
		}
		
		getElementLists();
		
		updateValueItemList(locale);

	}

}
