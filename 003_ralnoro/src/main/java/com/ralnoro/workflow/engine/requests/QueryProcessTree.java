/*
 * Request for a process and the tree below it. The setters store primitive flags and the depth as
 * boxed parameters, and toXML writes the request as a process_object_query_tree element carrying
 * the token, the useLabelPaths flag and one parameter child per stored parameter.
 */
package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.xml.XMLObject;

import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;

/**
 * A request for a process and the tree of objects below it.
 */
public class QueryProcessTree extends Get {

	private static final long serialVersionUID = 2417004314380359713L;

	public static final String REQUEST_NAME = "process_object_query_tree";

	/**
	 * Kept outside the parameter map, so toXML writes it as an attribute rather than as a
	 * parameter element.
	 */
	protected String authenticationToken;

	public QueryProcessTree(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}

	/**
	 * Primitive arguments are always boxed, so these flags stay stored even when false.
	 */
	public void setDefinitionTreeOnly(boolean value) {
		setParameter("definitionTreeOnly", Boolean.valueOf(value));
	}

	public void setDepth(int depth) {
		setParameter("depth", Integer.valueOf(depth));
	}

	public void setIncludeOperands(boolean value) {
		setParameter("includeOperands", Boolean.valueOf(value));
	}

	public void setIncludePolicies(boolean value) {
		setParameter("includePolicies", Boolean.valueOf(value));
	}

	public void setIncludeStatuses(boolean value) {
		setParameter("includeStatuses", Boolean.valueOf(value));
	}

	public void setIncludeSuperprocess(boolean value) {
		setParameter("includeSuperprocess", Boolean.valueOf(value));
	}

	/**
	 * @return the request as XML: a request element with the token and a parameter element for each parameter
	 */
	public XMLObject toXML() {
		Element request = new Element(REQUEST_NAME);
		// With a null token the attribute is left out.
		if (null != authenticationToken) {
			request.setAttribute("token", authenticationToken);
		}
		request.setAttribute("useLabelPaths", String.valueOf(isUseLabelPaths()));
		// Copying into a TreeMap sorts the parameters by name, so the same request always yields
		// the same element order.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(parameters).entrySet()) {
			Element parameter = new Element("parameter");
			parameter.setAttribute("name", entry.getKey());
			Object value = entry.getValue();
			// A Class value is written as its class name; anything else, including a collection,
			// as its String.valueOf text.
			parameter.setText((value instanceof Class) ? ((Class) value).getName() : String.valueOf(value));
			request.addContent(parameter);
		}
		return new XMLObject(request);
	}
}
