package com.ralnoro.workflow.studio.webservice.wsdl11;

import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.studio.webservice.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;

/**
 * WSDL operation message parameter. It contains part parameters. This <code>Parameters</code> will
 * be valid if any one of its <code>PartParameter</code> is valid.
 * 
 * 
 */
class MessageParameters implements Parameters {
	public static final String INPUT_MESSAGE_TYPE = "input";
	public static final String OUTPUT_MESSAGE_TYPE = "output";
	
	List<PartParameter> parameters = new ArrayList<PartParameter>();
	private String messageType;
	
	/**
	 * The constructor for MessageParameters
	 * 
	 * @param message - WSDL operation input or output message.
	 * @param type - type of the operation, <code>INPUT_MESSAGE_TYPE</code> and <code>OUTPUT_MESSAGE_TYPE</code> are two known message type.
	 */
	public MessageParameters(Message message, String type){
		// The type is passed on to each part, which uses it to allow schema-only matching for
		// output messages.
		messageType = type;
		Map<String, Part> parts = message.getParts();
		// One PartParameter per message part; a message with no parts leaves the list empty, so
		// validate always returns false.
		for(Part part : parts.values()){
			parameters.add(new PartParameter(part, messageType));
		}
	}
	
	@Override
	public boolean validate(Operand operand) {
		if(null == parameters){
			return false;
		}
		
		// Any single matching part is enough; the first match wins and the remaining parts are not
		// checked.
		for(PartParameter parameter : parameters){
			if(parameter.validate(operand)){
				return true;
			}
		}
		
		return false;
	}

}
