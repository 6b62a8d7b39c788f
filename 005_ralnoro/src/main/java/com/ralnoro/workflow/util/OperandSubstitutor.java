package com.ralnoro.workflow.util;

import com.ralnoro.text.NLFormats;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Replaces the <code>${data object}</code> tokens in a policy parameter with the
 * values of the data objects. A token names a data object by its label, found in
 * the policy's process or its ancestors, or by a path relative to the policy
 * (<code>./label</code>, <code>../label</code>). Dates are written in the long date
 * format of the workflow and numbers in its locale.
 */
public class OperandSubstitutor {

	private static final Logger logger = Logger.getLogger(OperandSubstitutor.class);

	private final Navigator navigator;
	private String contents;
	private String replacedString;
	/**
	 * Both flags start false, so values are inserted as they are unless a caller turns escaping or
	 * encoding on.
	 */
	private boolean escapeXML = false;
	private boolean encodeDataObjects = false;

	public OperandSubstitutor(Navigator navigator, String contents) {
		this.navigator = navigator;
		setContents(contents);
	}

	/**
	 * Sets the text to replace the tokens of; the result of an earlier replacement is dropped.
	 */
	public void setContents(String contents) {
		this.contents = contents;
		// The replaced string starts as the text, so getReplacedString returns it unchanged until
		// a replacement succeeds.
		this.replacedString = contents;
	}

	/**
	 * @return true if the text holds tokens
	 */
	public boolean hasTokens() {
		// The text is parsed afresh on each call.
		return !new Template(contents).keySet().isEmpty();
	}

	/**
	 * @param value true to escape the values for XML
	 */
	public void escapeXML(boolean value) {
		escapeXML = value;
	}

	/**
	 * @param value true to URL-encode the values
	 */
	public void encodeDataObjects(boolean value) {
		encodeDataObjects = value;
	}

	/**
	 * Replaces the tokens with the values of their data objects.
	 * @return false if a data object could not be found; the text is then left as it was
	 */
	public boolean replaceOperands() {
		Template template = new Template(contents);
		// Values are collected first and applied only once every token has resolved. A failure
		// therefore leaves the earlier result in place.
		Map<String, String> values = new HashMap<String, String>();
		try {
			for (String key : template.keySet()) {
				Operand operand = find(key);
				if (null == operand) {
					logger.error("Could not find data object '" + key + "'");
					return false;
				}
				values.put(key, encode(value(operand)));
			}
		} catch (Exception e) {
			logger.error("Could not replace the data objects of '" + contents + "'", e);
			return false;
		}
		replacedString = template.replace(values);
		return true;
	}

	/**
	 * @return the text with the tokens replaced, or the text as set when nothing was replaced; an
	 *         empty string for no text
	 */
	public String getReplacedString() {
		return (null == replacedString) ? "" : replacedString;
	}

	private Operand find(String key) throws Exception {
		// An explicit relative path is looked up only where it points, with no ancestor search. If
		// it is missing, find throws and replaceOperands returns false.
		if (key.startsWith("./") || key.startsWith("../")) {
			return navigator.getOperand(navigator.getRelativeLabelPath(key));
		}
		// a label is looked for in the policy's process, then in each ancestor
		String prefix = "../";
		Process process = navigator.getCurrentProcess();
		while (null != process) {
			LabelPath path = navigator.getRelativeLabelPath(prefix + key);
			Operand operand = null;
			try {
				operand = (null == path) ? null : navigator.getOperand(path);
			} catch (Exception e) {
				// A failure at one level counts as not found, so the search goes on to the parent.
				operand = null;
			}
			if (null != operand) {
				return operand;
			}
			prefix += "../";
			// The search ends after the root process, which has no parent.
			process = (null == process.getParent()) ? null
					: (Process) WorkflowServiceUtil.getEngineService().get(process.getParent());
		}
		return null;
	}

	private String value(Operand operand) throws Exception {
		String dataType = operand.getDataType();
		// Every data type other than Date and Number is written as text, and null text becomes
		// empty.
		if (!"Date".equals(dataType) && !"Number".equals(dataType)) {
			String text = operand.getText();
			return (null == text) ? "" : text;
		}
		// Numbers and dates are formatted with the locale and formats of the root process, not
		// those of the policy's own process.
		Process root = (Process) WorkflowServiceUtil.getEngineService().get(
				navigator.getCurrentProcess().getRootProcess());
		if ("Number".equals(dataType)) {
			return (null == operand.getNumber()) ? "" : DateNumberUtil.format(operand.getNumber(), root);
		}
		if (null == operand.getDate()) {
			return "";
		}
		java.util.Locale locale = DateNumberUtil.getLocale(root);
		// The long date pattern comes from an attribute of the root process and is localized for
		// that locale.
		return new SimpleDateFormat(NLFormats.getPattern(root.getAttribute("_SAS_WF_FORMAT_LONG_DATE"), locale), locale)
				.format(operand.getDate());
	}

	private String encode(String value) throws UnsupportedEncodingException {
		// XML escaping comes before URL encoding. With both on, "&" becomes "&amp;" and then
		// "%26amp%3B", and a space becomes "+".
		if (escapeXML) {
			value = StringEscapeUtils.escapeXml(value);
		}
		if (encodeDataObjects) {
			// UTF-8 is always supported by Java, so the declared UnsupportedEncodingException is
			// not expected here.
			value = URLEncoder.encode(value, "UTF-8");
		}
		return value;
	}
}
