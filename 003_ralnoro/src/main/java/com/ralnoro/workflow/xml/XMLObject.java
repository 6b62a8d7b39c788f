package com.ralnoro.workflow.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XMLObject holds either a String of XML or the JDOM Document for that XML.
 * It can be converted from one form to the other as needed.
 * This is a wrapper for different XML parsing objects that might be
 * needed by different implementation
 */
public class XMLObject implements Serializable {

	private static final String UTF_8 = "UTF-8";

	private static final long serialVersionUID = 1557262467360288990L;

	protected String stringValue = null;
	protected Element jdomElement = null;
	protected Document jdomDocument = null;
	protected JDOMException jdomException = null;

    private static final String LINESEP =
        System.getProperty( "line.separator" );
		
	/**
	 * Constructor around an XML string.
	 * The JDOM document will be created lazily
	 * @param text the text of the XML document
	 */
	public XMLObject(String text) {
		stringValue = text;
		jdomDocument = null;
	}

	/**
	 * Constructor around a JDOM document.
	 * The string text will be created lazily
	 * @param document a JDOM document to wrap
	 */
	public XMLObject(Document document) {
		jdomDocument = document;
		stringValue = null;
	}

	/**
	 * Constructor around a JDOM element.
	 * The string text and document will be created lazily
	 * @param element a JDOM element to wrap
	 */
	public XMLObject(Element element) {
		// An element wrapped here is put into a Document only when one is needed.
		jdomElement = element;
		stringValue = null;
	}

	/**
	 * Returns the XML text.
	 * If necessary, it makes the text from the JDOM document
	 * @return the XML text
	 */
	@Override
	public String toString() {
		// if we've got the string value and no document - return it
		if (null != stringValue && null == jdomDocument) {
			return stringValue;
		}

		if (null == jdomDocument && null != jdomElement) {
			// Wrapping the element attaches it to a new Document. After that, toElement returns
			// clones.
			jdomDocument = new Document(jdomElement);
		}
		if (null == jdomDocument) {
			return "";
		} else {
			// serialize the document into the string value
			XMLOutputter outputter = new XMLOutputter();
			ByteArrayOutputStream bytes = null;
			try {
				bytes = new ByteArrayOutputStream();
				try {
					outputter.output(jdomDocument, bytes);
				}  catch (IOException e) {
					// A serialization failure returns an empty string and leaves any earlier
					// cached text unchanged.
					return "";
				}
				try {
					// Decoding as UTF-8 matches the XMLOutputter's default encoding. The platform
					// default is only a fallback.
					stringValue = bytes.toString(UTF_8);
				} catch (java.io.UnsupportedEncodingException e) {
					stringValue = bytes.toString();
				}
			} finally {
				IOUtils.closeQuietly(bytes);
			}
			return stringValue;
		}
	}

	/**
	 * Returns a formatted version of the XML text.
	 * If the document cannot be parsed it appends the text
	 * 	to an error message
	 * @return the XML text
	 */
    public String prettyString() {
        XMLOutputter outputter = new XMLOutputter( Format.getPrettyFormat() );
		Document doc = toDocument();
		if (null == doc) {
			// When parsing fails, the raw text is still shown, after the message, so the caller
			// can see what failed.
			return ("Couldn't parse XML" + LINESEP  + toString());
		} else {
        	return(outputter.outputString(doc));
		}
    }

    /**
     * Converts the XML text into a JDOM document.
     * Note that JDOM elements are not thread safe.
     * @return the JDOM document representation of the XML text or null
     * 	if text isn't valid XML. 
     * The exception is stored in getJDOMException
     */
    public Document toDocument() {
		if (null == jdomDocument && null != jdomElement) {
			jdomDocument = new Document(jdomElement);
		}
		if (null != jdomDocument) {
			return(jdomDocument);
		} else {
        	// Each parse attempt clears the error stored by the previous one.
        	jdomException = null;
			try {
				if (null == stringValue) {
					throw new JDOMException("XML string was null");
				}
				SAXBuilder builder = new SAXBuilder( false );
				// Rejecting DOCTYPE declarations stops DTDs and external entities from being
				// processed during parsing.
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				InputStream is = null;
				try {
					is = new ByteArrayInputStream(stringValue.getBytes(UTF_8));
					jdomDocument = builder.build( is );
					if  (null == jdomDocument) {
						throw new JDOMException("could not parse XML: '"+stringValue +"'.");
					}
				} catch (java.io.UnsupportedEncodingException e) {
					// This is rethrown as IOException so the outer catch sets the document to
					// null. Unlike JDOMException, it does not set jdomException.
					throw new IOException("Unsupported Encoding Exception for UTF-8");
				} finally {
					IOUtils.closeQuietly(is);
				}
			} catch (JDOMException e) {
				jdomDocument = null;
				jdomException = e; 
			} catch (IOException e) {
				jdomDocument = null;
			}
			return(jdomDocument);
		}
    }

    /**
     * Returns the root JDOM element of the XML text.
     * Note that JDOM elements are not thread safe
     * so the element is cloned when it is attached to a parent.
     * @return the root JDOM element of the XML text or null
     * 	if text isn't valid xml. The exception is stored in getJDOMException
     */
    public Element toElement() {
		if (null != jdomElement) {
			// An element with no parent is returned as it is. An attached element is cloned so the
			// caller gets one it can attach elsewhere.
			if (null == jdomElement.getParent()) {
				return(jdomElement);
			} else {
				return((Element)jdomElement.clone());
			}
		} else {
			toDocument();
			if (null == jdomDocument) {
				return null;
			}
        	jdomException = null;
			Element element = null;
			try {
				element = jdomDocument.getRootElement();
				if (null == element) {
					throw new JDOMException("no root element");
				}
			} 
			catch (JDOMException err) {
				jdomException = err;
				return null;
			}
			
			// The root is cloned because it stays attached to the cached document. The caller's
			// copy is detached, and edits to it do not change this object.
			return((Element)element.clone());
		}
    }

	/**
	 * Returns the last Exception encountered when parsing this xml into a document or element.
	 * 
	 * @return the jdomException or null
	 */
	public JDOMException getJDOMException() {
		return jdomException;
	}
}
