/*
 * Resolves principals from username/password credentials whose username holds an encoded attribute
 * string. IdentityAttributeHelper decodes it into a map, and the value under "principal" becomes
 * the principal id. supports accepts only such credentials whose decoded map has that key, and
 * resolve relies on that check. The factory passed to the constructor creates the principal.
 */
package com.ralnoro.svcs.security.authentication.web.support;

import com.ralnoro.svcs.security.authentication.handler.support.IdentityAttributeHelper;

import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.AuthenticationHandler;
import org.apereo.cas.authentication.Credential;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.principal.DefaultPrincipalFactory;
import org.apereo.cas.authentication.principal.Principal;
import org.apereo.cas.authentication.principal.PrincipalFactory;
import org.apereo.cas.authentication.principal.resolvers.ProxyingPrincipalResolver;

public class OmrPrincipalResolver extends ProxyingPrincipalResolver {
	private static final Logger log = LogManager.getLogger(OmrPrincipalResolver.class);
	
	/**
	 * The default instance is replaced by the constructor's factory.
	 */
	private PrincipalFactory principalFactory = new DefaultPrincipalFactory();
	
	public OmrPrincipalResolver(PrincipalFactory factory) {
		super(factory);
		this.principalFactory = factory;
	}

	/**
	 * Other credential types, and null, give false because instanceof is false for them.
	 */
	public boolean supports(Credential credentials) {
		boolean result = false;
		
		if(credentials instanceof UsernamePasswordCredential) {
			Map<String,String> attrMap = IdentityAttributeHelper.stringToAttributes(((UsernamePasswordCredential)credentials).getUsername());
			// Only presence of the key is tested, so an empty value still counts.
			result = attrMap.containsKey("principal");
		}
		
		return result;
	}
	
	/**
	 * The result depends only on the credential's username; the cast below throws
	 * ClassCastException for a credential that is not username/password.
	 */
	public Principal resolve(Credential credential, Optional<Principal> principal,
			Optional<AuthenticationHandler> handler) {
		
		if(log.isDebugEnabled()) {
			log.debug("Attempting to resolve a principal...");
		}
		// the username of the credential carries encoded attributes; the
		// principal entry is taken from them, and the principal itself
		// is created from that entry.
		UsernamePasswordCredential up = (UsernamePasswordCredential)credential;
		String attrStr = up.getUsername();
		Map<String,String> attrMap = IdentityAttributeHelper.stringToAttributes(attrStr);
		// The removed principal entry is logged, and the principal is created from it
		// below.
		String principalId = attrMap.remove("principal");

		if (log.isDebugEnabled()) {
			log.debug("Creating SimplePrincipal for [" + principalId + "]");
		}
		// If the key was absent, principalId is null and is passed to the factory as is.
		return this.principalFactory.createPrincipal(principalId);
	}
	
}
