/*
 * Tests the Discover and Execute endpoints by calling invokeInternal directly on request elements
 * parsed from XML strings, with no SOAP transport in between. The stored process folder is pointed
 * at a test resource before any test runs. wire gives each endpoint a new ConfigDAO and
 * PlatformServices, so no test shares DAO state with another. Each request appends the same
 * properties block holding the data source and credentials. The failure test changes one value in
 * that block at a time and checks the kind of XMLAException that results.
 */
package com.ralnoro.web.services.spring.endpoint.xmla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.web.services.PlatformServices;
import com.ralnoro.web.services.dao.ConfigDAO;
import com.ralnoro.web.services.xmla.XMLAException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * XMLA Discover and Execute of stored processes.
 */
class XmlaEndpointsTest {
	/**
	 * The failure test builds its bad requests with String.replace on the password and provider
	 * text, so each of those substrings must appear only once here.
	 */
	private static final String PROPS = "<Properties><PropertyList><DataSourceInfo>Provider=SASSPS</DataSourceInfo>"
			+ "<UserName>alice</UserName><Password>alice-pw1</Password></PropertyList></Properties>";

	@BeforeAll
	static void folders() {
		// getResource returns null if the resource folder is missing, and then this setup fails
		// with a NullPointerException before any test runs.
		System.setProperty("storedprocess.dir", XmlaEndpointsTest.class.getResource("/storedprocesses").getPath());
	}

	private static OMElement xml(String s) {
		// Encodes the string as UTF-8 and returns the root element of the parsed document.
		return OMXMLBuilderFactory.createOMBuilder(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/**
	 * Any endpoint that is not a DiscoverAxiomEndpoint is cast to ExecuteAxiomEndpoint, so passing
	 * another subtype throws ClassCastException.
	 */
	private static <T extends com.ralnoro.svcs.commons.webservice.impl.endpoint.AbstractAxiomEndpoint> T wire(T e) {
		if (e instanceof DiscoverAxiomEndpoint) {
			((DiscoverAxiomEndpoint) e).setConfigDAO(new ConfigDAO());
			((DiscoverAxiomEndpoint) e).setPlatformServices(new PlatformServices());
		} else {
			((ExecuteAxiomEndpoint) e).setConfigDAO(new ConfigDAO());
			((ExecuteAxiomEndpoint) e).setPlatformServices(new PlatformServices());
		}
		return e;
	}

	@Test
	void discoverListsStoredProcesses() throws Exception {
		OMElement response = wire(new DiscoverAxiomEndpoint()).invokeInternal(xml(
				"<Discover xmlns='urn:schemas-microsoft-com:xml-analysis'><RequestType>STOREDPROCESSES</RequestType>" + PROPS + "</Discover>"));
		assertTrue(response.toString().contains("<StoredProcessName>Hello</StoredProcessName>"), response.toString());
	}

	@Test
	void executeRunsStoredProcessWithParameters() throws Exception {
		OMElement response = wire(new ExecuteAxiomEndpoint()).invokeInternal(xml(
				"<Execute xmlns='urn:schemas-microsoft-com:xml-analysis'><Command><StoredProcess name='/Shared/Hello'>"
						+ "<Param name='NAME'>World</Param></StoredProcess></Command>" + PROPS + "</Execute>"));
		// Passes only if the value of the NAME parameter shows up in the response inside a To
		// element.
		assertTrue(response.toString().contains("<To>World</To>"), response.toString());
	}

	@Test
	void wrongPasswordAndOtherProviderAreClientFaults() {
		// Only the password differs from the working Discover request, and the exception must be
		// flagged as a client fault.
		XMLAException e = assertThrows(XMLAException.class, () -> wire(new DiscoverAxiomEndpoint()).invokeInternal(xml(
				"<Discover xmlns='urn:schemas-microsoft-com:xml-analysis'><RequestType>STOREDPROCESSES</RequestType>"
						+ PROPS.replace("alice-pw1", "wrong") + "</Discover>")));
		assertTrue(e.isClientFault());
		// Only the provider differs here, and the command is empty; the check is on the error code
		// alone.
		e = assertThrows(XMLAException.class, () -> wire(new ExecuteAxiomEndpoint()).invokeInternal(xml(
				"<Execute xmlns='urn:schemas-microsoft-com:xml-analysis'><Command/>" + PROPS.replace("SASSPS", "MSOLAP") + "</Execute>")));
		assertEquals(2000, e.getErrorCode());
	}
}
