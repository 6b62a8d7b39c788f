/*
 * Configures retrieval from a web service; it is the second ValueRetrieverConfiguration subclass
 * next to DynamicValueRetrieverConfiguration. Scalar fields hold the SOAP flag, endpoint URL, HTTP
 * method, and the SOAP endpoint reference, action and message. Four lazily created lists hold
 * column definitions, site properties, namespaces and query values. Each list getter builds an
 * empty list on first call and returns that same list afterwards, so callers fill it in place, and
 * each setter stores the given reference as is.
 */
package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Values read from the XML reply of a SOAP or REST web service with XPath expressions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSValueRetrieverConfiguration")
public class WSValueRetrieverConfiguration extends ValueRetrieverConfiguration
{
    /**
     * Primitive, so false when unset or absent from the XML; the soap fields are separate strings,
     * and nothing here clears them or checks them against this flag.
     */
    protected boolean SOAP;
    protected String endpointURL;
    protected String httpMethod;
    protected String soapEndpointReference;
    protected String soapAction;
    protected String soapMessage;
    protected List<WSColumnDefinition> WSColumnDefinitions;
    protected List<WSSiteProperty> siteProperties;
    /**
     * namespaces and queryValues share the WSProperty type, a plain name and value pair, so only
     * the list an entry sits in tells a namespace prefix apart from a query token.
     */
    protected List<WSProperty> namespaces;
    protected List<WSProperty> queryValues;

    public boolean isSOAP() { return SOAP; }

    public void setSOAP(boolean SOAP) { this.SOAP = SOAP; }

    public String getEndpointURL() { return endpointURL; }

    public void setEndpointURL(String endpointURL) { this.endpointURL = endpointURL; }

    public String getHttpMethod() { return httpMethod; }

    public void setHttpMethod(String httpMethod) { this.httpMethod = httpMethod; }

    public String getSoapEndpointReference() { return soapEndpointReference; }

    public void setSoapEndpointReference(String soapEndpointReference) { this.soapEndpointReference = soapEndpointReference; }

    public String getSoapAction() { return soapAction; }

    public void setSoapAction(String soapAction) { this.soapAction = soapAction; }

    public String getSoapMessage() { return soapMessage; }

    public void setSoapMessage(String soapMessage) { this.soapMessage = soapMessage; }

    public List<WSColumnDefinition> getWSColumnDefinitions()
    {
        if (WSColumnDefinitions == null)
        {
            WSColumnDefinitions = new ArrayList<WSColumnDefinition>();
        }
        return WSColumnDefinitions;
    }

    public void setWSColumnDefinitions(List<WSColumnDefinition> WSColumnDefinitions) { this.WSColumnDefinitions = WSColumnDefinitions; }

    public List<WSSiteProperty> getSiteProperties()
    {
        if (siteProperties == null)
        {
            siteProperties = new ArrayList<WSSiteProperty>();
        }
        return siteProperties;
    }

    public void setSiteProperties(List<WSSiteProperty> siteProperties) { this.siteProperties = siteProperties; }

    public List<WSProperty> getNamespaces()
    {
        if (namespaces == null)
        {
            namespaces = new ArrayList<WSProperty>();
        }
        return namespaces;
    }

    public void setNamespaces(List<WSProperty> namespaces) { this.namespaces = namespaces; }

    public List<WSProperty> getQueryValues()
    {
        if (queryValues == null)
        {
            queryValues = new ArrayList<WSProperty>();
        }
        return queryValues;
    }

    public void setQueryValues(List<WSProperty> queryValues) { this.queryValues = queryValues; }
}
