/*
 * Fetches values and labels from a REST endpoint through Axis2 and selects nodes from the response
 * with XPath. execute rejects a missing endpoint, then getElementLists sends the call and fills
 * the inherited listOfValueNodes and listOfLabelNodesLists, and only then does updateValueItemList
 * run. The request shares the inherited options, sender and factory objects.
 */
package com.ralnoro.svcs.formvr.server.ws;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.svcs.formvr.server.impl.VRUtil;

import java.util.List;
import java.util.Locale;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.xpath.AXIOMXPath;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.jaxen.JaxenException;

public final class RESTValueRetriever extends BaseWebServiceValueRetriever {
	
	public RESTValueRetriever( WSValueRetrieverConfiguration vrConfig, String userID, String password ) throws ValueProviderException {
		
		init( vrConfig, userID, password );
		
	}

	private void getElementLists() throws ValueProviderException {
		
		try {
			
			options.setTo(new EndpointReference(substitueQueryValues(endpointURL)));
		    options.setTransportInProtocol("http");
		    options.setProperty("enableREST", "true");
		    
		    // Only a method of "GET", in any case, sets HTTP_METHOD. A null or other value leaves
		    // the property unset.
		    if (null != httpMethod && "GET".equals(httpMethod.toUpperCase()))
		      options.setProperty("HTTP_METHOD", "GET");
		    
		    
		    sender.setOptions(options);
		    
		    OMDocument doc = factory.createOMDocument();
			OMElement method = factory.createOMElement("query", (OMNamespace)null);

		    OMElement result = sender.sendReceive(method);
		    // Places the response under a new document node before the XPath selections below run
		    // against it.
		    doc.addChild(result);

				
			listOfValueNodes = xpathExpressionValues.selectNodes(result);
			
			List<OMElement> listOfLabelNodes = null;
			
			if( ! xpathLabelsList.isEmpty() ) {
				
				// Adds one result list per label expression, in xpathLabelsList order, so entry i
				// of listOfLabelNodesLists holds the nodes for expression i.
				for( AXIOMXPath axiom : xpathLabelsList ) {
					listOfLabelNodes = axiom.selectNodes(result);
					listOfLabelNodesLists.add( listOfLabelNodes );
				}
				
			}
			
		} catch (JaxenException e) {
			throw VRUtil.getVPException( e, this.getClass().getName() );
		} catch (AxisFault e) {
			throw VRUtil.getVPException( e, this.getClass().getName() );
		} 
		
	}

	@Override
	protected void execute(Locale locale) throws ValueProviderException {

		// Fails with an unchecked IllegalStateException and a localized message, not a
		// ValueProviderException.
		if( ! checkString( endpointURL ) ) {
			throw new IllegalStateException( RB.getStringResource("RESTWebServiceValueRetriever.endpoint.error.txt", locale ) );
		}
		
		if( logger.isDebugEnabled() ) {
			logger.debug("Executing for: " + endpointURL);
		}

		getElementLists();
		
		updateValueItemList(locale);

	}


}
