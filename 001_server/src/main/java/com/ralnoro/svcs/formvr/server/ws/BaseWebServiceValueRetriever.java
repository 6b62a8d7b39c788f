package com.ralnoro.svcs.formvr.server.ws;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.storage.vr.dto.WSColumnDefinition;
import com.ralnoro.storage.vr.dto.WSProperty;
import com.ralnoro.storage.vr.dto.WSSiteProperty;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;
import com.ralnoro.svcs.formvr.server.impl.VRUtil;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.util.SimpleTemplate2;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.xpath.AXIOMXPath;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.log4j.Logger;
import org.jaxen.JaxenException;

/**
 * This class provides the base/abstract interface for the WebService Value
 * Retriever. The design allows for two implementations one for SOAP Web Services and one for REST Web Services.
 */
public abstract class BaseWebServiceValueRetriever
    implements WebServiceValueRetriever
{
    /* Axis2 HTTP client for the SOAP and REST operations */
    ServiceClient sender = null;
    /* Specific XPath Expression used to select the valueColumn values. */
    AXIOMXPath xpathExpressionValues = null;
    /* Optional List of AXIOMXPaths used to select the labels for value values. */
    List<AXIOMXPath> xpathLabelsList = new ArrayList<AXIOMXPath>();
    /* Axis2 Options for proxy, HTTP Authentication and WS-Security */
    Options options = new Options();
    /* AXIOM Factory instance used to build SOAP Message */
    static OMFactory factory = OMAbstractFactory.getOMFactory();
    /* List of OMElement Objects that are the selected nodes for values. */
    List<OMElement> listOfValueNodes = new ArrayList<OMElement>();
    /* List of Lists of OMElement Objects that are a List of selected nodes for labels. */
    List<List<OMElement>> listOfLabelNodesLists = new ArrayList<List<OMElement>>();
    /* Log4j Logger */
    protected Logger logger = Logger.getLogger(getClass().getName());
    /* URL/URI of the endpoint for SOAP or REST operations */
    protected String endpointURL = null;
    /* The HTTP Method to use against the REST endpoint/URI */
    protected String httpMethod = null;
    /* The SOAP Endpoint Reference for SOAP operations */
    protected String soapEndpointReference = null;
    /* The SOAP Action for the SOAP Operation */
    protected String soapAction = null;
    /* The SOAP Message Body */
    protected String soapMessage = null;
    /* Simple Template Map of Values to Placehold in SOAP message and URL/URI for REST Operations */
    protected Map<String, String> queryValues = new HashMap<String, String>();
    /* Namespaces to support the XPath expressions. */
    protected Map<String, String> namespaces = new HashMap<String, String>();
    /* Value Column Definition, used for conversion. */
    private WSColumnDefinition valueColumn = null;
    /* Label Column Definitions */
    private List<WSColumnDefinition> labelDefinitions = new LinkedList<WSColumnDefinition>();
    /* Transient list of Value Items to return */
    protected transient List<ColumnValueItem> cvItemList = new ArrayList<ColumnValueItem>();

    /**
     * Basic String checker
     * 
     * @param input
     * @return boolean indicator of whether String is null/empty or has a value
     */
    protected static boolean checkString( String input )
    {
        // Treats null and empty alike, so a blank XPath, attribute name or credential counts as
        // absent.
        if ( null == input || input.length() < 1 )
        {
            return Boolean.FALSE;
        }
        else
        {
            return Boolean.TRUE;
        }
    }

    /**
     * Should execute the SOAP or REST WebService Operation
     * 
     * @param locale should be used to construct Value Items
     * @throws ValueProviderException
     */
    protected abstract void execute( Locale locale )
        throws ValueProviderException;

    /**
     * Initialize based on the configuration. This method assumes that the vrConfig is valid.
     * 
     * @param vrConfig WS Configuration
     * @param userID WS Authentication and Proxy User
     * @param password WS Authentication and Proxy Password
     * @throws ValueProviderException
     */

    void init( WSValueRetrieverConfiguration vrConfig, String userID, String password )
        throws ValueProviderException
    {

        ValidateArg.notNull( vrConfig, "vrConfig" );
        List<WSColumnDefinition> list = vrConfig.getWSColumnDefinitions();
        ConfigurationContext cc = null;
        String path2XML = null;
        String path2Repos = null;
        String proxyURL = null;
        Number proxyPort = 80;
        String httpPassword = null;
        String httpUserID = null;
        String httpDomain = null;
        String wsSecurityUserID = null;
        String wsSecurityPassword = null;
        // Quickly Copy the low hanging fruit.
        soapEndpointReference = vrConfig.getSoapEndpointReference();
        endpointURL = vrConfig.getEndpointURL();
        soapAction = vrConfig.getSoapAction();
        soapMessage = vrConfig.getSoapMessage();
        httpMethod = vrConfig.getHttpMethod();

        // Only the label XPaths are cleared; label definitions and query values keep accumulating
        // if init runs twice on one instance.
        xpathLabelsList.clear(); //should only happen during initialization

        try
        {
            // If several columns are marked as value columns, the last one wins. A label column
            // with an empty XPath is skipped, so labelDefinitions and xpathLabelsList stay aligned
            // index for index.
            for ( WSColumnDefinition def : list )
            {
                // The value column supplies the value XPath; other columns with an XPath are labels.
                if ( true == def.isValueColumn() )
                {

                    xpathExpressionValues = new AXIOMXPath( def.getXPath() );
                    logger.debug( "Value XPath is: " + def.getXPath() );
                    valueColumn = def;
                }
                else if ( checkString( def.getXPath() ) )
                {

                    xpathLabelsList.add( new AXIOMXPath( def.getXPath() ) );
                    labelDefinitions.add( def );
                    logger.debug( "Label XPath is: " + def.getXPath() );

                }
            }

            // Fail if no xpathExpressionValues is set.
            if ( null == xpathExpressionValues )
            {
                // A configuration without a value column XPath cannot produce results, so init
                // stops here.
                throw new ValueProviderException( RB.getStringResource( "Axis2Client.valueColumnXPathError.txt" ) );
            }

            // Process Properties

            List<WSSiteProperty> props = vrConfig.getSiteProperties();

            for ( WSSiteProperty sProperty : props )
            {
                switch ( sProperty.getName() )
                {

                  case AXIS_2_REPOSITORY_PATH:
                      path2Repos = sProperty.getValue();
                      break;

                  case AXIS_2_XML_PATH:
                      path2XML = sProperty.getValue();
                      break;

                  case PROXY_URL:
                      proxyURL = sProperty.getValue();
                      break;

                  case PROXY_PORT:
                      // A non-numeric port throws NumberFormatException, which is not wrapped as a
                      // ValueProviderException. Without this property the port stays 80.
                      proxyPort = Integer.valueOf( sProperty.getValue() );
                      break;

                  case HTTP_AUTHENTICATION_PASSWORD:
                      // Decode password
                      try
                      {
                          // Stored passwords are encoded and must be decoded before use; a bad
                          // encoding aborts init.
                          httpPassword = SasPasswordString.decode( sProperty.getValue() );
                      }
                      catch ( SasPasswordEncodingException e )
                      {
                          throw VRUtil.getVPException( e, getClass().getName() );
                      }
                      break;

                  case HTTP_AUTHENTICATION_USERID:
                      httpUserID = sProperty.getValue();
                      break;

                  case HTTP_AUTHENTICATION_DOMAIN:
                      httpDomain = sProperty.getValue();
                      break;

                  case WS_SECURITY_PASSWORD:
                      // Decode password
                      try
                      {
                          wsSecurityPassword = SasPasswordString.decode( sProperty.getValue() );
                      }
                      catch ( SasPasswordEncodingException e )
                      {
                          throw VRUtil.getVPException( e, getClass().getName() );
                      }
                      break;

                  case WS_SECURITY_USERID:
                      wsSecurityUserID = sProperty.getValue();
                      break;
                }
            }

            // Namespace Support

            List<WSProperty> namespaceList = vrConfig.getNamespaces();
            for ( WSProperty property : namespaceList )
            {
                logger.debug( "init() getting namespaces from vrConfig." );
                // Each namespace is registered on the value XPath and every label XPath, so all
                // expressions can use the same prefixes.
                xpathExpressionValues.addNamespace( property.getName(), property.getValue() );
                if ( !xpathLabelsList.isEmpty() )
                {
                    for ( AXIOMXPath axiom : xpathLabelsList )
                    {
                        axiom.addNamespace( property.getName(), property.getValue() );
                    }
                }

            }// end namespace loop

            List<WSProperty> queryList = vrConfig.getQueryValues();
            for ( WSProperty property : queryList )
            {
                logger.debug( "init() getting query values from vrConfig." );
                queryValues.put( property.getName(), property.getValue() );
                logger.debug( "query values are: " + queryValues.toString() );
            }

            // Default the Axis2 XML path from the repository path.
            if ( null == path2XML && null != path2Repos )
            {
                // With only a repository path, for example "/opt/axis2", the XML path becomes
                // "/opt/axis2/conf/axis2.xml".
                path2XML = path2Repos + "/conf/axis2.xml";
            }

            if ( null != path2XML )
            {
                if ( null != path2Repos )
                {
                    cc = ConfigurationContextFactory.createConfigurationContextFromFileSystem( path2Repos, path2XML );
                }
                else
                {

                    cc = ConfigurationContextFactory.createConfigurationContextFromFileSystem( null, path2XML );
                }
                if ( logger.isDebugEnabled() )
                {
                    logger.debug( "path to Axis2 repository: " + path2Repos );
                    logger.debug( "path to Axis2 XML: " + path2XML );
                }
            }

            // Each instance that runs init creates its own sender. cc stays null when no XML path
            // is known.
            sender = new ServiceClient( cc, null );

            if ( null != proxyURL )
            {
                HttpTransportProperties.ProxyProperties pp = new HttpTransportProperties.ProxyProperties();
                pp.setProxyName( proxyURL );
                pp.setProxyPort( proxyPort.intValue() );
                // The proxy uses the caller's credentials, not the HTTP authentication properties.
                pp.setUserName( userID );
                pp.setPassWord( password );
                logger.debug( "Proxy server information was set for " + proxyURL );
                options.setProperty( "PROXY", pp );
            }

            // Allow either Basic, NTLM, or Digest
            if ( null != httpUserID )
            {
                // Set up only when an HTTP user ID is configured; password and domain may still be
                // null.
                HttpTransportProperties.Authenticator authenticator = new HttpTransportProperties.Authenticator();
                authenticator.setUsername( httpUserID );
                authenticator.setPassword( httpPassword );
                authenticator.setDomain( httpDomain );
                // Send Authentication in one-shot (preemptively).
                authenticator.setPreemptiveAuthentication( true );
                options.setProperty( "_NTLM_DIGEST_BASIC_AUTHENTICATION_", authenticator );

                logger.debug( "HTTP Authentication was enabled." );
            }

            // WSSecurity Authentication
            if ( checkString( wsSecurityUserID ) )
            {
                options.setUserName( wsSecurityUserID );

                if ( checkString( wsSecurityPassword ) )
                {
                    options.setPassword( wsSecurityPassword );
                }

                logger.debug( "WS-Security was enabled for userID: " + wsSecurityUserID );
            }

            // Disable Chunking
            options.setProperty( "__CHUNKED__", false );

        }
        catch ( JaxenException e )
        {
            throw VRUtil.getVPException( e, getClass().getName() );
        }
        catch ( AxisFault e )
        {
            throw VRUtil.getVPException( e, getClass().getName() );
        }
    }

    /**
     * Builds the ColumnValueItems to return for values and labels
     * 
     * @throws IllegalStateException thrown if the actual size of labels does not match the size of values
     * @see ColumnValueItem
     */
    protected final void updateValueItemList( Locale locale )
    {

        // Each non-empty label list must match the value count, for example 5 labels for 5 values.
        // An empty label list passes this check and produces an empty label column.
        for ( List<OMElement> listOfLabelElements : listOfLabelNodesLists )
        {
            if ( !listOfLabelElements.isEmpty() )
            {
                if ( listOfLabelElements.size() == listOfValueNodes.size() )
                {
                    // valid length
                }
                else
                {
                    String msg =
                        MessageFormat.format( RB.getStringResource( "General.label.value.error.txt.fmt", locale ),
                                              listOfLabelElements.size(), listOfValueNodes.size() );
                    logger.error( msg );
                    throw new IllegalStateException( msg );
                }

            }
        }

        // The list is rebuilt, so results from an earlier run are replaced, not appended to.
        cvItemList.clear();
        // Process Value Column first.
        ColumnValueItem valueItem = new ColumnValueItem();
        // Pre-condition: valueColumn is a valid object
        valueItem.setDataType( valueColumn.getDataType() );
        valueItem.setLabel( valueColumn.getHeaderText() );
        valueItem.setName( valueColumn.getHeaderText() );

        List<Object> valueList = new ArrayList<Object>();

        logger.debug( "updateValueItemList, getting values." );

        Iterator<OMElement> itValues = listOfValueNodes.iterator();

        while ( itValues.hasNext() )
        {
            String text = null;
            OMElement omElement = itValues.next();

            if ( checkString( valueColumn.getAttributeName() ) )
            {
                // With an attribute name configured, the attribute value is used instead of the
                // element text; a missing attribute adds null.
                text = omElement.getAttributeValue( omElement.resolveQName( valueColumn.getAttributeName() ) );
            }
            else
            {
                text = omElement.getText();
            }

            // May be null
            valueList.add( text );
        }

        valueItem.getRowData().addAll( valueList );

        cvItemList.add( valueItem );

        // Handle label Column(s)
        if ( !listOfLabelNodesLists.isEmpty() )
        {
            Iterator<OMElement> itLabels = null;
            ColumnValueItem labelItem = null;
            List<Object> labelList = null;
            int i = 0;
            // Create a Column for each list of selected labels
            Iterator<WSColumnDefinition> iterator = labelDefinitions.iterator();
            for ( List<OMElement> listOfLabelElements : listOfLabelNodesLists )
            {

                logger.debug( "updateValueItemList() getting label #" + Integer.toString( i ) );
                itLabels = listOfLabelElements.iterator();
                labelItem = new ColumnValueItem();
                labelItem.setDataType( ValueDataTypeEnum.STRING );
                labelList = new ArrayList<Object>();
                WSColumnDefinition entry = iterator.next();
                labelItem.setLabel( entry.getHeaderText() );
                labelItem.setName( entry.getHeaderText() );
                // Add label nodes to List
                String attribute = entry.getAttributeName();

                while ( itLabels.hasNext() )
                {
                    OMElement label = itLabels.next();
                    String textLabel = null;
                    if ( checkString( attribute ) )
                    {
                        textLabel = label.getAttributeValue( label.resolveQName( attribute ) );
                    }
                    else
                    {
                        textLabel = label.getText();
                    }

                    labelList.add( textLabel );
                }

                labelItem.getRowData().addAll( labelList );
                cvItemList.add( labelItem );
                i++;

            }

        }

        logger.debug( Integer.toString( cvItemList.size() ) + " columns returned by web service." );

    }

    /**
     * Leverage Simple Template 2 to substitute query values in the WS Configuration properties.
     * 
     * @param message
     * @return String message after substitution, or the message if no query values
     */
    protected String substitueQueryValues( String message )
    {
        // pre-condition, the queryValues are not null
        if ( checkString( message ) && !queryValues.isEmpty() )
        {
            // Placeholders use the '^' marker and are filled from the configured query values.
            SimpleTemplate2 template = new SimpleTemplate2( message, queryValues );
            template.setMarker( '^' );
            return template.format();
        }

        return message;
    }

    @Override
    public List<ColumnValueItem> getValuesAsList( @NotNull
    final GetValuesAsListParameters getValuesAsList )
        throws ValueProviderException
    {
        
        Locale locale = VRUtil.getLocale( getValuesAsList.getLocale() );
        int fromIndex = getValuesAsList.getIndex();
        int count = getValuesAsList.getCount();
        // PreConditions ( Check if we need to call execute )
        if ( cvItemList.isEmpty() )
        {
            // The service is called only while no results are cached; later calls page through the
            // cached columns.
            execute(locale);
        }

        // PreConditions: cvItemList is not null
        // PreConditions: valueList is not null.
        if ( !cvItemList.isEmpty() && ( fromIndex >= 0 && count > 0 ) )
        {

            int toIndex = fromIndex + count;
            List<Object> valueList = cvItemList.get( 0 ).getRowData();

            if ( toIndex > valueList.size() )
            {
                // The end is clamped to the row count, so index 8 and count 5 over 10 rows returns
                // rows 8 and 9. A fromIndex past the row count makes subList throw.
                toIndex = valueList.size();
            }
            List<ColumnValueItem> list = new ArrayList<ColumnValueItem>();
            // Build reduced Values
            ColumnValueItem allValues = cvItemList.get( 0 );
            ColumnValueItem subsetValues = new ColumnValueItem();
            subsetValues.setDataType( allValues.getDataType() );
            subsetValues.setLabel( allValues.getLabel() );
            // Name is copied from the label, which here matches because both come from the header
            // text.
            subsetValues.setName( allValues.getLabel() );
            subsetValues.setLocale( allValues.getLocale() );
            subsetValues.getRowData().addAll( allValues.getRowData().subList( fromIndex, toIndex ) );
            list.add( subsetValues );

            // Build Reduced List for all labels
            if ( cvItemList.size() > 1 )
            {
                for ( ColumnValueItem allLabelRows : cvItemList.subList( 1, cvItemList.size() ) )
                {
                    ColumnValueItem labels = new ColumnValueItem();
                    labels.setDataType( ValueDataTypeEnum.STRING );
                    labels.setLocale( allLabelRows.getLocale() );
                    labels.setLabel( allLabelRows.getLabel() );
                    labels.setName( allLabelRows.getLabel() );
                    // Label columns use the same range as the value column; non-empty ones have
                    // as many rows, as checked in updateValueItemList. Empty ones stay empty.
                    if ( !allLabelRows.getRowData().isEmpty() )
                    {
                        labels.getRowData().addAll( allLabelRows.getRowData().subList( fromIndex, toIndex ) );
                    }
                    list.add( labels );
                }

            }
            return list;
        }
        return cvItemList;
    }

    /**
     * Factory method responsible for creating the appropriate implementation of the WebServiceValueRetriever Interface.
     * 
     * @param vrConfig WebService value retriever configuration.
     * @param userID WS Authentication/Proxy User ID
     * @param password WS Authentication/Proxy Password
     * @return WebServiceValueRetriever (SOAPValueRetriever or RESTValueRetriever)
     * @throws ValueProviderException used to communicate failures.
     */
    public static WebServiceValueRetriever newInstance( final WSValueRetrieverConfiguration vrConfig, String userID,
                                                        String password )
        throws ValueProviderException
    {
        // The SOAP flag alone selects the implementation; anything not SOAP is treated as REST.
        if ( vrConfig.isSOAP() )
        {
            return new SOAPValueRetriever( vrConfig, userID, password );
        }
        else // REST
        {
            return new RESTValueRetriever( vrConfig, userID, password );
        }

    }

}
