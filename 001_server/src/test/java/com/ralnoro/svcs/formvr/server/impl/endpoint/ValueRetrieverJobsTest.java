/*
 * Drives the form value retriever's SOAP endpoint end to end, with a real ValueRetrieverService
 * behind it running as one local user. Requests and most replies are marshalled to XML and read
 * back through wire() before use, so anything the JAXB binding cannot carry is lost here too.
 * list() wraps a configuration in list parameters, sends it and returns the reply's columns.
 * query(), startsWith() and source() build the dynamic configurations, searches and data sources
 * it sends. The web-service test starts an in-process HTTP server that records each request and
 * always answers with the same two cities.
 */
package com.ralnoro.svcs.formvr.server.impl.endpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.LocalUserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.CubeMetadata;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.DynamicValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.MetadataItem;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.WSColumnDefinition;
import com.ralnoro.storage.vr.dto.WSProperty;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.formvr.client.ValueRetrieverExceptionHolder;
import com.ralnoro.svcs.formvr.client.types.CloseParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListResponse;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeResponse;
import com.ralnoro.svcs.formvr.client.types.InitParameters;
import com.ralnoro.svcs.formvr.client.types.ObjectFactory;
import com.ralnoro.svcs.formvr.server.impl.VREnumProxy;
import com.ralnoro.svcs.formvr.server.impl.ValueRetrieverService;
import com.sun.net.httpserver.HttpServer;

import flex.messaging.io.PropertyProxy;
import flex.messaging.io.PropertyProxyRegistry;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContext;

/**
 * The requests of the form value retriever, through its SOAP endpoint: requests and replies pass through the JAXB types
 * as they would on the wire; the data servers are the local stand-ins (repository.txt, class.csv).
 */
class ValueRetrieverJobsTest
{
    /**
     * Creates the JAXBElement wrappers that the endpoint takes and returns.
     */
    private final ObjectFactory of = new ObjectFactory();
    private ValueRetrieverServiceInterfaceEndpoint endpoint;
    private JAXBContext jaxb;

    @BeforeEach
    void setUp() throws Exception
    {
        // The session factory returns this fixed local user on the local metadata server and a
        // null session, so every call in these tests runs as that user.
        final UserContextInterface user = new LocalUserContext(LocalMetadataServer.getInstance(), "sasdemo", null);
        ValueRetrieverService service = new ValueRetrieverService();
        service.setUserSessionFactory(new UserSessionFactory()
        {
            public SessionContextInterface getLocalSession(SecurityContext securityContext) { return null; }
            public UserContextInterface getLocalUser() { return user; }
        });
        endpoint = new ValueRetrieverServiceInterfaceEndpoint();
        endpoint.setValueRetrieverServiceInterface(service);
        // The context is built from ObjectFactory so that it knows every element the factory can
        // create; wire() needs this to marshal both requests and responses.
        jaxb = JAXBContext.newInstance(ObjectFactory.class);
    }

    /** Sends the element through XML, as the marshaller of the endpoint does. */
    @SuppressWarnings("unchecked")
    private <T> JAXBElement<T> wire(JAXBElement<?> element) throws Exception
    {
        // Marshals to a string and unmarshals with the input element's declared type, so the copy
        // has the same JAXB type. The cast to T is unchecked: a caller that picks the wrong T
        // fails only when it reads the value.
        StringWriter xml = new StringWriter();
        jaxb.createMarshaller().marshal(element, xml);
        return (JAXBElement<T>) jaxb.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml.toString())),
                element.getDeclaredType());
    }

    private List<ColumnValueItem> list(ValueRetrieverConfiguration config, int index, int count) throws Exception
    {
        GetValuesAsListParameters p = new GetValuesAsListParameters();
        p.setValueRetrieverConfiguration(config);
        p.setLocale("en_US");
        p.setIndex(index);
        p.setCount(count);
        // Both the request and the response go through XML, so paging fields and row data must
        // survive the binding in both directions.
        JAXBElement<GetValuesAsListParameters> request = wire(of.createGetValuesAsListValueRetrieverServiceInterfaceRequest(p));
        JAXBElement<GetValuesAsListResponse> response = wire(endpoint.getValuesAsList(request));
        return response.getValue().getColumnValueItem();
    }

    private static DataSource source(long type, String location)
    {
        DataSource ds = new DataSource();
        ds.setDataSourceType(type);
        ds.setDataSourceLocation(location);
        return ds;
    }

    private static DynamicValueRetrieverConfiguration query(long type, String location, String item, Search search)
    {
        // One STRING query item on the given source, sorted ascending, with the distinct property
        // set to "true". A null search means no filter.
        DynamicValueRetrieverConfiguration c = new DynamicValueRetrieverConfiguration();
        c.setDynamicSource(true);
        QueryItem qi = new QueryItem();
        qi.setUniqueName(item);
        qi.setDataSource(source(type, location));
        qi.setDataType(ValueDataTypeEnum.STRING);
        qi.setSortDirection("Ascending");
        c.getQueryItems().add(qi);
        // Query properties are name/value text pairs; "distinct" is sent as the string "true".
        QueryProperty distinct = new QueryProperty();
        distinct.setName("distinct");
        distinct.setValue("true");
        c.getQueryProperties().add(distinct);
        c.setSearch(search);
        return c;
    }

    private static Search startsWith(String item, String text)
    {
        // The search item carries only a name and a data type, with no data source; it is expected
        // to be resolved against the source of the configuration that carries the search.
        QueryItem qi = new QueryItem();
        qi.setUniqueName(item);
        qi.setDataType(ValueDataTypeEnum.STRING);
        // STARTS_WITH with the given text as the right side; only one criterion is added, so no
        // joining operator is set.
        QueryItemSearchCriteria c = new QueryItemSearchCriteria();
        c.setLeftExpression(qi);
        c.setOperator(SearchOperatorEnum.STARTS_WITH_OPERATOR);
        c.setRightExpression(text);
        Search s = new Search();
        s.getSearchCriteriaList().add(c);
        return s;
    }

    private static List<String> names(ColumnValueItem column)
    {
        // Row data may hold QueryItem objects (the cube members below) or plain values. Members
        // are reduced to their unique names, everything else to String.valueOf, so a null row
        // becomes "null".
        List<String> ret = new ArrayList<String>();
        for (Object o : column.getRowData())
        {
            ret.add(o instanceof QueryItem ? ((QueryItem) o).getUniqueName() : String.valueOf(o));
        }
        return ret;
    }

    @Test
    void valuesAsListFromTableInformationMapAndCube() throws Exception
    {
        String table = "/Shared Data/Libraries/SASHELP/CLASS";
        // Searching with lower-case "a" returns the two names that begin with a capital A, so the
        // match is expected to ignore case.
        assertEquals(Arrays.asList("Alfred", "Alice"), names(list(query(1, table, "Name", startsWith("Name", "a")), 0, 10).get(0)));
        // Index 2 with count 2 skips the first two sorted distinct names and returns the next two,
        // Barbara and Carol.
        assertEquals(Arrays.asList("Barbara", "Carol"), names(list(query(4, "/Shared Data/Maps/Class", "Name", null), 2, 2).get(0)));
        // A count of -1 is expected to return every value; there are two regions.
        assertEquals(Arrays.asList("[Geography].[Americas]", "[Geography].[Europe]"),
                names(list(query(8, "/Shared Data/Maps/Sales", "Region", null), 0, -1).get(0)));
        // Country members come back as full unique names that include their region, and the "g"
        // search keeps only Germany.
        assertEquals(Arrays.asList("[Geography].[Europe].[Germany]"),
                names(list(query(8, "/Shared Data/Maps/Sales", "Country", startsWith("Country", "g")), 0, 10).get(0)));

        DynamicValueRetrieverConfiguration cube = new DynamicValueRetrieverConfiguration();
        cube.setDynamicSource(true);
        // A metadata item instead of a query item lists the cube's hierarchies rather than values;
        // the first row is expected to be CubeMetadata named Geography.
        MetadataItem hierarchies = new MetadataItem();
        hierarchies.setDataSource(source(2, "/Shared Data/Cubes/SALES"));
        cube.getMetadataItems().add(hierarchies);
        assertEquals("Geography", ((CubeMetadata) list(cube, 0, 10).get(0).getRowData().get(0)).getUniqueName());

        // An unknown table location surfaces as a ValueRetrieverExceptionHolder, and the message
        // of the exception it holds names the missing data source.
        ValueRetrieverExceptionHolder e = assertThrows(ValueRetrieverExceptionHolder.class,
                () -> list(query(1, "/Shared Data/Libraries/SASHELP/NOSUCH", "Name", null), 0, 10));
        assertTrue(e.getValueRetrieverException().getMessage().contains("No data source was found"));
    }

    @Test
    void hierarchyMembersArePagedAcrossItsLevels() throws Exception
    {
        // Index 2 with count 2 on the hierarchy is expected to yield Canada and USA, so the paging
        // counts the members of several levels together rather than only the top level.
        assertEquals(Arrays.asList("[Geography].[Americas].[Canada]", "[Geography].[Americas].[USA]"),
                names(list(query(8, "/Shared Data/Maps/Sales", "Geography", null), 2, 2).get(0)));
    }

    @Test
    void valuesAsTreeFromOlapAndMetadata() throws Exception
    {
        // Descendent level 1 asks for one level of children below the item's members. The reply's
        // root node is the Region level, its second child is Europe with three countries, and
        // Spain is the third of them.
        GetValuesAsTreeParameters p = new GetValuesAsTreeParameters();
        p.setValueRetrieverConfiguration(query(8, "/Shared Data/Maps/Sales", "Region", null));
        p.setDescendentLevel(1);
        JAXBElement<GetValuesAsTreeResponse> r = wire(endpoint.getValuesAsTree(wire(of.createGetValuesAsTree(p))));
        MetadataTreeNode level = r.getValue().getMetadataTreeNode().get(0);
        assertEquals("[Geography].[Region]", level.getName());
        MetadataTreeNode europe = level.getChildren().get(1);
        assertEquals("Europe", europe.getLabel());
        assertEquals(3, europe.getChildren().size());
        assertEquals("Spain", europe.getChildren().get(2).getLabel());

        // The same parameters object is reused with a table's metadata item, so the tree lists the
        // table's columns labelled by their column labels.
        DynamicValueRetrieverConfiguration columns = new DynamicValueRetrieverConfiguration();
        columns.setDynamicSource(true);
        MetadataItem table = new MetadataItem();
        table.setDataSource(source(1, "/Shared Data/Libraries/SASHELP/CLASS"));
        columns.getMetadataItems().add(table);
        p.setValueRetrieverConfiguration(columns);
        // This call bypasses wire(), so request and reply stay as Java objects. The user object of
        // a node, a QueryItem here, is read without passing through XML.
        List<MetadataTreeNode> children = endpoint.getValuesAsTree(of.createGetValuesAsTree(p)).getValue()
                .getMetadataTreeNode().get(0).getChildren();
        assertEquals("Student name", children.get(0).getLabel());
        // The fifth column's node is expected to carry a QueryItem whose data type is DATE.
        assertEquals(ValueDataTypeEnum.DATE, ((QueryItem) children.get(4).getUserObject()).getDataType());
    }

    @Test
    void cubeTreeHoldsTheCubesHierarchies() throws Exception
    {
        // For a cube source without a query item, the tree holds one node per hierarchy; SALES has
        // only Geography.
        DynamicValueRetrieverConfiguration cube = new DynamicValueRetrieverConfiguration();
        cube.setDynamicSource(true);
        MetadataItem hierarchies = new MetadataItem();
        hierarchies.setDataSource(source(2, "/Shared Data/Cubes/SALES"));
        cube.getMetadataItems().add(hierarchies);
        GetValuesAsTreeParameters p = new GetValuesAsTreeParameters();
        p.setValueRetrieverConfiguration(cube);
        JAXBElement<GetValuesAsTreeResponse> r = wire(endpoint.getValuesAsTree(wire(of.createGetValuesAsTree(p))));
        List<MetadataTreeNode> children = r.getValue().getMetadataTreeNode().get(0).getChildren();
        assertEquals(1, children.size());
        assertEquals("Geography", children.get(0).getName());
    }

    @Test
    void valuesFromSoapAndRestServices() throws Exception
    {
        // Binding port 0 lets the system choose a free port; the real port is read back when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final List<String> requests = new ArrayList<String>();
        // Each request is recorded as method, URI and body, so the assertions can check where the
        // call went and whether the placeholder was replaced.
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String cities = "<c:city code=\"P\">Paris</c:city><c:city code=\"L\">Lyon</c:city>";
            // Paths under /rest get the bare cities element; any other path gets the same element
            // wrapped in a SOAP envelope and body.
            String body = ex.getRequestURI().getPath().startsWith("/rest")
                    ? "<c:cities xmlns:c=\"urn:c\">" + cities + "</c:cities>"
                    : "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><c:cities xmlns:c=\"urn:c\">"
                            + cities + "</c:cities></e:Body></e:Envelope>";
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            // The body length is known in advance, so the response is sent with a fixed
            // Content-Length.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try
        {
            String base = "http://localhost:" + server.getAddress().getPort();
            WSValueRetrieverConfiguration c = new WSValueRetrieverConfiguration();
            // SOAP mode posts the message to the endpoint reference with the given action.
            c.setSOAP(true);
            c.setSoapEndpointReference(base + "/soap");
            c.setSoapAction("urn:listCities");
            // The ^country^ placeholder is expected to be replaced by the query value of the same
            // name, "FR", in both the SOAP message and the REST URL.
            c.setSoapMessage("<c:listCities xmlns:c=\"urn:c\"><c:country>^country^</c:country></c:listCities>");
            // The same configuration also carries the REST URL and method, which are used once
            // SOAP is switched off.
            c.setEndpointURL(base + "/rest/cities?country=^country^");
            c.setHttpMethod("get");
            // The value column reads the code attribute of each city element. The second column
            // names no attribute, so it takes the element text.
            WSColumnDefinition code = new WSColumnDefinition();
            code.setValueColumn(true);
            code.setXPath("//c:city");
            code.setAttributeName("code");
            code.setHeaderText("Code");
            code.setDataType(ValueDataTypeEnum.STRING);
            WSColumnDefinition city = new WSColumnDefinition();
            city.setXPath("//c:city");
            city.setHeaderText("City");
            c.getWSColumnDefinitions().addAll(Arrays.asList(code, city));
            // Binds the prefix c to urn:c so that the XPath //c:city resolves against the reply's
            // namespace.
            WSProperty ns = new WSProperty();
            ns.setName("c");
            ns.setValue("urn:c");
            c.getNamespaces().add(ns);
            WSProperty country = new WSProperty();
            country.setName("country");
            country.setValue("FR");
            c.getQueryValues().add(country);

            // Index 1 with count 5 over two cities skips Paris and returns only Lyon. The columns
            // come back in definition order: the codes first, then the names.
            List<ColumnValueItem> soap = list(c, 1, 5);
            assertEquals(Arrays.asList("L"), names(soap.get(0)));
            assertEquals(Arrays.asList("Lyon"), names(soap.get(1)));
            // The first call must be a POST to /soap whose body already has FR in place of the
            // placeholder.
            assertTrue(requests.get(0).startsWith("POST /soap ") && requests.get(0).contains("<c:country>FR</c:country>"));

            // Changing the configuration object after the first call is enough; list() serialises
            // it again on each call.
            c.setSOAP(false);
            // The REST reply has no envelope but the same XPath finds both cities. With index 0
            // both are returned, and the recorded GET shows the substituted query string.
            assertEquals(Arrays.asList("Paris", "Lyon"), names(list(c, 0, 5).get(1)));
            assertTrue(requests.get(1).startsWith("GET /rest/cities?country=FR"));

            // With no column marked as the value column, the request is expected to fail.
            code.setValueColumn(false);
            assertThrows(ValueRetrieverExceptionHolder.class, () -> list(c, 0, 5));
        }
        finally
        {
            // Stopping in finally releases the port even when an assertion fails; a delay of 0
            // does not wait for exchanges still running.
            server.stop(0);
        }
    }

    @Test
    void initRegistersFlexProxiesAndClose() throws Exception
    {
        // init is expected to register VREnumProxy for ValueDataTypeEnum in the global Flex
        // PropertyProxyRegistry, so the registration remains after this test ends.
        endpoint.init(of.createInit(new InitParameters()));
        PropertyProxy proxy = PropertyProxyRegistry.getRegistry().getProxy(ValueDataTypeEnum.class);
        assertTrue(proxy instanceof VREnumProxy);
        // The enum is exposed as a single property, dataType, whose value is the constant's name.
        assertEquals(Arrays.asList("dataType"), proxy.getPropertyNames(ValueDataTypeEnum.DATE));
        assertEquals("DATE", proxy.getValue(ValueDataTypeEnum.DATE, "dataType"));
        // Reading an enum back works in three steps: createInstance gives a holder, setValue
        // stores the name, and instanceComplete turns "TIME" into the TIME constant.
        Object holder = proxy.createInstance(ValueDataTypeEnum.class.getName());
        proxy.setValue(holder, "dataType", "TIME");
        assertEquals(ValueDataTypeEnum.TIME, proxy.instanceComplete(holder));
        // close answers with an empty response element named CloseResponse.
        assertEquals("CloseResponse", wire(endpoint.close(of.createClose(new CloseParameters()))).getName().getLocalPart());
    }
}
