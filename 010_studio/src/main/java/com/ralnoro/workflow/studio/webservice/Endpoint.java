package com.ralnoro.workflow.studio.webservice;

import java.util.List;

/**
 * Web service endpoint represents a URL location as well as the WSDL definitions.
 */
public interface Endpoint {
	/**
	 * Returns SOAP web service location URL.
	 * @return SOAP web service location URL.
	 */
	public String getAddress();
	/**
	 * Returns a list of SOAP web service operations.
	 * @return list of SOAP web service operations.
	 */
	public List<? extends EndpointOperation> getOperations();
	/**
	 * Return a list of all soap actions in this end point
	 * @return a list of strings which are actions.
	 */
	public String[] getOperationActions();
	/**
	 * Find the operation definition with same action.
	 * @param action - the action of the operations you are looking for.
	 * @return a operation definition
	 */
	public EndpointOperation findOperation(String action);
}
