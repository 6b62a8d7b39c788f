/*
 * Captures one binding operation of a SOAP 1.1 port: its name, its SOAP action and validators for
 * its input and output messages. Every value is read once in the constructor from the binding
 * operation and its port type operation, and the getters just return those fields.
 */
package com.ralnoro.workflow.studio.webservice.wsdl11;

import com.ralnoro.workflow.studio.webservice.EndpointOperation;
import com.ralnoro.workflow.studio.webservice.Parameters;

import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPOperation;

import org.apache.commons.lang.StringUtils;

/**
 * This is a class that represents a operation under a <code>Endpoint</code>.
 */
class SOAP11EndpointOperation implements EndpointOperation {
	
	private String action;
	private String name;
	private Parameters input;
	private Parameters output;
	
	/**
	 * This constructor will parse the <code>bindingOperation</code> and save the
	 * WSDL defined parameters.
	 * 
	 * @param bindingOperation<br> WSDL binding definitions,is for operation's action.
	 */
    public SOAP11EndpointOperation(BindingOperation bindingOperation){
    	// Null when no SOAP action is given or it is blank, which makes SOAP11Endpoint file this
    	// operation as actionless.
    	action = extractSOAP11Action(bindingOperation);
    	name = bindingOperation.getName();
    	
		// Messages come from the abstract port type operation, not the binding; a missing input or
		// output, or one without a message, leaves that field null, so callers of getInput and
		// getOutput must handle null.
		Operation portTypeOperation = bindingOperation.getOperation();
		Input messageInput = portTypeOperation.getInput();
		if(null != messageInput && null != messageInput.getMessage()){
	        input = new MessageParameters(messageInput.getMessage(), MessageParameters.INPUT_MESSAGE_TYPE);
		}
		Output messageOutput = portTypeOperation.getOutput();
		if(null != messageOutput && null != messageOutput.getMessage()){
			output = new MessageParameters(messageOutput.getMessage(), MessageParameters.OUTPUT_MESSAGE_TYPE);
		}
    }

    public String getAction() {
		return action;
	}

	public Parameters getInput() {
		return input;
	}

	public String getName() {
		return name;
	}

	public Parameters getOutput() {
		return output;
	}
	
	/**
	 * Only the first SOAPOperation element is considered: if its action is blank the result is
	 * null, even when a later SOAPOperation carries one.
	 */
	@SuppressWarnings("unchecked")
	private String extractSOAP11Action(BindingOperation bindingOperation){
		List<ExtensibilityElement> extensibilityElements = bindingOperation.getExtensibilityElements(); 
		if(null != extensibilityElements){
			for(ExtensibilityElement element : extensibilityElements){
				if(element instanceof SOAPOperation){
					return StringUtils.trimToNull(((SOAPOperation)element).getSoapActionURI());
				}
			}
		}
		
		return null;
	}

}
