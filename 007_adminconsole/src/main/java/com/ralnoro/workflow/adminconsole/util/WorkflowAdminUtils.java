/*
 * Static helpers that copy an engine Process into a ProcessDTO and turn values into strings for
 * the console. copyProcValues uses getType and the toString overloads to fill DTO fields, and
 * dates travel as epoch-millisecond strings that toDate turns back into a Date. Other helpers
 * serialize a DOM document with indentation, build a one-element XML reply for a process that has
 * no template, and join names for display.
 */
package com.ralnoro.workflow.adminconsole.util;

import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;

import java.io.StringWriter;
import java.util.Date;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkflowAdminUtils {

	private static final Log log = LogFactory
			.getLog(WorkflowAdminUtils.class);

	/**
	 * Keeps any explicit Type attribute other than "subprocess", compared ignoring case. A missing
	 * type or "subprocess" is recomputed from the children: for example "SubProcess" with no
	 * subprocesses becomes "activity", and null with two becomes "subprocess".
	 */
	public static String getType(
			com.ralnoro.workflow.engine.mediation.Process proc) {
		String type = proc.getAttribute("Type");
		if (type == null || "subprocess".equalsIgnoreCase(type)) {
			Set<?> subProcesses = proc.getSubprocesses();
			if (subProcesses != null && subProcesses.size() > 0) {
				type = "subprocess";
			} else {
				type = "activity";
			}
		}
		return type;
	}
	
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Number and Date operands with a null value yield null, not the empty string.
	 */
	public static String getText(Operand operand) {
		String text = "";
		String dataType = null;
		dataType = operand.getDataType();
		if (dataType != null) {
			if (dataType.equals("Number")) {
				text = operand.getNumber() != null ? operand.getNumber()
						.toString() : null;
			} else if (dataType.equals("Date")) {
				text = operand.getDate() != null ? operand.getDate().toString()
						: null;
			} else {
				try {
					text = operand.getText();
				} catch (Exception e) {
					// If reading the text fails, the result marks the failure with '>' and the
					// data type ahead of the operand's own string form, rather than throwing.
					text = ">" + dataType + ":" + operand.toString();
				}
			}
		} else {
			text = operand.toString();
		}
		return text;
	}
	
	public static String toString(Object d) {
		return d == null ? "": d.toString();
	}

	/**
	 * Writes milliseconds since the epoch, for example 1000 for a Date one second after it; toDate
	 * reads this form back. Callers reach this overload only when the argument's static type is
	 * Date.
	 */
	public static String toString(Date d) {
		return d != null ? Long.toString(d.getTime()) : "";
	}

	public static void copyProcValues(com.ralnoro.workflow.engine.mediation.Process proc, String templateName, ProcessDTO procDTO) throws WorkflowException {
			
			//Set workflowid 
			procDTO.setWorkflowId(proc.getId());
			
			// Retrieve Version.
			String version = proc.getVersion();
			version = (version == null) ? "1.0" : version;
			
			
			procDTO.setTemplateName(templateName);
			procDTO.setVersion(version);
			
			// The stored type follows getType's rules, so a missing Type attribute becomes
			// "subprocess" or "activity".
			procDTO.setType(WorkflowAdminUtils.getType(proc));
			
			
			procDTO.setLabel(proc.getLabel());
			
			// State codes: 2 is started, 3 and 4 are finished, anything else is unstarted.
			String state = "unstarted";

			int wfState = proc.getState();
			switch (wfState) {
			case 2:
				state = "started";
				break;
			case 3:
			case 4:
				state = "finished";
				break;
			default:
				break;
			}
			procDTO.setState( state  );

			String description = proc.getDescription();
			description = description != null ? description : "";
			procDTO.setDescription( description );
			
			// Also need to set the other attributes.
			procDTO.setStartDate( WorkflowAdminUtils.toString(proc.getStartDate()) );
			// A started process (state 2) gets no end date, so the DTO keeps whatever end date it
			// already held.
			if (proc.getState() != 2) {
				procDTO.setEndDate( WorkflowAdminUtils.toString(proc.getEndDate()) );
			}
			
			procDTO.setScheduledDate( WorkflowAdminUtils.toString(proc.getScheduledDate()) );
			procDTO.setDueDate( WorkflowAdminUtils.toString(proc.getDueDate()) );
			procDTO.setScheduleTimer( WorkflowAdminUtils.toString(proc.getScheduleTimer()) );

		}

	/**
	 * Serializes only the document element's subtree, indented by two spaces; the indent-amount
	 * key is a property specific to the Apache XSLT processor. Any transformer failure is passed
	 * on to the caller.
	 */
	public static String toString(Document doc) throws Exception {
		TransformerFactory transfac = TransformerFactory.newInstance();
		Transformer trans = transfac.newTransformer();

		trans.setOutputProperty(OutputKeys.METHOD, "xml");

		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		trans.setOutputProperty(
				"{http://xml.apache.org/xslt}indent-amount", Integer
						.toString( 2 ));

		// create string from xml Document.
		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);
		DOMSource source = new DOMSource(doc.getDocumentElement());
		trans.transform(source, result);

		String xmlString = sw.toString();
		return xmlString;
	}
	
	/**
	 * Joins as "prefix -> name", for example "Order" and "Review" give "Order -> Review"; a null
	 * part returns the other one, and if both are null the result is null.
	 */
	public static String genFullName(String prefix, String name) {
		if (name == null) {
			return prefix;
		}
		if ( prefix == null){
			return name;
		}
		
		return prefix + " -> " + name;
	}
	
	
	
	/**
	 * Returns one empty process_plan element with status "notemplate", its version defaulting to
	 * "1.0" as in copyProcValues, and logs it at debug level.
	 */
	public static  String genNoTemplateXMLMessage(String rootProcIdStr, com.ralnoro.workflow.engine.mediation.Process procDefinition) {
		
		String ver = procDefinition.getVersion();
		ver = (ver == null) ? "1.0" : ver;
		
		String returnXML = 
			new StringBuilder()
					.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><process_plan status=\"notemplate\" templateName=\"")
					.append( TemplateParsingUtil.encode(procDefinition.getLabel()) )
					.append(  "\" ")
					.append( "version=\"" + TemplateParsingUtil.encode(ver) + "\" " )
					.append( "id=\"" + TemplateParsingUtil.encode(rootProcIdStr) + "\" " )
					.append( "/>")
					.toString();
		log.debug(returnXML);
		return returnXML;
	}
	
	/**
	 * Parses the epoch-millisecond form written by toString(Date); blank or null input gives null,
	 * and any other text that is not a long throws NumberFormatException.
	 */
	public static Date toDate(String dateStr) {
		if ( isEmpty(dateStr) ) {
			return null;
		}
		
		return new Date( Long.parseLong(dateStr) );
	}
	
	/**
	 * A null or blank value leaves the element as it is; an attribute that already exists is kept,
	 * not removed.
	 */
	public static void setElementAttribute(Element elm, String attributeName, String value) {
		if ( !isEmpty(value) ) {
			elm.setAttribute(attributeName, value );
		}
	}
}
