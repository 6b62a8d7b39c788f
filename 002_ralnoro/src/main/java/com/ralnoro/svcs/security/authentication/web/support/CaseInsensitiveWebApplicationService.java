package com.ralnoro.svcs.security.authentication.web.support;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apereo.cas.authentication.principal.AbstractWebApplicationService;
import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Service wrapper whose matches ignores case and treats an explicit default port as equal to an
 * omitted one.
 */
public final class CaseInsensitiveWebApplicationService extends AbstractWebApplicationService implements Serializable {

    /**
     * Serializable ID of class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The original service.
     */
    private WebApplicationService delegate;
    
	private static final String HTTP_PATTERN = "(?i)(http|https):";
	private static final String USERINFO_PATTERN = "([^@\\[/?#]*)";
	private static final String HOST_PATTERN = "([^/?#:]*)";
	private static final String PORT_PATTERN = "(\\d*)";
	private static final String PATH_PATTERN = "([^?#]*)";
	private static final String LAST_PATTERN = "(.*)";
	
	/**
	 * Only http and https URLs match; group 7 holds the port digits and is empty or null when no
	 * port is written.
	 */
	private static final Pattern HTTP_URL_PATTERN = Pattern.compile("^" + HTTP_PATTERN + "(//" + "(" + USERINFO_PATTERN + "@)?"
	                                                 + HOST_PATTERN + "(:" + PORT_PATTERN + ")?" + ")?"
	                                                 + PATH_PATTERN + "(\\?" + LAST_PATTERN + ")?");

    /**
     * Instantiates a new case insensitive web application service wrapping the given service.
     *
     * @param delegate the delegate to the original service
     */
    public CaseInsensitiveWebApplicationService(final WebApplicationService delegate) {

        this(delegate.getId(), delegate.getOriginalUrl(), delegate.getArtifactId(), delegate);
    }

    /**
     * Instantiates a new case insensitive web application service.
     *
     * @param id         the id of the service
     * @param originalUrl the original url provided by the client, that this service was created from
     * @param artifactId the artifact id provided within the original request
     * @param delegate the delegate to the original service
     */
    public CaseInsensitiveWebApplicationService(final String id, final String originalUrl, final String artifactId, final WebApplicationService delegate) {
        super(id, originalUrl, artifactId);
        this.delegate = delegate;
    }
    
    public String getId() {
    	String result = null;
    	
    	// With no delegate the id is an empty string instead of failing.
    	if (null == delegate) 
    		result = "";
    	else
    		result = delegate.getId();
    	
    	return result;
    }
    
    /**
     * Get the original map of attributes.
     *
     * @return the attributes
     */
    public Map<String, List<Object>> getAttributes() {return delegate.getAttributes();}
    
    /**
     * Assign principal id based on the provided credential.
     *
     * @param principal the principal
     */
    public void setPrincipal(final String principal) { delegate.setPrincipal(principal);}
    
    public String getArtifactId() {
		return delegate.getArtifactId();
	}
    
    /**
     * Overriden to be case insensitive.
     */
    
    public boolean matches(Service service) {
    	boolean result = false;
    	
        // Query and fragment are dropped from both ids, so a/b?x=1 and A/B#f compare equal.
        final String url1 = UriComponentsBuilder.fromUriString(service.getId()).replaceQuery(null).fragment(null).build().toUriString();
        final String url2 = UriComponentsBuilder.fromUriString(this.getId()).replaceQuery(null).fragment(null).build().toUriString();

        final boolean match = url1.equalsIgnoreCase(url2);
        if (match) {
        	result = true;
        } else {
        	// An explicit default port (80 for http, 443 for https) matches an omitted port of the same protocol.
        	/*
        	Groups of HTTP_URL_PATTERN (only the http(s) protocols are expected):
        		group(1) = protocol
        		group(2) = "//" followed by the authority
        		group(3) = user info followed by "@"
        		group(4) = user info
        		group(5) = // hostname
        		group(6) = // :<port>
        		group(7) = // <port>
        		group(8) = // path
        		group(9) = // "?" followed by the query
        		group(10) = // query
        	
        	*/
        	Matcher m = HTTP_URL_PATTERN.matcher(url1);
        	String http1 = "";
        	String port1 = "";
        	String http2 = "";
        	String port2 = "";
        	String rest1 = url1;
        	String rest2 = url2;
        	
        	if (m.matches()) {
        		http1 = m.group(1).toLowerCase();
        		if (m.group(6) != null) {
        			rest1 = url1.substring(0, m.start(6)) + url1.substring(m.end(6));
        		}
        		if (StringUtils.hasLength(m.group(7))) {
        			port1 = m.group(7);
        		}
        	}
        	m = HTTP_URL_PATTERN.matcher(url2);
        	if (m.matches()) {
        		http2 = m.group(1).toLowerCase();
        		if (m.group(6) != null) {
        			rest2 = url2.substring(0, m.start(6)) + url2.substring(m.end(6));
        		}
        		if (StringUtils.hasLength(m.group(7))) {
        			port2 = m.group(7);
        		}
        	}

        	if (http1.equals(http2) && "http".equals(http1) && rest1.equalsIgnoreCase(rest2)) {
        		result = ("80".equals(port1) && "".equals(port2)) || ("".equals(port1) && "80".equals(port2));
        	} else if (http1.equals(http2) && "https".equals(http1) && rest1.equalsIgnoreCase(rest2)) {
        		// A non-http(s) id leaves both protocols empty, so result stays false.
        		result = ("443".equals(port1) && "".equals(port2)) || ("".equals(port1) && "443".equals(port2));
        	}
        	
        }
        return result;
    }
    
    /**
     * Return the ID of the web application service.
     *
     * @return the ID of the web application service.
     */
    public String toString() {
        return this.getId();
    }
    
    public String getOriginalUrl() {
		return delegate.getOriginalUrl();
	}

    /**
     * Returns the source of the original service.
     *
     * @return the source
     */

    public String getSource() {
		return delegate.getSource();
	}
}
