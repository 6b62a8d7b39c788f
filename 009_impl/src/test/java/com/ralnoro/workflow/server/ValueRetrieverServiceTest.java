/*
 * Starts the workflow server once on a free port and checks the value retriever endpoint by
 * sending it SOAP envelopes over HTTP, asserting on the status code and on text or patterns in the
 * reply body. Requests go through call, which wraps a body in an envelope and adds Basic
 * credentials. request and list build the paged list requests, and source builds the dynamic data
 * source configuration inside them. The static server and url are set in startServer before any
 * test runs and are shared by every test.
 */
package com.ralnoro.workflow.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The form value retriever's requests, as SOAP requests over HTTP to the endpoint of the
 * started workflow server; the data are the local stand-ins' (class.csv, repository.txt).
 */
class ValueRetrieverServiceTest {

	/**
	 * Namespace of the service schema. call binds it to prefix v and binds the same string plus
	 * "-generated" to prefix g, which the wrapper request elements use.
	 */
	private static final String V = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3";

	private static ConfigurableApplicationContext server;
	private static String url;
	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() {
		// server.port=0 lets the embedded web server pick any free port, so the real port must be
		// read back afterwards; the JMS connector address is given port 0 as well.
		server = SpringApplication.run(WorkflowServer.class, "--server.port=0", "--workflow.jms.connector=tcp://localhost:0");
		// The port is only known once the web server has started. The path constant and a trailing
		// slash complete the endpoint address that every request uses.
		url = "http://localhost:" + ((WebServerApplicationContext) server).getWebServer().getPort()
				+ ValueRetrieverServiceConfiguration.VALUE_RETRIEVER_PATH + "/";
	}

	@AfterAll
	static void stopServer() {
		// server stays null if startServer failed before the context was assigned, so closing it
		// unchecked would hide the original failure.
		if (null != server) {
			server.close();
		}
	}

	private static HttpResponse<String> call(String body) throws Exception {
		// Declares every prefix the test bodies use (e, v, g, xsi, xs), so a body fragment can use
		// them without declaring its own.
		String envelope = "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v=\"" + V + "\" xmlns:g=\"" + V
				+ "-generated\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><e:Body>"
				+ body + "</e:Body></e:Envelope>";
		// Every request through call carries the same Basic Authorization header;
		// anUnknownCallerIsRefused builds its request without this helper to leave the header out.
		return http.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "text/xml; charset=UTF-8")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:Alice123".getBytes(StandardCharsets.UTF_8)))
				.POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> list(String configuration) throws Exception {
		return request("GetValuesAsList", configuration);
	}

	/** A GetValuesAsList or GetValues request. */
	private static HttpResponse<String> request(String operation, String configuration) throws Exception {
		// For example, request("GetValues", c) wraps c in
		// g:GetValuesValueRetrieverServiceInterfaceRequest and then adds locale en_US, index 0 and
		// count 10, which asks for the first page of at most ten rows.
		return call("<g:" + operation + "ValueRetrieverServiceInterfaceRequest>" + configuration
				+ "<v:locale>en_US</v:locale><v:index>0</v:index><v:count>10</v:count></g:" + operation + "ValueRetrieverServiceInterfaceRequest>");
	}

	/**
	 * type goes into dataSourceType: the tests pass "1" with a table path and "8" with a map path.
	 * search is placed after queryItems, and the empty string means no search.
	 */
	private static String source(String type, String item, String location, String search) {
		return "<v:valueRetrieverConfiguration xsi:type=\"v:DynamicValueRetrieverConfiguration\"><v:dynamicSource>true</v:dynamicSource>"
				+ "<v:queryItems><v:uniqueName>" + item + "</v:uniqueName><v:dataSource><v:dataSourceLocation>" + location
				+ "</v:dataSourceLocation><v:dataSourceType>" + type + "</v:dataSourceType></v:dataSource><v:dataType>STRING</v:dataType>"
				+ "<v:sortDirection>Ascending</v:sortDirection></v:queryItems>" + search + "</v:valueRetrieverConfiguration>";
	}

	@Test
	void valuesAsListFromATable() throws Exception {
		// A single criterion on the Name column: STARTS_WITH_OPERATOR with the right operand "j".
		String startsWithJ = "<v:search><v:searchCriteriaList><v:leftExpression><v:uniqueName>Name</v:uniqueName><v:dataType>STRING</v:dataType>"
				+ "</v:leftExpression><v:operator>STARTS_WITH_OPERATOR</v:operator><v:rightExpression xsi:type=\"xs:string\">j</v:rightExpression>"
				+ "</v:searchCriteriaList></v:search>";
		HttpResponse<String> names = list(source("1", "Name", "/Shared Data/Libraries/SASHELP/CLASS", startsWithJ));
		assertEquals(200, names.statusCode(), names.body());
		// The pattern needs a rowData element ending in James, immediately followed by a rowData
		// element beginning with Jane, so the two names must be adjacent and in that order.
		assertTrue(names.body().matches(".*>James</[^>]*rowData><[^>]*rowData[^>]*>Jane</.*"), names.body());
		// the older GetValues answers the values of the first column
		HttpResponse<String> values = request("GetValues", source("1", "Name", "/Shared Data/Libraries/SASHELP/CLASS", startsWithJ));
		assertEquals(200, values.statusCode(), values.body());
		assertTrue(values.body().matches(".*GetValuesValueRetrieverServiceInterfaceResponse.*>James</[^>]*rowData><[^>]*rowData[^>]*>Jane</.*"), values.body());

		// Same request, but the path names no table; the service must answer with a 500 fault that
		// carries ValueRetrieverException and the "No data source was found" message.
		HttpResponse<String> unknown = list(source("1", "Name", "/Shared Data/Libraries/SASHELP/NOSUCH", startsWithJ));
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body().contains("ValueRetrieverException") && unknown.body().contains("No data source was found"), unknown.body());
	}

	@Test
	void valuesAsTreeFromOlap() throws Exception {
		// GetValuesAsTree is sent as a v element with no g wrapper and no paging. descendentLevel
		// 1 is passed together with locale, and the empty string adds no search.
		HttpResponse<String> tree = call("<v:GetValuesAsTree>" + source("8", "Region", "/Shared Data/Maps/Sales", "")
				+ "<v:locale>en_US</v:locale><v:descendentLevel>1</v:descendentLevel></v:GetValuesAsTree>");
		assertEquals(200, tree.statusCode(), tree.body());
		// Checks both a plain label and a bracketed unique name three levels deep.
		assertTrue(tree.body().contains("<ns2:label>Americas</ns2:label>") && tree.body().contains("[Geography].[Europe].[Spain]"), tree.body());
	}

	@Test
	void valuesFromASoapAndARestService() throws Exception {
		// A local HTTP stub on a port the system chooses; backlog 0 leaves the queue length to the
		// system default.
		HttpServer service = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		service.createContext("/", exchange -> {
			String cities = "<c:cities xmlns:c=\"urn:c\"><c:city code=\"P\">Paris</c:city><c:city code=\"L\">Lyon</c:city></c:cities>";
			// Paths starting with /rest get the bare cities document; any other path, such as
			// /soap, gets the same document inside a SOAP envelope.
			byte[] reply = (exchange.getRequestURI().getPath().startsWith("/rest") ? cities
					: "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>" + cities + "</e:Body></e:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
			// The length is known before writing, so the reply is sent with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		service.start();
		try {
			String base = "http://localhost:" + service.getAddress().getPort();
			// The same configuration is sent with the SOAP flag true and then false. The stub
			// serves both the /rest URL and the /soap endpoint with the same cities, so each run
			// must return the same rows.
			for (String soap : new String[] { "true", "false" }) {
				// The ^country^ placeholder appears in both the URL and the escaped SOAP message,
				// and queryValues gives country the value FR. Both column definitions select
				// //c:city: the first reads the code attribute and is the value column, the second
				// reads the element text. Prefix c is bound to urn:c so the XPaths resolve.
				HttpResponse<String> values = list("<v:valueRetrieverConfiguration xsi:type=\"v:WSValueRetrieverConfiguration\"><v:SOAP>" + soap
						+ "</v:SOAP><v:endpointURL>" + base + "/rest/cities?country=^country^</v:endpointURL><v:httpMethod>get</v:httpMethod>"
						+ "<v:soapEndpointReference>" + base + "/soap</v:soapEndpointReference><v:soapAction>urn:listCities</v:soapAction>"
						+ "<v:soapMessage>&lt;c:listCities xmlns:c=\"urn:c\"&gt;&lt;c:country&gt;^country^&lt;/c:country&gt;&lt;/c:listCities&gt;</v:soapMessage>"
						+ "<v:WSColumnDefinitions><v:XPath>//c:city</v:XPath><v:attributeName>code</v:attributeName><v:valueColumn>true</v:valueColumn>"
						+ "<v:headerText>Code</v:headerText></v:WSColumnDefinitions>"
						+ "<v:WSColumnDefinitions><v:XPath>//c:city</v:XPath><v:headerText>City</v:headerText></v:WSColumnDefinitions>"
						+ "<v:namespaces><v:name>c</v:name><v:value>urn:c</v:value></v:namespaces>"
						+ "<v:queryValues><v:name>country</v:name><v:value>FR</v:value></v:queryValues></v:valueRetrieverConfiguration>");
				assertEquals(200, values.statusCode(), values.body());
				// Expects the codes P and L to appear before the names Paris and Lyon in the
				// reply.
				assertTrue(values.body().matches(".*>P</.*>L</.*>Paris</.*>Lyon</.*"), values.body());
			}
		}
		finally {
			// Inside finally, so the stub stops even when an assertion fails; 0 means no grace
			// period for open exchanges.
			service.stop(0);
		}
	}

	@Test
	void initAndClose() throws Exception {
		// Only checks that each call is answered with its matching response element.
		assertTrue(call("<v:init/>").body().contains("initResponse"));
		assertTrue(call("<v:Close/>").body().contains("CloseResponse"));
	}

	@Test
	void anUnknownCallerIsRefused() throws Exception {
		// Built directly, without the Authorization header, so the caller is anonymous and must
		// get 401.
		HttpResponse<String> anonymous = http.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "text/xml; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><v:Close xmlns:v=\""
						+ V + "\"/></e:Body></e:Envelope>")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(401, anonymous.statusCode(), anonymous.body());
	}

	@Test
	void olapSearchPagesFromTheIndex() throws Exception {
		String containsA = "<v:search><v:searchCriteriaList><v:leftExpression><v:uniqueName>Country</v:uniqueName><v:dataType>STRING</v:dataType>"
				+ "</v:leftExpression><v:operator>CONTAINS_OPERATOR</v:operator><v:rightExpression xsi:type=\"xs:string\">a</v:rightExpression>"
				+ "</v:searchCriteriaList></v:search>";
		// index 2 with count 2 asks for the third and fourth matches of "Country contains a". The
		// expected page holds France and Germany, and neither USA nor Spain.
		HttpResponse<String> page = call("<g:GetValuesAsListValueRetrieverServiceInterfaceRequest>" + source("8", "Country", "/Shared Data/Maps/Sales", containsA)
				+ "<v:locale>en_US</v:locale><v:index>2</v:index><v:count>2</v:count></g:GetValuesAsListValueRetrieverServiceInterfaceRequest>");
		assertEquals(200, page.statusCode(), page.body());
		assertTrue(page.body().contains("[Geography].[Europe].[France]") && page.body().contains("[Geography].[Europe].[Germany]")
				&& !page.body().contains("[USA]") && !page.body().contains("[Spain]"), page.body());
	}
}
