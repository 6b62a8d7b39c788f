package com.ralnoro.workflow.studio.webservice;

/**
 * A interface that represents a WSDL operation of an endpoint.
 */
public interface EndpointOperation {
	/**
	 * Return soap action for this web service operation.
	 * @return soap action for this web service operation.
	 */
	public String getAction();
	
	/**
	 * Returns operation name.
	 * @return operation name.
	 */
	public String getName();
	
	/**
	 * Returns input parameters for this operation.
	 * @return input parameters for this operation.
	 */
	public Parameters getInput();
	
	/**
	 * Returns output parameters for this operation.
	 * @return output parameters for this operation.
	 */
	public Parameters getOutput();
}
