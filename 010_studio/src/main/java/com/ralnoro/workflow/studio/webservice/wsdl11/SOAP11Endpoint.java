/*
 * Models one SOAP 1.1 port of a WSDL definition: its location address plus the operations of the
 * port's binding. The constructor reads the address first, so a port without one fails before any
 * operation is built. It then wraps each binding operation and files it by whether it has a SOAP
 * action. Operations with an action are kept sorted and unique by action in a map. Operations
 * without one are kept in a list, so getOperations still lists them but findOperation cannot reach
 * them. Operations of another endpoint can be merged in through addEndpointOperations.
 */
package com.ralnoro.workflow.studio.webservice.wsdl11;

import com.ralnoro.workflow.studio.webservice.Endpoint;
import com.ralnoro.workflow.studio.webservice.EndpointOperation;
import com.ralnoro.workflow.studio.webservice.UnknownWSDLFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.apache.commons.lang.StringUtils;

/**
 * This class represents a SOAP 1.1 protocol end point of WSDL definition.
 */
class SOAP11Endpoint implements Endpoint{
	private String address;
	/**
	 * Keyed by trimmed SOAP action, so a second operation with the same action replaces the first;
	 * the TreeMap keeps keys in ascending order, which getOperationActions and getOperations
	 * expose.
	 */
	private Map<String, EndpointOperation> operationsWithAction;
	/**
	 * Holds operations whose action is null, in the order they were added; duplicates are all
	 * kept.
	 */
	private List<EndpointOperation> operationsWithoutAction;
	
	/**
	 * The constructor for SOAP11Endpoint, this method will extract all available
	 * operation from <code>port</code>
	 * 
	 * @param port - a WSDL port definition.
	 * @throws UnknownWSDLFormatException - if it can't extract SOAP 1.1 location address from <code>port</code>
	 */
	@SuppressWarnings("unchecked")
	public SOAP11Endpoint(Port port) throws UnknownWSDLFormatException{
		//first try to get the address from this end point.
		address = extractSOAP11Address(port);
		operationsWithAction = new TreeMap<String, EndpointOperation>();
		operationsWithoutAction = new ArrayList<EndpointOperation>();
		
		List<BindingOperation> bindingOperations = port.getBinding().getBindingOperations();
		if(null != bindingOperations){
			for(BindingOperation operation : bindingOperations){
				EndpointOperation endpointOperation = new SOAP11EndpointOperation(operation);
				addEndpointOperation(endpointOperation);
			}
		}
	}
	
	/**
	 * Null operations are ignored, and the null check on the action keeps null out of the TreeMap
	 * keys.
	 */
	public void addEndpointOperation(EndpointOperation operation){
		if(null == operation){
			return;
		}
		
		if(null != operation.getAction()){
			operationsWithAction.put(operation.getAction(), operation);
		}else{
			operationsWithoutAction.add(operation);
		}
	}
	
	/**
	 * Copies every operation of the other endpoint into this one through addEndpointOperation, so
	 * an operation from that endpoint overwrites one already here with the same action.
	 */
	public void addEndpointOperations(Endpoint endpoint){
		if(null == endpoint){
			return;
		}
		
		for(EndpointOperation operation : endpoint.getOperations()){
			addEndpointOperation(operation);
		}
	}

	public EndpointOperation findOperation(String action) {
		if(null == operationsWithAction){
			return null;
		}
		return operationsWithAction.get(action);
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns null rather than an empty array when no operation has an action; otherwise the
	 * actions come back in ascending order.
	 */
	public String[] getOperationActions() {
		if(null == operationsWithAction || operationsWithAction.isEmpty()){
			return null;
		}
		String[] actions = new String[operationsWithAction.size()];
		return operationsWithAction.keySet().toArray(actions);
	}

	/**
	 * Builds a new list on each call: actionless operations first in insertion order, then the
	 * others sorted by action; changing the list does not change this endpoint.
	 */
	public List<? extends EndpointOperation> getOperations() {
		List<EndpointOperation> operations = new ArrayList<EndpointOperation>();
		operations.addAll(operationsWithoutAction);
		operations.addAll(operationsWithAction.values());
		return operations;
	}
	
	/**
	 * Returns the first SOAPAddress whose location is non-blank after trimming; a blank location
	 * is skipped and the search goes on, and if no element qualifies the port is rejected with an
	 * exception.
	 */
	@SuppressWarnings("unchecked")
	private String extractSOAP11Address(Port port) throws UnknownWSDLFormatException{
		List<ExtensibilityElement> extensibilityElements = port.getExtensibilityElements();
		if(null != extensibilityElements){
			for(ExtensibilityElement element : extensibilityElements){
				if(element instanceof SOAPAddress){
					String addr = StringUtils.trimToNull(((SOAPAddress)element).getLocationURI());
					if(null != addr){
						return addr;
					}
				}
			}
		}
		
		throw new UnknownWSDLFormatException("Can't find SOAP 1.1 Address for the end point.");
	}
}
