/*
 * Builds a service from the request with the standard web application service factory and rewrites
 * its id for logout. The rewrite applies when the "service" request parameter starts with a
 * configured external URL: that URL is swapped for its internal URL. The external-to-internal map
 * is loaded lazily from the configuration service's application registrations, so
 * setConfigurationService must be called before the first extraction. The result is a
 * LogoutAwareWebApplicationService around the case-insensitive service, carrying the current URL
 * verifier.
 */
package com.ralnoro.svcs.security.authentication.web.support;

import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.security.authentication.util.SASDummyURLVerifier;
import com.ralnoro.svcs.security.authentication.util.URLVerifier;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.authentication.principal.WebApplicationServiceFactory;
import org.apereo.cas.web.support.AbstractArgumentExtractor;

public class LogoutAwareArgumentExtractor  extends AbstractArgumentExtractor {

	/**
	 * Maps each registration's external URL to its internal URL; it is filled only by
	 * initializeUrlMap.
	 */
	ConcurrentHashMap<String,String> urlMap = new ConcurrentHashMap<String,String>();
	ConfigurationServiceInterface configService;
    /**
     * Default verifier until setURLVerifier replaces it; it is handed to each service built here.
     */
    URLVerifier endpointVerifier = new SASDummyURLVerifier();

    public LogoutAwareArgumentExtractor() {
		super();
	}
	
	
	protected WebApplicationService extractServiceInternal(final HttpServletRequest request) {
		
		// Runs on every extraction but loads only while the map is empty, so with no registrations
		// the configuration service is queried again on each request.
		initializeUrlMap();
		
		WebApplicationServiceFactory factory = new WebApplicationServiceFactory();
		
		// A null result means the request carried no service, so null is returned unwrapped.
		WebApplicationService delegate = factory.createService(request);
		if(null == delegate) {
			return delegate;
		}
		
		String logoutUrl = delegate.getId();
		
		// see if the url matches any of our configured external URLs.
		String originalService = request.getParameter("service");
		if(null != originalService) {
			// ConcurrentHashMap has no defined iteration order, so when several external URLs are
			// prefixes of the parameter, which one is used is not fixed.
			Iterator iterator = urlMap.entrySet().iterator();
			Map.Entry<String,String> urls = null;
			String externalUrl = null;
			while(iterator.hasNext()) {
				urls = (Map.Entry<String, String>) iterator.next();
				externalUrl = urls.getKey();
				// The prefix test is case-sensitive; with external E and internal I, a parameter
				// E/x becomes I/x.
				if(originalService.startsWith(externalUrl)) {
					// we've found the external url, map it to the internal url so that the
					// service parameter points back to the internal url on logout.
					logoutUrl = originalService.replace(externalUrl, urls.getValue());
					// String.replace swaps every occurrence of the external URL, not only the
					// leading one.
					break;
				}
			}
		}
		// When nothing matches, logoutUrl keeps the delegate's id and is passed on as the id.
		return new LogoutAwareWebApplicationService(new CaseInsensitiveWebApplicationService(delegate), logoutUrl, endpointVerifier);
    }

	public void setConfigurationService(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}
	
	public void setURLVerifier(URLVerifier endpointVerifier) {
		this.endpointVerifier = endpointVerifier;
	}

	/**
	 * Synchronized so concurrent first requests load the map once; a later caller finds it
	 * non-empty.
	 */
	private synchronized void initializeUrlMap() {
		if(urlMap.isEmpty()) {
        	List<com.ralnoro.svcs.config.client.Application> applications = configService.getApplications();
			
			for(com.ralnoro.svcs.config.client.Application application : applications) {
				ApplicationRegistration registration = application.getRegistration();
				if(null != registration) {
					// ConcurrentHashMap throws NullPointerException for a null key or value, and a
					// repeated external URL keeps the last registration's internal URL.
					urlMap.put(registration.getExternalUrl(), registration.getUrl());
				}
			}
		}
	}
}
