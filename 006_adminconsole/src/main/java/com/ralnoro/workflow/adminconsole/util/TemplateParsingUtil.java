package com.ralnoro.workflow.adminconsole.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 *		Util class to retrieve values from workflow templates
 * </p>
 */
public class TemplateParsingUtil {

	/**
	 * Get process name for the process Element in displayNode element<br>
	 * Use the last label_path/label as process name
	 * @param procElem the process Element
	 * @return the process name
	 */
	public static String getProcessLabelInDisplayNode(final Element procElem) {

		// Only direct children are searched for label_path, and the first match wins.
		NodeList procChildren = procElem.getChildNodes();
		Element labelPathElem = null;

		for (int k = 0; k < procChildren.getLength(); k++) {
			Node procChildNd = procChildren.item(k);
			if (procChildNd instanceof Element) {
				Element procChildElem = (Element) procChildNd;
				if ("label_path".equals(procChildElem.getTagName())) {
					labelPathElem = procChildElem;
					break;
				}
			}
		}

		String procLabel = "";
		if (labelPathElem != null) {

			NodeList labelList = labelPathElem.getElementsByTagName("label");
			// Every label is looped over, but each one overwrites the last, so only the final
			// label is kept. Without a label_path the result is "".
			for (int k = 0; k < labelList.getLength(); k++) {
				Node labelNd = labelList.item(k);
				if (labelNd instanceof Element) {
					Element labelElm = (Element) labelNd;
					procLabel = labelElm.getTextContent();
				}
			}
		}
		return procLabel;
	}
	
	/**
	 * Parse the Label in primary.xml<br>
	 * Use the object_reference/label as label
	 * @param procElem the process Element
	 * @return the label
	 */
	public static String getLabelPathInMainXML(final Element procElem) {
		List<Element> elements = 
			getChildNodes(procElem, "sas_workflow_common:label");
		// With no label the result is "", whatever superprocesses exist.
		if (elements.size() == 0) return "";
		String label = elements.get(0).getTextContent();
		
		List<Element> superProcesses = getChildNodes(procElem, "process:superprocess");
		if (superProcesses.size() == 0) return label;
		List<Element> referenceList = getChildNodes(superProcesses.get(0), "sas_workflow_common:object_reference");
		if (referenceList.size() == 0) return label;
		String prefix = "";
		// Labels of each superprocess reference are chained in document order. For example,
		// references A and B with label C give "A -> B -> C".
		for (Element elm : referenceList) {
			NodeList list = elm.getElementsByTagName("sas_workflow_common:label");
			for (int i = 0; i < list.getLength(); i++) {
				Element labelElm = (Element) list.item(i);
				prefix = prefix + labelElm.getTextContent() + " -> ";
			}
		}
		
		return prefix + label;
	}
	

	/**
	 * Get process name for the process Element in Policy panel<br>
	 * Use the label_path as process name
	 * @param procElem the process Element
	 * @return the process name
	 */
	public static String getProcessFullLabel(final Element procElem) {

		NodeList procChildren = procElem.getChildNodes();
		Element labelPathElem = null;

		for (int k = 0; k < procChildren.getLength(); k++) {
			Node procChildNd = procChildren.item(k);
			if (procChildNd instanceof Element) {
				Element procChildElem = (Element) procChildNd;
				if ("label_path".equals(procChildElem.getTagName())) {
					labelPathElem = procChildElem;
					break;
				}
			}
		}

		// Labels are joined with " -> " between them, with no leading or trailing separator. For
		// example, Root, P and Q give "Root -> P -> Q".
		StringBuilder procLabel = new StringBuilder();
		boolean isBegin = true;
		if (labelPathElem != null) {

			NodeList labelList = labelPathElem.getElementsByTagName("label");
			for (int k = 0; k < labelList.getLength(); k++) {
				Node labelNd = labelList.item(k);
				if (labelNd instanceof Element) {
					Element labelElm = (Element) labelNd;
					if (!isBegin) {
						procLabel.append(" -> ");
					} else {
						isBegin = false;
					}
					procLabel.append(labelElm.getTextContent());
				}
			}
		}

		return procLabel.toString();
	}
	
	/**
	 * This checks whether a process has sub-processes
	 * @param procElem the process element
	 * @return whether the process has sub-processes
	 */
	public static boolean hasSubprocesses(final Element procElem) {
		List<Element> subprocesses = getChildNodes(procElem, "process:subprocesses");
		if (subprocesses.size() == 0) return false;
		// A subprocesses element with no object_reference children counts as having no
		// sub-processes.
		return getChildNodes(subprocesses.get(0), "sas_workflow_common:object_reference").size() > 0;
	}
	
	/**
	 * Return the Element's children with certain node name
	 * @param element the document element
	 * @param nodeName the node name 
	 * @return the list of node matching the node name
	 */
    public static List<Element> getChildNodes(final Element element, final String nodeName) {      
        // Only direct element children are matched, by exact tag name including any prefix; nested
        // elements are never returned.
        NodeList nodeList = element.getChildNodes();
        List<Element> result = new ArrayList<Element>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node nd = nodeList.item(i);
            if (nd instanceof Element) {
                Element elm = (Element) nd;
                if (nodeName.equals(elm.getTagName())) {
                    result.add(elm);
                }
            }
        }
        return result;
    }
    
    /**
     * Escape XML special characters in the value and replace line breaks with spaces
     * @param value the string to be encoded
     * @return the encoded string
     */
    public static String encode(String value) {
    	if (value == null) {
    		return "";
    	}
		// The ampersand must be escaped first; otherwise the entities added by the later
		// replacements would be escaped a second time.
		value = value.replace("&", "&amp;");
		value = value.replace("\"", "&quot;");
		value = value.replace(">", "&gt;");
		value = value.replace("<", "&lt;");
		// Line breaks become spaces so the value stays on one line inside an attribute.
		value = value.replace("\n", " ");
		value = value.replace("\r", " ");
		return value;
	}
}
