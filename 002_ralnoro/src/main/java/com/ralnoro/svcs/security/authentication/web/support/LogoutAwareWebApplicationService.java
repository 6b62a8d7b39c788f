/*
 * Service whose id is the given string, which LogoutAwareArgumentExtractor sets to the logout URL,
 * held together with the URL verifier it was given.
 */
package com.ralnoro.svcs.security.authentication.web.support;

import com.ralnoro.svcs.security.authentication.util.URLVerifier;

import java.io.Serializable;

import org.apereo.cas.authentication.principal.AbstractWebApplicationService;
import org.apereo.cas.authentication.principal.WebApplicationService;

public final class LogoutAwareWebApplicationService  extends AbstractWebApplicationService implements Serializable {
    
	private static final long serialVersionUID = 1L;
	URLVerifier endpointVerifier;
    
	public LogoutAwareWebApplicationService(WebApplicationService delegate, String id, URLVerifier endpointVerifier) {
		// The id comes only from the argument.
		this.setId(id);
		this.endpointVerifier = endpointVerifier;
	}


}
