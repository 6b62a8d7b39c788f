/*
 * Static helpers that turn workflow client objects (tasks, data objects, process definitions) into
 * strings and ProcessDTO fields, and that build or serialize small XML outputs. Dates are carried
 * as epoch-millisecond strings: toString(Date) writes them, toDate reads them back, and the empty
 * string stands for no date. copyProcValues combines several of these helpers, taking a task's
 * type from getType and its dates from toString(Date). "Empty" means null or whitespace-only, as
 * isEmpty decides.
 */
package com.ralnoro.workflow.adminconsole.util;

import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;

import java.io.StringWriter;
import java.util.Date;
import java.util.Map;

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
private static final Log log = LogFactory.getLog(WorkflowAdminUtils.class);
	
    public static String getType(Task task) {
        // An explicit Type attribute other than "subprocess" is returned unchanged. A missing
        // Type, or "subprocess" in any case, is resolved from the subtasks, so a task marked
        // "Subprocess" with no subtasks is reported as "activity".
        String type = task.getAttribute("Type");
        if (null == type || "subprocess".equalsIgnoreCase(type)) {
        	Map<?,?> subTask =task.getSubtasks();
        	
            if (subTask != null && subTask.size() > 0) {
                type = "subprocess";
            } else {
                type = "activity";
            }
        }
        return type;
    }

    public static boolean isEmpty(String str) {
        return (str == null || str.trim().length() == 0);
    }
    
    public static String getText(DataObject dataObject) {
    	String text = "";
		try {
			// Each case yields null rather than a string when the typed value is missing. If a
			// getter throws DataFormatException, the result becomes ">" followed by the type and
			// the object's own text, so callers may receive that marker instead of a value.
			switch (dataObject.getType()) {
			case NUMBER:
				text = dataObject.getNumber() != null ? dataObject.getNumber().toString() : null;
				break;
			case TEXT:
				text = dataObject.getText();
				break;
			case DATE:
				text = dataObject.getDate() != null ? dataObject.getDate().toString() : null;
				break;
			case EMAIL:
				text = dataObject.getEmail() != null ? dataObject.getEmail() : null;
				break;
			case ITEM_LIST:
				text = dataObject.getItemList() != null ? dataObject.getItemList().toString() : null;
				break;
			case URL:
				text = dataObject.getURL() != null ? dataObject.getURL().toString() : null;
				break;
			case XML_OBJECT:
				text = dataObject.getXMLValue() != null ? dataObject.getXMLValue() : null;
				break;
			default: 
				text = dataObject.getText();
				break;
			}
		} catch (DataFormatException dfe) {
			text = ">" + dataObject.getType() + ":" + dataObject.toString();
		} 
		
		return text;
    }
    
    
    /**
     * The overload is chosen by static type, so a Date held in a variable of type Object gets its
     * Date.toString text here, not the millisecond form.
     */
    public static String toString(Object d) {
        return (d == null) ? "" : d.toString();
    }
    
    public static String toString(Date d) {    	
        if(d != null) {
            return Long.toString(d.getTime());
        } else {
            return "";
        }
    }
    public static void copyProcValues(Task task, String templateName, ProcessDTO procDTO) {
    	procDTO.setWorkflowId(task.getId());

    	String version = task.getVersion();
        version =  (version == null) ? "1.0":version;
    	
        procDTO.setTemplateName(templateName);
        procDTO.setVersion(version);
        procDTO.setType(getType(task));
        procDTO.setLabel(task.getLabel());
        // TERMINATED and FINISHED both map to "finished", STARTED maps to "started", and every
        // other state stays "unstarted".
        String state = "unstarted";
        switch (task.getState()) {
        
	        case TERMINATED:
	        case FINISHED:
	            state = "finished";
	            break;
	        case STARTED:
	            state = "started";
	            break;
	        default:break;
        }
        procDTO.setState(state);
        String description = task.getDescription();
        if(description == null)
        	description = "";
        procDTO.setDescription(description);
        procDTO.setStartDate(toString(task.getStartDate()));
        // Only a running task skips the end date. An unstarted task still gets one, which is ""
        // when getEndDate returns null.
        if (task.getState() != TaskInfo.TaskState.STARTED)
        	procDTO.setEndDate(toString(task.getEndDate()));
    }
    
    public static String toString(Document doc) throws Exception {
        TransformerFactory transfac = TransformerFactory.newInstance();
        Transformer trans = transfac.newTransformer();
        trans.setOutputProperty(OutputKeys.METHOD, "xml");
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(2));

        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        // Only the document element is handed to the transformer, and the output is indented by
        // two spaces.
        DOMSource source = new DOMSource(doc.getDocumentElement());
        trans.transform(source, result);
        return sw.toString();
    }
    
    public static String genFullName(String prefix, String name) {
        // A null side is dropped rather than printed: ("Root", "Review") gives "Root -> Review",
        // (null, "Review") gives "Review", and two nulls give null.
        if (name == null) {
            return prefix;
        }
        if (prefix == null) {
            return name;
        }
        return prefix + " -> " + name;
    }
    
	public static String genNoTemplateXMLMessage(String rootProcIdStr, ProcessDefinitionInfo procDefinition) {

    	String templateName = procDefinition.getLabel();
		String ver = procDefinition.getVersion();
        ver =  (ver == null) ? "1.0":ver;
		String status = "notemplate";
		// Produces a single self-closing process_plan element with status "notemplate", carrying
		// the definition's label, its version (defaulting to "1.0") and the given id, all encoded.
		String returnXML = 
			new StringBuilder()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
				.append("<process_plan")
				.append(" status=\"").append(status).append("\"")
				.append(" templateName=\"").append(TemplateParsingUtil.encode(templateName)).append("\" ")
				.append("version=\"").append(TemplateParsingUtil.encode(ver)).append("\" ")
				.append("id=\"").append(TemplateParsingUtil.encode(rootProcIdStr)).append("\" ")
				.append("/>")
			.toString();
		
		log.debug(returnXML);
	    return returnXML;		
	}
	
	public static Date toDate(String dateStr) {
		// Blank input returns null; any other text must be a millisecond count, or Long.parseLong
		// throws NumberFormatException.
		if (isEmpty(dateStr))
			return null;
		else
			return new Date(Long.parseLong(dateStr));
	}

    public static void setElementAttribute(Element elm, String attributeName, String value) {
        // Blank values leave the attribute absent instead of writing an empty one.
        if (!isEmpty(value)) {
            elm.setAttribute(attributeName, value);
        }
    }

    public static String getTypeString(DataObject dataObj) {
        // The returned names are the ones DataObjectTypeParser maps to label keys, and any type
        // not listed gives null.
        switch (dataObj.getType()) {
            case NUMBER:
            	return "Number";
            case DATE:
                return "Date";
            case EMAIL:
                return "Email";
            case ITEM_LIST:
                return "ItemList";
            case URL:
                return "URL";
            case XML_OBJECT:
                return "XML Object";
            case TEXT:
            	return "Text";
            default:
            		return null;
        }
    }
}
