/*
 * Registers the value retriever's JAXB types and element names so a JAXB context built on this
 * package can marshal and unmarshal the service's messages. The no-argument factories create the
 * beans. The one-argument factories wrap a bean in a JAXBElement under the matching request or
 * response element name, because most of these classes carry only an XmlType and are not root
 * elements themselves. The element names come from two namespaces: the get-values and
 * get-values-as-list messages use the generated one, and the tree, close and init messages use the
 * main schema namespace.
 */
package com.ralnoro.svcs.formvr.client.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the types and the request and response elements of the value retriever service.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * The main schema namespace, which must match the one that package-info declares for the
     * package's types.
     */
    public static final String NS = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3";
    /**
     * The second namespace, used only by the four get-values and get-values-as-list elements.
     */
    public static final String NS_GENERATED = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3-generated";

    /**
     * Each QName must match its XmlElementDecl name and namespace exactly, or the unmarshaller
     * will not recognise incoming elements of that name.
     */
    private static final QName GET_VALUES_REQUEST = new QName(NS_GENERATED, "GetValuesValueRetrieverServiceInterfaceRequest");
    private static final QName GET_VALUES_RESPONSE = new QName(NS_GENERATED, "GetValuesValueRetrieverServiceInterfaceResponse");
    private static final QName GET_VALUES_AS_LIST_REQUEST = new QName(NS_GENERATED, "GetValuesAsListValueRetrieverServiceInterfaceRequest");
    private static final QName GET_VALUES_AS_LIST_RESPONSE = new QName(NS_GENERATED, "GetValuesAsListValueRetrieverServiceInterfaceResponse");
    private static final QName GET_VALUES_AS_TREE = new QName(NS, "GetValuesAsTree");
    private static final QName GET_VALUES_AS_TREE_RESPONSE = new QName(NS, "GetValuesAsTreeResponse");
    private static final QName CLOSE = new QName(NS, "Close");
    private static final QName CLOSE_RESPONSE = new QName(NS, "CloseResponse");
    private static final QName INIT = new QName(NS, "init");
    private static final QName INIT_RESPONSE = new QName(NS, "initResponse");

    /**
     * These create empty beans, so list fields come back lazily from their getters and primitive
     * fields start at 0.
     */
    public GetValuesAsListParameters createGetValuesAsListParameters() { return new GetValuesAsListParameters(); }
    public GetValuesAsTreeParameters createGetValuesAsTreeParameters() { return new GetValuesAsTreeParameters(); }
    public GetValuesResponse createGetValuesResponse() { return new GetValuesResponse(); }
    public GetValuesAsListResponse createGetValuesAsListResponse() { return new GetValuesAsListResponse(); }
    public GetValuesAsTreeResponse createGetValuesAsTreeResponse() { return new GetValuesAsTreeResponse(); }
    public InitParameters createInitParameters() { return new InitParameters(); }
    public InitResponse createInitResponse() { return new InitResponse(); }
    public CloseParameters createCloseParameters() { return new CloseParameters(); }
    public CloseResponse createCloseResponse() { return new CloseResponse(); }
    public ValueRetrieverException createValueRetrieverException() { return new ValueRetrieverException(); }

    /**
     * Both the plain get-values request and the as-list request wrap the same
     * GetValuesAsListParameters type; only the element name tells the two operations apart.
     */
    @XmlElementDecl(namespace = NS_GENERATED, name = "GetValuesValueRetrieverServiceInterfaceRequest")
    public JAXBElement<GetValuesAsListParameters> createGetValuesValueRetrieverServiceInterfaceRequest(GetValuesAsListParameters v)
    {
        return new JAXBElement<GetValuesAsListParameters>(GET_VALUES_REQUEST, GetValuesAsListParameters.class, v);
    }

    /**
     * This overloads the no-argument createGetValuesResponse: that one creates the bean, and this
     * one wraps a bean in its response element.
     */
    @XmlElementDecl(namespace = NS_GENERATED, name = "GetValuesValueRetrieverServiceInterfaceResponse")
    public JAXBElement<GetValuesResponse> createGetValuesResponse(GetValuesResponse v)
    {
        return new JAXBElement<GetValuesResponse>(GET_VALUES_RESPONSE, GetValuesResponse.class, v);
    }

    @XmlElementDecl(namespace = NS_GENERATED, name = "GetValuesAsListValueRetrieverServiceInterfaceRequest")
    public JAXBElement<GetValuesAsListParameters> createGetValuesAsListValueRetrieverServiceInterfaceRequest(GetValuesAsListParameters v)
    {
        return new JAXBElement<GetValuesAsListParameters>(GET_VALUES_AS_LIST_REQUEST, GetValuesAsListParameters.class, v);
    }

    @XmlElementDecl(namespace = NS_GENERATED, name = "GetValuesAsListValueRetrieverServiceInterfaceResponse")
    public JAXBElement<GetValuesAsListResponse> createGetValuesAsListResponse(GetValuesAsListResponse v)
    {
        return new JAXBElement<GetValuesAsListResponse>(GET_VALUES_AS_LIST_RESPONSE, GetValuesAsListResponse.class, v);
    }

    /**
     * The tree, close and init elements live in the main namespace and take their operation names
     * directly, without the service-interface suffix.
     */
    @XmlElementDecl(namespace = NS, name = "GetValuesAsTree")
    public JAXBElement<GetValuesAsTreeParameters> createGetValuesAsTree(GetValuesAsTreeParameters v)
    {
        return new JAXBElement<GetValuesAsTreeParameters>(GET_VALUES_AS_TREE, GetValuesAsTreeParameters.class, v);
    }

    @XmlElementDecl(namespace = NS, name = "GetValuesAsTreeResponse")
    public JAXBElement<GetValuesAsTreeResponse> createGetValuesAsTreeResponse(GetValuesAsTreeResponse v)
    {
        return new JAXBElement<GetValuesAsTreeResponse>(GET_VALUES_AS_TREE_RESPONSE, GetValuesAsTreeResponse.class, v);
    }

    @XmlElementDecl(namespace = NS, name = "Close")
    public JAXBElement<CloseParameters> createClose(CloseParameters v)
    {
        return new JAXBElement<CloseParameters>(CLOSE, CloseParameters.class, v);
    }

    @XmlElementDecl(namespace = NS, name = "CloseResponse")
    public JAXBElement<CloseResponse> createCloseResponse(CloseResponse v)
    {
        return new JAXBElement<CloseResponse>(CLOSE_RESPONSE, CloseResponse.class, v);
    }

    /**
     * The init element names start in lower case, unlike the other operations, and must be kept
     * exactly as they are to match the messages.
     */
    @XmlElementDecl(namespace = NS, name = "init")
    public JAXBElement<InitParameters> createInit(InitParameters v)
    {
        return new JAXBElement<InitParameters>(INIT, InitParameters.class, v);
    }

    @XmlElementDecl(namespace = NS, name = "initResponse")
    public JAXBElement<InitResponse> createInitResponse(InitResponse v)
    {
        return new JAXBElement<InitResponse>(INIT_RESPONSE, InitResponse.class, v);
    }
}
