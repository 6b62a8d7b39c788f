package com.ralnoro.workflow.studio.webservice;

import java.util.List;

/**
 * A interface that represents WSDL definition
 */
public interface WebService {
	
	/**
	 * Return a list of endpoints in a <code>WebService</code>.
	 * @return a list of endpoints in a <code>WebService</code>.
	 */
	public List<? extends Endpoint> getEndpoints();
	
	/**
	 * Return array of address string from this <code>WebService</code>.
	 * @return array of address string from this <code>WebService</code>.
	 */
	public String[] getEndpointAddresses();
	
	/**
	 * Find a endpoint by provided address string.
	 * @param address - address string of the endpoint that you were looking for.
	 * @return null,if can't find the endpoint.
	 */
	public Endpoint findEndpoint(String address);

}
