package com.ralnoro.workflow.studio.webservice.wsdl11;

import com.ibm.wsdl.util.xml.QNameUtils;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.studio.util.W3CDocumentReader;

import java.io.IOException;
import java.io.StringReader;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A class represents a WSDL part parameter.
 */
class PartParameter {
	private static String SCHEMA_TARGET_NAMESPACE_ATTR = "targetNamespace";
	
	private QName partElementQName;
	private QName partTypeQName;
	private String messageType;
	
	/**
	 * The constructor for the PartParameter
	 * @param part - the WSDL message part from one WSDL operation.
	 * @param type - WSDL message input or output. It can be either : <code>MessageParameters.INPUT_MESSAGE_TYPE</code> 
	 * or <code>MessageParameters.OUTPUT_MESSAGE_TYPE</code>
	 */
	public PartParameter(Part part, String type){
		partElementQName = part.getElementName();
		partTypeQName = part.getTypeName();
		messageType = type;
	}
	
	/**
	 * Check to see whether a <code>operand</code> can match the part parameter definition.
	 * @param operand - <code>Operand</code> object from workflow job play.
	 */
	public boolean validate(Operand operand){
		if(null == operand){
			return false;
		}
		
		String operandType = operand.getDataType();
		// Only operands of the "XML Object" data type can carry a document to match against a
		// part.
		if(!"XML Object".equals(operandType)){
			return false;
		}
		
		//if the operand its document is never been set, try to set it again.
		if(null == operand.getDocument()
				&&  null != StringUtils.trimToNull(operand.getXmlValue())){
			try {
				operand.setXmlValue(operand.getXmlValue());
			} catch (OperandFormatException e) {
				//Don't do anything here, in this method.
				//operand owner will use operand.getError() to get the errors message
			}
		}
		
		// A parsed document is matched by its root node, so the schema check below is reached only
		// when no document exists.
		Document operandDocument = operand.getDocument();
		if(null != operandDocument) {
			return validate(operandDocument.getFirstChild());
		}
		
		//if the message type is output type, it's possible the operand is created
		//during the play time, and there is no xml value set at this time.
		if(MessageParameters.OUTPUT_MESSAGE_TYPE.equals(messageType)){
			return validateSchema(operand.getSchema());
		}
		
		return false;
	}
	
	private boolean validateSchema(String schemaString){
		if(null == schemaString){
			return false;
		}
		
		Document schemaDoc = null;
		try {
			schemaDoc = W3CDocumentReader.read(new InputSource(new StringReader(schemaString)));
		} catch (IOException e) {
			//Don't do anything here, if we can't parse the schema doc's stream
			//message, the return value will be false.
			return false;
		}
		if(null == schemaDoc){
			return false;
		}
		
		
		// Reads the attribute from the schema document's root element; getAttribute gives
		// an empty string, not null, when the attribute is absent.
		String schemaTargetNamespace = schemaDoc.getDocumentElement().getAttribute(SCHEMA_TARGET_NAMESPACE_ATTR);
		if(null != schemaTargetNamespace){
			if(null != partElementQName){
				if(schemaTargetNamespace.equals(partElementQName.getNamespaceURI())){
					return true;
				}
			}
			
			if(null != partTypeQName){
				if(schemaTargetNamespace.equals(partTypeQName.getNamespaceURI())){
					return true;
				}
			}			
		}
		return false;
	}
	
	private boolean validate(Node node){
		if(null == node){
			return false;
		}
		
		// An element part must match the node's qualified name; a type part only needs the same
		// namespace, and a type with no namespace matches any node.
		if(null != partElementQName){
			return QNameUtils.matches(partElementQName, node);
		}
		
		if(null != partTypeQName){
			if(null == partTypeQName.getNamespaceURI()){
				return true;
			}
			
			return partTypeQName.getNamespaceURI().equals(node.getNamespaceURI());
		}
		
		// A part with neither element nor type name accepts any node.
		return true;
	}

}
