package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.mediation.Policy;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This encapsulates the parameters passed as meta data to a 
 * Navigator policy script.  These parameters consisted of a list of
 * name/value pairs.  That list is stored as XML and attached to the policy
 * as a client attribute, 'policyMetaData'.  
 * 
 * Here, the parameters are parsed out and stored in a Map on the
 * instance for later retrieval.
 */
public class PolicyParameters extends DefaultHandler {
	
	private static Logger logger = Logger.getLogger(PolicyParameters.class);
	
	protected Map<String, String> parameters;
	
	protected String name;
	
	protected StringBuffer charBuffer;

	/**
	 * Contructor.
	 */
	public PolicyParameters () {
	}
	
	/**
	 * Allows the instance to be primed.  This will parse out the
	 * policy parameters and store for later retrieval.
	 * 
	 * @param policy
	 */
	public void loadParameters (Policy policy) {
		// Each call starts from an empty map, so parameters from an earlier load never survive a
		// reload, even when the metadata below is missing.
		parameters = new HashMap<String, String> ();
		// Blank or whitespace-only metadata counts as missing, leaving an empty map rather than a
		// null one.
		String xml = StringUtils.trimToNull(policy.getAttribute ("policyMetaData"));
		if (null == xml) { 
			logger.error ("Did not find policyMetaData");
			return;
		}
		StringReader sr = null;
		try {
			// Any parse failure below is only logged; pairs read before the error stay in the map
			// and the rest are lost.
			SAXParserFactory factory = SAXParserFactory.newInstance ();
			// the parameter list never needs external entities
			factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			// External parameter entities are turned off as well, so the parse never reads outside
			// the string.
			factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser ();
			sr = new StringReader (xml);
			// This instance is the handler, so the parse fills the map through the callbacks
			// below; one instance should not parse two documents at once.
			parser.parse (new InputSource (sr), this);
		}
		catch (IOException e) {
			logger.error ("Couldn't parse policy parameters", e);
		}
		catch (ParserConfigurationException e) {
			logger.error ("Couldn't parse policy parameters: problem with parser configuration", e);
		}
		catch (SAXException e) {
			logger.error ("Couldn't parse policy parameters", e);
		}
		catch (FactoryConfigurationError e) {
			logger.error ("Couldn't parse policy parameters: problem with parser factory configuration", e);
		}
		finally {
			IOUtils.closeQuietly(sr);
		}
	}
	
	/**
	 * This will access the policy parameters structure and
	 * return the parameter value for the name queried in the
	 * key.  The name in the key is case sensitive.
	 * 
	 * @param key
	 * @return
	 */
	public String getParameter (String key) {
		// Null only before loadParameters has run; after it the map always exists, possibly empty.
		if (null == this.parameters)
			return null;
		return this.parameters.get(key);
	}

	/**
	 * This is implemened in order to process, piece-meal, the
	 * XML containing the policy parameters.
     * 
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Element names are matched on the qualified name, so a prefixed element such as p:name is
        // not picked up.
        if (qName.equals("name")) {
        	charBuffer = new StringBuffer (50);
        }
        else if (qName.equals("value")) {
        	charBuffer = new StringBuffer (50);
        }
        else {
        	// Any other element stops collection, so text of nested or sibling elements never ends
        	// up in a name or value.
        	charBuffer = null;
        }
    }
    
    /**
	 * This is implemened in order to process, piece-meal, the
	 * XML containing the policy parameters.
     * 
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
    	// The parser may split one text node across several calls, so text is appended instead of
    	// assigned.
    	if (null != charBuffer) {
            charBuffer.append(ch, start, length);
    	}
    }
    
    /**
	 * This is implemened in order to process, piece-meal, the
	 * XML containing the policy parameters.
     * 
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("name")) {
        	name = charBuffer.toString();
        	charBuffer = null;
        }
        else if (qName.equals("value")) {
        	// A value pairs with the most recent name; a repeated name overwrites the earlier
        	// value, and a value before any name is stored under a null key.
        	parameters.put(name, charBuffer.toString());
            charBuffer = null;
        }
    }
    
    /**
     * Returns the size of the parameter list.
     * 
     * @return
     */
    public int getSize () {
    	return null == parameters ? 0 : parameters.size();
    }
    
    /**
     * Returns the number of parameter keys that start
     * with the given pattern.
     * 
     * @param pattern
     * @return
     */
    public int countKeysStartsWith (String pattern) {
    	int count = 0;
    	if (null == parameters)
    		return 0;
    	// Matching is a case-sensitive prefix test; an empty pattern counts every key.
    	Iterator<String> iter = parameters.keySet().iterator ();
    	while (iter.hasNext ()) {
    		String key = iter.next ();
    		if (key.startsWith(pattern, 0))
    			count++;
    	}
    	return count;
    }

	/**
	 * This takes a parameter name and attempts to get the
	 * value associated to that key and construct a LabelPath
	 * object from the current path available from the lookup.  
	 * It presumes that the current path with the parm is part
	 * of a process variable on this process.
	 *    
	 * @param parameterKey
	 * @param processId
	 * @param type
	 * @return
	 */
	public LabelPath constructLabelPathFromParameter (String parameterKey, String processId, 
			int type) {
		LabelPath lp = null;
		// Unlike the getters, this one needs loadParameters to have run first, or the map is null.
		if (parameters.isEmpty() || null == parameterKey)
			return null;
		String value = parameters.get(parameterKey);
		if (null == value)
			return null;
		try {
			// Everything before the first dot is dropped and the dot itself is kept; for "a.b.c"
			// value becomes ".b.c". A value with no dot makes indexOf return -1 and substring
			// throw, which ends in null.
			value = value.substring(value.indexOf("."));
		}
		catch (Exception e) {
			logger.error ("Error getting the currentNode substring",e);
			return null;
		}
		String typeName = null;
		// A type other than 3, 4, 5 or 6 leaves typeName null, so the path starts with the text
		// "null:".
		if (type == 3)
			typeName = "process";
		else if (type == 6)
			typeName = "policy";
		else if (type == 4)
			typeName = "operand";
		else if (type == 5)
			typeName = "status";
		try {
			lp = new LabelPath (typeName + ":" + "//" + processId + "/" + value);
		} catch (LabelPathFormatException e1) {
			logger.error("Error constructing the label path",e1);
		}
		// Null when the path string is rejected.
		return lp;
	}
    
}
