/*
 * Builds the set of SOAP 1.1 endpoints from a parsed WSDL definition, keyed and sorted by location
 * address. Every port of every service is tried. Ports without a SOAP 1.1 address are skipped with
 * a debug log entry, and ports sharing an address are merged into one endpoint. Construction fails
 * when no port yields an endpoint, so after a successful construction the map holds at least one
 * endpoint.
 */
package com.ralnoro.workflow.studio.webservice.wsdl11;

import com.ralnoro.workflow.studio.webservice.Endpoint;
import com.ralnoro.workflow.studio.webservice.UnknownWSDLFormatException;
import com.ralnoro.workflow.studio.webservice.WebService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * A implementation whose instances represent WSDL 1.1 definition web service. It will contains
 * all operations available for the definition. 
 */
class WSDL11WebService implements WebService {
	private static Logger logger = Logger.getLogger(WSDL11WebService.class);
	
	/**
	 * Maps address to endpoint; the TreeMap keeps getEndpointAddresses and getEndpoints in
	 * ascending address order.
	 */
	Map<String, Endpoint> endpoints = new TreeMap<String, Endpoint>();
	
	/**
	 * Constructor for this web service.
	 * @param wsdlDefinition - WSDL defined web service.
	 */
	@SuppressWarnings("unchecked")
	public WSDL11WebService(Definition wsdlDefinition) throws UnknownWSDLFormatException{
		//get the services
		Map<QName, Service> services = wsdlDefinition.getServices();
		Iterator<QName> it = null;
		QName serviceName = null;
		Service service = null;
		
		if(null != services){
			it = services.keySet().iterator();
			while(it.hasNext()){
				serviceName = it.next();
				service = services.get(serviceName);
				
				Map<String, Port> ports = service.getPorts();
				Port port = null;
				
				if(null != ports){
					for(String portName : ports.keySet()){
						port = ports.get(portName);
						try{
							SOAP11Endpoint endpoint = new SOAP11Endpoint(port);
							// Ports sharing an address merge into the endpoint stored first; for
							// example, ports at address X with actions A,B and then B,C leave one
							// endpoint holding A, C and the B operation of the second port.
							if(endpoints.containsKey(endpoint.getAddress())){
								((SOAP11Endpoint) endpoints.get(endpoint.getAddress())).addEndpointOperations(endpoint);
							}else{
								endpoints.put(endpoint.getAddress(), endpoint);
							}
						}catch(UnknownWSDLFormatException ufe){
							// A port that fails as SOAP 1.1 does not fail the whole WSDL; it is
							// dropped and logged only at debug level.
							if(logger.isDebugEnabled()){
								logger.debug(ufe.getMessage(), ufe);
							}
						}
					}
				}
			}
		}
		
		// Also reached when the definition has no services or its services have no ports.
		if(endpoints.isEmpty()){
			throw new UnknownWSDLFormatException("No SOAP 1.1 Endpoint in this WSDL.");
		}
	}

	public Endpoint findEndpoint(String address) {
		if(null == endpoints){
			return null;
		}
		return endpoints.get(address);
	}

	/**
	 * Returns null instead of an empty array when there are no endpoints.
	 */
	public String[] getEndpointAddresses() {
		if(null == endpoints || endpoints.isEmpty()){
			return null;
		}
		String[] addresses = new String[endpoints.size()];
		return endpoints.keySet().toArray(addresses);
	}

	/**
	 * Returns a fresh list on each call, so callers can modify it without changing this web
	 * service.
	 */
	public List<? extends Endpoint> getEndpoints() {
		List<Endpoint> endpointList = new ArrayList<Endpoint>();
		endpointList.addAll(endpoints.values());
		return endpointList;
	}
}
