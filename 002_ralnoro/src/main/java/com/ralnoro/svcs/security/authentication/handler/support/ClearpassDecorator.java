package com.ralnoro.svcs.security.authentication.handler.support;

import com.ralnoro.svcs.security.authentication.clearpass.helper.ClearPassHelper;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.AuthenticationHandlerExecutionResult;
import org.apereo.cas.authentication.PreventedException;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.handler.support.AbstractUsernamePasswordAuthenticationHandler;
import org.apereo.cas.authentication.principal.PrincipalFactory;
import org.apereo.cas.services.ServicesManager;

/**
 * Extends AbstractUsernamePasswordAuthenticationHandler to add clearpass key to the identity map in ClearPass cache.
 * 
 */
public class ClearpassDecorator extends AbstractUsernamePasswordAuthenticationHandler {

	private static final Logger logger = LogManager.getLogger(ClearpassDecorator.class);

	private AbstractUsernamePasswordAuthenticationHandler delegate;
	private Map<String, String> credentialsCache;

	/**
	 * Overloaded Constructor to set essential parameters.
	 * 
	 * @param name
	 * @param servicesManager
	 * @param principalFactory
	 * @param order
	 */
	public ClearpassDecorator(String name, ServicesManager servicesManager, PrincipalFactory principalFactory, Integer order) {
		super(name, servicesManager, principalFactory, order);
	}

	/**
	 * Overloaded Constructor to set essential parameters.
	 * 
	 * @param name
	 * @param servicesManager
	 * @param principalFactory
	 * @param order
	 * @param delegate
	 * @param credentialsCache
	 */
	public ClearpassDecorator(String name, ServicesManager servicesManager, PrincipalFactory principalFactory, Integer order, AbstractUsernamePasswordAuthenticationHandler delegate, Map<String, String> credentialsCache) {
		this(name, servicesManager, principalFactory, order);
		this.delegate = delegate;
		this.credentialsCache = credentialsCache;
	}

	@Override
	protected AuthenticationHandlerExecutionResult authenticateUsernamePasswordInternal(final UsernamePasswordCredential credential, final String originalPassword) throws GeneralSecurityException, PreventedException {

		// The username is read before the delegate runs, because the delegate may replace it with
		// an attribute string.
		String transformedUsername = getPrincipalNameTransformer().transform(credential.getUsername());
		String password = String.valueOf(credential.getPassword());
		String submittedUsername = credential.getUsername();
		AuthenticationHandlerExecutionResult result = delegate.authenticate(credential, null);

		// Do not add a key when there are warnings, the user logged in with a generated password, or the password is
		// null or blank
		if (result.getWarnings().size() > 0 || transformedUsername.indexOf("!*(generatedpassworddomain)*!") >= 0 || password == null || password.trim().length() <= 0) {
			return result;
		}

		// A new random key per login links the cached user name and password entries. It travels
		// to clients as the clearpass.key attribute.
		String credKey = UUID.randomUUID().toString();
		// Only an identity string produced by the delegate carries attributes; a plain user name does not.
		Map<String, String> attrMap = (credential.getUsername() == null || credential.getUsername().equals(submittedUsername)) ? new HashMap<String, String>() : IdentityAttributeHelper.stringToAttributes(credential.getUsername());
		attrMap.put("clearpass.key", credKey);

		// Add identity key to cache
		String userKey = ClearPassHelper.createUserNameKey(credKey);
		credentialsCache.put(userKey, transformedUsername);
		String passKey = ClearPassHelper.createPasswordKey(credKey);
		credentialsCache.put(passKey, password);

		// A principal set by the delegate takes precedence over the transformed username.
		if (!attrMap.containsKey("principal")) {
			attrMap.put("principal", transformedUsername);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Adding clearpass.key " + credKey + " to CAS attributes for user " + transformedUsername);
			logger.debug("Adding key to ClearPass cache: " + userKey);
			logger.debug("Adding key to ClearPass cache: " + passKey);
		}
		// The username becomes the encoded attribute string, e.g.
		// "clearpass.key=<uuid>$$#$$principal=jdoe". The order follows HashMap iteration.
		credential.setUsername(IdentityAttributeHelper.attributesToString(attrMap));

		return result;
	}

}
