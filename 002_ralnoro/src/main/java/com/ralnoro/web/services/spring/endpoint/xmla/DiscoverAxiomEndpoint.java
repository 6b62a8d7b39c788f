/*
 * Handles an XML for Analysis Discover request. It reads the request type, the property list and
 * the restriction list from the payload, checks the provider name, opens a session context from
 * the supplied credentials and builds a DiscoverResponse element. The response nests return and
 * root elements. Under root it places a schema parsed from Discover.getSchema, the data rows from
 * Discover.getData, or both, as the content type in the properties decides. Any failure is
 * rethrown with a formatted fault string, and a session helper, once created, is destroyed on
 * every exit.
 */
package com.ralnoro.web.services.spring.endpoint.xmla;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.commons.webservice.impl.endpoint.AbstractAxiomEndpoint;
import com.ralnoro.web.services.PlatformServices;
import com.ralnoro.web.services.RBHelper;
import com.ralnoro.web.services.SecurityContextHelper;
import com.ralnoro.web.services.Util;
import com.ralnoro.web.services.WSBaseException;
import com.ralnoro.web.services.dao.ConfigDAO;
import com.ralnoro.web.services.xmla.Discover;
import com.ralnoro.web.services.xmla.PropertiesBag;
import com.ralnoro.web.services.xmla.RestrictionsBag;
import com.ralnoro.web.services.xmla.XMLAConstants;
import com.ralnoro.web.services.xmla.XMLAException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.om.OMXMLParserWrapper;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DiscoverAxiomEndpoint extends AbstractAxiomEndpoint {
	/**
	 * Source of the XMLA metadata properties read at the start of each request; it must be
	 * injected before invokeInternal runs.
	 */
	private ConfigDAO _configDAO;
	/**
	 * Gives the information service passed to Discover.getData, and is handed to
	 * SecurityContextHelper to open the session.
	 */
	private PlatformServices _platformServices;

	private static final Logger LOG = LogManager.getLogger(
			DiscoverAxiomEndpoint.class );
    /**
     * Localized texts used for the exception messages and fault strings built below.
     */
    private static final ResourceBundle rb = RBHelper.getBundle( DiscoverAxiomEndpoint.class );

    public PlatformServices getPlatformServices() {
		return _platformServices;
	}

	public void setPlatformServices( PlatformServices platformServices ) {
		_platformServices = platformServices;
	}

	public void setConfigDAO( ConfigDAO configDAO ) {
		_configDAO = configDAO;
	}	

	/**
	 * Builds the DiscoverResponse for one payload. The request type and the provider are validated
	 * before any SecurityContextHelper is constructed, so a request rejected by those checks never
	 * opens a session.
	 */
	@Override
	public OMElement invokeInternal( OMElement payloadElement ) throws Exception {
		if ( LOG.isDebugEnabled() )
			LOG.debug( "Discover enter." );

		Properties configProps = _configDAO.getMetadataConfig( "XMLA" );
		OMElement responseElement = null;
        SecurityContextHelper securityContextHelper = null;
		try {
			// Anonymous connections stay allowed unless AnonymousExecution is present and parses
			// as false. Boolean.parseBoolean treats anything but a case-insensitive "true" as
			// false, so a value such as "yes" also turns them off.
			boolean isAllowingAnonCnx = true;
			if ( configProps.containsKey( "AnonymousExecution" )) {
				String strAnonExecution = configProps.getProperty( "AnonymousExecution" );
				if ( ! Boolean.parseBoolean( strAnonExecution )) {
					isAllowingAnonCnx = false;
				}
			}

			String requestType = null;
			PropertiesBag propertiesBag = new PropertiesBag();
			RestrictionsBag restrictionsBag = new RestrictionsBag();

			OMElement requestTypeElement = payloadElement.getFirstChildWithName( XMLAConstants.REQUESTTYPE_TAG );
			if ( requestTypeElement != null ) {
				requestType = requestTypeElement.getText();
			}
			// Only an absent RequestType element leaves requestType null. An empty element yields
			// an empty string and passes this check. The null case is a client fault with error
			// code 2000.
			if ( requestType == null ) {
				XMLAException e = new XMLAException( rb.getString("DiscoverEndpoint.missing.request.type.ex.txt"));
				e.setErrorCode( 2000 );
				e.setClientFault(true);
				throw e;
			}

			// Properties are parsed only when the first child element is named PropertyList;
			// otherwise the bag keeps its constructed defaults, and those then meet the provider
			// check below.
			OMElement propertiesElement = payloadElement.getFirstChildWithName( XMLAConstants.PROPERTIES_TAG );
			if ( propertiesElement != null ) {
				OMElement propertyListElement = propertiesElement.getFirstElement();
				if ( propertyListElement != null && "PropertyList".equals( propertyListElement.getLocalName() )) {
					propertiesBag.parseProperties( propertyListElement );
				}
			}
			// The provider name must equal SASSPS exactly; a mismatch is a client fault with error
			// code 2000.
			if ( ! "SASSPS".equals( propertiesBag.getProviderName() )) {
				XMLAException e = new XMLAException( MessageFormat.format(
						rb.getString("DiscoverEndpoint.provider.ex.fmt.txt"), 
						"SASSPS"));
				e.setErrorCode( 2000 );
				e.setClientFault(true);
				throw e;
			}
 
			// Restrictions follow the same rule: they are parsed only from a first child named
			// RestrictionList, and otherwise the bag is left as constructed.
			OMElement restrictionsElement = payloadElement.getFirstChildWithName( XMLAConstants.RESTRICTIONS_TAG );
			if ( restrictionsElement != null ) {
				OMElement restrictionListElement = restrictionsElement.getFirstElement();
				if ( restrictionListElement != null && "RestrictionList".equals( restrictionListElement.getLocalName() )) {
					restrictionsBag.parseRestrictions( restrictionListElement );
				}
            }
			
            // Credentials come from the parsed properties. The anonymous flag is passed along with
            // them, so the handling of absent credentials is decided inside the helper.
            securityContextHelper = new SecurityContextHelper( configProps,
                                                               _platformServices,
                                                               isAllowingAnonCnx,
                                                               propertiesBag.getUserName(),
                                                               propertiesBag.getPassword(),
                                                               propertiesBag.getDomain() );
            SessionContextInterface localSessionContext = securityContextHelper.getSessionContext();
			Discover discover = new Discover( requestType, restrictionsBag, propertiesBag );
			OMFactory omFactory = payloadElement.getOMFactory();
			responseElement = omFactory.createOMElement( XMLAConstants.DISCOVERRESPONSE_TAG );
			responseElement.declareNamespace( "urn:schemas-microsoft-com:xml-analysis", "n" );					
			
			// <return>
			OMElement returnElement = omFactory.createOMElement( XMLAConstants.RETURN_TAG );
			responseElement.addChild(returnElement);

			// <root>
			String rowsetNS = discover.getSchemaNS(); 
			// The root element sits in the rowset namespace reported by Discover, and the prefix r
			// is declared on it.
			QName qName = new QName(rowsetNS, "root", "r"); 
			OMElement rootElement = omFactory.createOMElement( qName );
			rootElement.declareNamespace( rowsetNS, "r" );	
			returnElement.addChild(rootElement);
			// </root>
			// </return>

			// add schema to the content
			if ( propertiesBag.getContentType() == 1 || propertiesBag.getContentType() == 0 ) {
				InputStream schemaStream = discover.getSchema();
				XMLInputFactory xif = XMLInputFactory.newInstance();
				XMLStreamReader reader = xif.createXMLStreamReader( schemaStream );
				OMXMLParserWrapper builder = OMXMLBuilderFactory.createStAXOMBuilder( reader );
				OMElement schemaElement = builder.getDocumentElement();

                rootElement.addChild( schemaElement );
			}
			
			// add the data rows to content
			String data = discover.getData( localSessionContext, _platformServices.getInformationService() );
			// An empty data string adds nothing. The rows are wrapped in Data to make a
			// single-rooted document that can be parsed, e.g. "<row/><row/>" becomes
			// "<Data><row/><row/></Data>".
			if (( propertiesBag.getContentType() == 2 || propertiesBag.getContentType() == 0 ) && data.length() > 0 ) {
				// need to wrap this in an <Data> tag
				StringBuffer sb = new StringBuffer( "<Data>" );
				sb.append( data );
				sb.append( "</Data>" );

				XMLStreamReader xmlReader = XMLInputFactory.newInstance().createXMLStreamReader( new ByteArrayInputStream(sb.toString().getBytes("UTF-8")) );
				OMXMLParserWrapper builder = OMXMLBuilderFactory.createStAXOMBuilder(omFactory, xmlReader);
				OMElement dataElement = builder.getDocumentElement();
				
				// we don't want to add this data element into the XML
				// we just want to add in all of its children.
				Iterator<?> childIter = dataElement.getChildElements();
				// The children are collected into a list before they are moved, because addChild
				// detaches each one from dataElement while the live iterator is still walking it.
				List<OMElement> toAdd = new ArrayList<OMElement>();
				while( childIter.hasNext() ) {
					OMElement childElement = (OMElement)childIter.next();
					toAdd.add( childElement );
				}
				for( OMElement childElement : toAdd ) {
					rootElement.addChild( childElement );
				}
			}
		}
		catch( Throwable t ) {
			// Rethrow the exception to the Spring WS framework with a fault string set.
			if ( t instanceof WSBaseException ) {
				// A WSBaseException keeps its own error code, gets a fault string formatted from
				// that code, and propagates as the same object.
				WSBaseException e = (WSBaseException)t;
				String faultString = MessageFormat.format(
						rb.getString( "DiscoverEndpoint.faultstring.ex.fmt.txt"), 
						Util.getErrorCodeString( e ));
				e.setFaultString( faultString );
				throw e;
			}
			else {
				// Any other throwable, errors included, is wrapped in an XMLAException whose
				// message names the original class and message. t is kept as the cause, so the
				// fault resolver can list the cause chain.
				XMLAException e = new XMLAException( MessageFormat.format(
						rb.getString("DiscoverEndpoint.unchecked.ex.fmt.txt"), 
						t.getClass().getName(), t.getMessage() ), t );
				String faultString = MessageFormat.format(
						rb.getString( "DiscoverEndpoint.faultstring.ex.fmt.txt"), 
						Util.getErrorCodeString( e ));
				e.setFaultString( faultString );
				throw e;
			}
		}
        finally {
            // Runs on success and on failure alike; the null check covers failures raised before
            // the helper was built.
            if ( securityContextHelper != null ) {
                securityContextHelper.destroy();
            }
        }

		if ( LOG.isDebugEnabled() )
			LOG.debug( "Discover exit." );
		return responseElement;
	}
}
