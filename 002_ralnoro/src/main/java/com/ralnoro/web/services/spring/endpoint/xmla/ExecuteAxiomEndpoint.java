/*
 * Handles an XML for Analysis Execute request. It reads the property list, checks the provider
 * name, parses the stored-process command, opens a session context and runs the command through
 * Execute. Before the command is read, the payload is re-parsed through a DOM transform; the
 * properties come from the original element. The result stream is parsed into an element placed
 * under return inside an ExecuteResponse. Cleanup is nested: the result stream and the
 * ExecutionBag are released in an inner finally, then the SecurityContextHelper in the outer one.
 * Failures are rethrown with a formatted fault string.
 */
package com.ralnoro.web.services.spring.endpoint.xmla;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.commons.webservice.impl.endpoint.AbstractAxiomEndpoint;
import com.ralnoro.web.services.ExecutionBag;
import com.ralnoro.web.services.PlatformServices;
import com.ralnoro.web.services.RBHelper;
import com.ralnoro.web.services.SecurityContextHelper;
import com.ralnoro.web.services.Util;
import com.ralnoro.web.services.WSBaseException;
import com.ralnoro.web.services.dao.ConfigDAO;
import com.ralnoro.web.services.xmla.CommandBag;
import com.ralnoro.web.services.xmla.Execute;
import com.ralnoro.web.services.xmla.PropertiesBag;
import com.ralnoro.web.services.xmla.XMLAConstants;
import com.ralnoro.web.services.xmla.XMLAException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.om.OMXMLParserWrapper;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ExecuteAxiomEndpoint extends AbstractAxiomEndpoint {
	/**
	 * Source of the XMLA metadata properties; it must be injected before invokeInternal runs.
	 */
	private ConfigDAO _configDAO;
	/**
	 * Gives the information service passed to Execute, and is handed to SecurityContextHelper to
	 * open the session.
	 */
	private PlatformServices _platformServices;

	private static final Logger LOG = LogManager.getLogger( ExecuteAxiomEndpoint.class );
    private static final ResourceBundle rb = RBHelper.getBundle( ExecuteAxiomEndpoint.class );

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
	 * Builds the ExecuteResponse for one payload. The provider is checked before any session is
	 * created, so a request with the wrong provider never opens one.
	 */
	@Override
	public OMElement invokeInternal( OMElement payloadElement ) throws Exception {
		if ( LOG.isDebugEnabled() )
			LOG.debug( "Execute enter." );

		Properties configProps = _configDAO.getMetadataConfig( "XMLA" );
		OMElement responseElement = null;
        SecurityContextHelper securityContextHelper = null;
		try {
			// Anonymous connections stay allowed unless AnonymousExecution is present and
			// Boolean.parseBoolean reads it as false; any value other than "true", ignoring case,
			// counts as false.
			boolean isAllowingAnonCnx = true;
			if ( configProps.containsKey( "AnonymousExecution" )) {
				String strAnonExecution = configProps.getProperty( "AnonymousExecution" );
				if ( ! Boolean.parseBoolean( strAnonExecution )) {
					isAllowingAnonCnx = false;
				}
			}

			// <Properties>
			PropertiesBag propertiesBag = new PropertiesBag();
			// Properties are read from the payload before it is rebuilt below, and only from a
			// first child named PropertyList.
			OMElement propertiesElement = payloadElement.getFirstChildWithName( XMLAConstants.PROPERTIES_TAG );
			if ( propertiesElement != null ) {
				OMElement propertyListElement = propertiesElement.getFirstElement();
				if ( propertyListElement != null && "PropertyList".equals( propertyListElement.getLocalName() )) {
					propertiesBag.parseProperties( propertyListElement );
				}
			}
			
			// Re-serialize the payload through a DOM transform (indented output)
			// and rebuild payloadElement from the result.
			String xmlString = payloadElement.toString();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // With this feature set, any payload that carries a DOCTYPE declaration fails to
            // parse. The parse error reaches the catch below and is wrapped in an XMLAException.
            docFactory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse( new InputSource(new StringReader( xmlString )));
            DOMSource domSource = new DOMSource( doc );
            StringWriter writer = new StringWriter();
            StreamResult results = new StreamResult( writer );
            TransformerFactory tf = TransformerFactory.newInstance();
            // A transformer created without a stylesheet only re-serializes the DOM; the indent
            // settings change whitespace, not structure.
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(domSource, results);
            // getBytes() encodes as UTF-8, and createOMBuilder then detects the
            // encoding from the bytes and declaration; both must agree for non-ASCII payloads.
            ByteArrayInputStream bais = new ByteArrayInputStream( results.getWriter().toString().getBytes( StandardCharsets.UTF_8 ));
            // From here on, payloadElement refers to the rebuilt tree, which the command lookup
            // and the OMFactory below both use.
            payloadElement = OMXMLBuilderFactory.createOMBuilder( bais ).getDocumentElement();

			// Because this check follows the rebuild, a payload that cannot be parsed fails there
			// before reaching it. A provider other than SASSPS is a client fault with error code
			// 2000.
			if ( ! "SASSPS".equals( propertiesBag.getProviderName() )) {

				XMLAException e = new XMLAException(MessageFormat.format(
						rb.getString("ExecuteEndpoint.provider.ex.fmt.txt"),
						"SASSPS"));
				e.setErrorCode( 2000 );
				e.setClientFault(true);
				throw e;
			}
 
			// The command is parsed only when the first child of Command is a StoredProcess
			// element; otherwise the bag reaches Execute as constructed.
			CommandBag commandBag = new CommandBag();
			OMElement commandElement = payloadElement.getFirstChildWithName( XMLAConstants.COMMAND_TAG );
			if ( commandElement != null ) {
				OMElement storedProcessElement = commandElement.getFirstElement();
				if ( storedProcessElement != null && "StoredProcess".equals( storedProcessElement.getLocalName() )) {
					commandBag.parseCommand( storedProcessElement );
				}
			}
            securityContextHelper = new SecurityContextHelper( configProps,
                                                               _platformServices,
                                                               isAllowingAnonCnx,
                                                               propertiesBag.getUserName(),
                                                               propertiesBag.getPassword(),
                                                               propertiesBag.getDomain() );
            SessionContextInterface localSessionContext = securityContextHelper.getSessionContext();
			// Execute receives the whole configuration and the information service. The session
			// context travels separately, through the ExecutionBag below.
			Execute execute = new Execute( commandBag, propertiesBag, configProps, _platformServices.getInformationService() );
			
			// At debug level, every configuration property is logged with its value.
			if ( LOG.isDebugEnabled()) {
				LOG.debug( "Configuration properties:" );
				LOG.debug( ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" );
				Enumeration<?> propertyNames = configProps.propertyNames();
				while( propertyNames.hasMoreElements()) {
					String name = (String)propertyNames.nextElement();
					LOG.debug( name +  "=" + configProps.getProperty( name ) );
				}
				LOG.debug( ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" );
			}
			
			OMFactory omFactory = payloadElement.getOMFactory();
			responseElement = omFactory.createOMElement( XMLAConstants.EXECUTERESPONSE_TAG );
			responseElement.declareNamespace( "urn:schemas-microsoft-com:xml-analysis", "n" );					

			// <return>
			OMElement returnElement = omFactory.createOMElement( XMLAConstants.RETURN_TAG );
			responseElement.addChild( returnElement );

			// The bag carries the session context into execute. It is destroyed in the inner
			// finally, before the outer finally destroys the helper that produced the context.
			ExecutionBag executionBag = new ExecutionBag();
			executionBag.setSessionContext( localSessionContext );
			
			InputStream resultStream = null;
			try {
				resultStream = execute.execute( executionBag );
				
				// Content types 0, 1 and 2 all let the result through. Any other value, a null
				// stream, or a stream whose available() reports zero bytes leaves return empty.
				if(( propertiesBag.getContentType() == 2 ||
						propertiesBag.getContentType() == 1 ||
							propertiesBag.getContentType() == 0 )
								&& resultStream != null && resultStream.available() > 0 ) {
	
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					// The stream is drained fully into memory in 4096-byte chunks, so the parser
					// gets the complete byte array.
					byte[] buffer = new byte[4096];
					int length;
					while ((length = resultStream.read(buffer)) != -1) {
					    result.write(buffer, 0, length);
					}
					// The parser takes the encoding from the bytes and the result's declaration.
					XMLStreamReader parser = XMLInputFactory.newInstance().createXMLStreamReader( new ByteArrayInputStream(result.toByteArray()) );
					OMXMLParserWrapper builder = OMXMLBuilderFactory.createStAXOMBuilder( parser );
					OMElement resultElement = builder.getDocumentElement();
					// The stream is closed and the reference nulled here so the finally block does
					// not close it a second time.
					resultStream.close();
					resultStream = null;
					returnElement.addChild( resultElement );
				}
			}
			finally {
				// Handles exits before the success path closed the stream. A close failure is
				// ignored so it cannot replace the exception already in flight.
				if ( resultStream != null ) {
					try {
						resultStream.close();
					}
					catch( IOException ignore) {
						// ignore
					}
				}
				executionBag.destroyAll();
			}
		}
		catch( Throwable t ) {
			// Rethrow the exception to the Spring WS framework with a fault string set.
			if ( t instanceof WSBaseException ) {
				// A WSBaseException keeps its own error code, gets a fault string formatted from
				// that code, and is rethrown as the same object.
				WSBaseException e = (WSBaseException)t;
				String faultString = MessageFormat.format(
						rb.getString( "ExecuteEndpoint.faultstring.ex.fmt.txt"), 
						Util.getErrorCodeString( e ));
				e.setFaultString( faultString );
				throw e;
			}
			else {
				// Any other throwable is wrapped in an XMLAException that names the original class
				// and message and keeps t as its cause.
				XMLAException e = new XMLAException( MessageFormat.format(
						rb.getString("ExecuteEndpoint.unchecked.ex.fmt.txt"), 
						t.getClass().getName(), t.getMessage() ), t );
				String faultString = MessageFormat.format(
						rb.getString( "ExecuteEndpoint.faultstring.ex.fmt.txt"),
						Util.getErrorCodeString( e ));
				e.setFaultString( faultString );
				throw e;
			}
		}
        finally {
            // Runs on every exit; the null check covers failures raised before the helper was
            // built.
            if ( securityContextHelper != null ) {
                securityContextHelper.destroy();
            }
        }

		if ( LOG.isDebugEnabled() )
			LOG.debug( "Execute exit." );
		return responseElement;
	}
}
