package com.ralnoro.workflow.studio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML from URLs, file paths or input sources using one shared DocumentBuilderFactory. The
 * synchronized methods serialize the lazy setup and all parsing.
 */
public class W3CDocumentReader {
	
	private static DocumentBuilderFactory documentBuilderFactory;
	
	
	public static synchronized Document read(String url) throws IOException {
		
		if (null == documentBuilderFactory) {
			initialDocumentBuilderFactory();
		}		
			
		InputStream inputStream = getURLAsInputStream(url);
		InputSource inputSource = new InputSource(inputStream);
		try {
			// The caller's stream is closed in the finally block, whether parsing succeeds or
			// throws.
			return read(inputSource); 			
		} finally {
			if (null != inputStream) {
				inputStream.close();
			}
		}
	}
	

	public static synchronized Document read(InputSource source) throws IOException {
		
		
		if (null == documentBuilderFactory) {
			initialDocumentBuilderFactory();
		}
		
		try {
    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

    		return documentBuilder.parse(source);
    		
    	} catch(ParserConfigurationException pe) {
    		// Configuration and parse errors are wrapped in IOException, so callers handle only
    		// one checked type.
    		throw new IOException("DocumentBuilderFactory configuation error.", pe);
    	} catch(SAXException se) {
    		throw new IOException("Can't parse documentation.", se);
    	}
	}
	
	
	
	private static void initialDocumentBuilderFactory() {
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
	    documentBuilderFactory.setNamespaceAware(true);
	    documentBuilderFactory.setValidating(false);
	    // keep external entities and DTDs out of parsed documents
	    try {
	        // Each feature set can throw if the parser does not support it. Once one throws, the
	        // remaining features in this block are not applied.
	        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    } catch (ParserConfigurationException pce) {
	        // the parser does not support these features; keep its defaults
	    }
	    // Stays outside the try block, so it is applied even when a feature above is rejected.
	    documentBuilderFactory.setXIncludeAware(false);
	}
	
	
	
	
	
	
    /**
     * Opens the specified resource URL.
     * 
     * @param url
     *            The url to lookup as a string.
     * @return The input stream to the resource.
     * @throws IOException
     *             If the url is null or the resource can't be opened.
     */
    private static InputStream getURLAsInputStream(String url) throws IOException {
        if (null == url) {
            throw new IOException("Can't access null url.");
        }

        try {
            InputStream inputStream = getURL(url).openStream();
            if (null == inputStream) {
                throw new IOException("Can't get input stream with url: " + url);
            }

            return inputStream;
        } catch (SecurityException se) {
            // Security refusals are also rethrown as IOException, with the url in the message.
            throw new IOException("JVM's SesurityManager disallowed access url: " + url, se);
        }
    }    
    
    
    
    /**
     * Create the URL instance.  If there is a MalformedURLException, then treat it as a file path.
     * @param url The url string.
     * @return Return the URL instance.
     * @throws IOException Throws exception if there is a problem.
     */
    private static URL getURL(String url) throws IOException {
    	try {
			// A string that is not a valid URL is treated as a file path. For example "data/x.xml"
			// resolves against the working directory as a file URI.
			return new URL(url);
		} catch (MalformedURLException mue) {
			// try open as file
			File file = new File(url);
			return file.toURI().toURL();
		}
    }
	
	

}
