package com.ralnoro.svcs.security.authentication.handler.support;

import com.ralnoro.services.security.login.OMIServerPrincipal;
import com.ralnoro.svcs.security.authentication.clearpass.helper.ClearPassHelper;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.URIParameter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.AuthenticationHandlerExecutionResult;
import org.apereo.cas.authentication.AuthenticationPasswordPolicyHandlingStrategy;
import org.apereo.cas.authentication.MessageDescriptor;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.handler.support.AbstractUsernamePasswordAuthenticationHandler;
import org.apereo.cas.authentication.principal.Principal;
import org.apereo.cas.authentication.principal.PrincipalFactory;
import org.apereo.cas.services.ServicesManager;

/**
 * Extension of {@link AbstractUsernamePasswordAuthenticationHandler} to handle jaas authentication manager.
 *
 */
public final class SasJaasAuthenticationHandler extends AbstractUsernamePasswordAuthenticationHandler {

	private static final Logger logger = LogManager.getLogger(SasJaasAuthenticationHandler.class);
	
	// Constant representing the attribute name for the principal
	public static final String PRINCIPAL_ATTR_NAME = "principal";

	private static final String SYS_PROP_KRB5_REALM = "java.security.krb5.realm";

	private static final String SYS_PROP_KERB5_KDC = "java.security.krb5.kdc";

	/**
	 * Default realm name is CAS.
	 */
	private String realm = "CAS";

	private String kerberosRealmSystemProperty;

	/**
	 * The Max password length.
	 */
	private static final int MAX_PASSWORD_LENGTH = 500;

	/**
	 * The Max username length.
	 */
	private static final int MAX_USERNAME_LENGTH = 500;

	private String kerberosKdcSystemProperty;

	/**
	 * Configuration type used to look up the JAAS config in the {@link Configuration}.
	 */
	private String loginConfigType;

	/**
	 * The JAAS configuration file.
	 */
	private File loginConfigurationFile;

	/**
	 * The JAAS configuration. If this is present, {@link #loginConfigurationFile} will be ignored.
	 */
	private Configuration jaasConfig;

	/**
	 * Boolean indicating if password needs to be cached in ClearPass.
	 */
	private boolean cacheCredential = false;

	/**
	 * The cache to store password in ClearPass.
	 */
	private Map<String, String> credentialsCache;

	/**
	 * Overloaded constructor to set required parameters.
	 * 
	 * @param name
	 * @param servicesManager
	 * @param principalFactory
	 * @param order
	 */
	public SasJaasAuthenticationHandler(String name, ServicesManager servicesManager, final PrincipalFactory principalFactory, final Integer order) {
		super(name, servicesManager, principalFactory, order);
	}

	/**
	 * Creates a new authentication handler that uses the given JAAS configuration.
	 * 
	 * @param name
	 * @param servicesManager
	 * @param principalFactory
	 * @param order
	 * @param config
	 */
	protected SasJaasAuthenticationHandler(String name, ServicesManager servicesManager, final PrincipalFactory principalFactory, final Integer order, final Configuration config) {
		this(name, servicesManager, principalFactory, order);
		this.jaasConfig = config;
	}

	
	public String getLoginConfigType() {
		return loginConfigType;
	}

	/**
	 * Set the login configuration type. See {@link javax.security.auth.login.Configuration}.
	 * 
	 * @param loginConfigType the login configuration type
	 */
	public void setLoginConfigType(final String loginConfigType) {
		this.loginConfigType = loginConfigType;
	}

	public File getLoginConfigurationFile() {
		return loginConfigurationFile;
	}

	/**
	 * Set the login configuration file.
	 * 
	 * @param loginConfigurationFile the login configuration file
	 */
	public void setLoginConfigurationFile(final File loginConfigurationFile) {
		this.loginConfigurationFile = loginConfigurationFile;
	}

	@Override
	protected AuthenticationHandlerExecutionResult authenticateUsernamePasswordInternal(final UsernamePasswordCredential credential, final String originalPassword) throws GeneralSecurityException {

		// Apply the configured Kerberos system properties
		if (StringUtils.isNotBlank(this.kerberosKdcSystemProperty)) {
			logger.debug("Configured kerberos system property [{" + SYS_PROP_KERB5_KDC + "}] to [{" + this.kerberosKdcSystemProperty + "}]");
			// System properties are JVM-wide, so this affects every Kerberos login in the process,
			// not just this handler. It is reapplied on each call.
			System.setProperty(SYS_PROP_KERB5_KDC, this.kerberosKdcSystemProperty);
		}
		if (StringUtils.isNotBlank(this.kerberosRealmSystemProperty)) {
			logger.debug("Setting kerberos system property [{" + SYS_PROP_KRB5_REALM + "}] to [{" + this.kerberosRealmSystemProperty + "}]");
			System.setProperty(SYS_PROP_KRB5_REALM, this.kerberosRealmSystemProperty);
		}
		// Username must be present and not above 500

		if (null == credential.getUsername() || credential.getUsername().length() > MAX_USERNAME_LENGTH) {
			// A null username is also rejected here, with the same length message.
			throw new UsernamePasswordException("Username can not be longer than " + MAX_USERNAME_LENGTH + " chars.");
		}

		// Password must be present and not above 500
		if (null == credential.getPassword() || credential.getPassword().length > MAX_PASSWORD_LENGTH) {
			// A null password is also rejected here, with the same length message.
			throw new UsernamePasswordException("Password can not be longer than " + MAX_PASSWORD_LENGTH + " chars.");
		}

		// This call rewrites the credential's username into the encoded attribute string before it
		// returns.
		final Principal principal = authenticateAndGetPrincipal(credential);

		// Apply the password policy when a strategy is configured
		final AuthenticationPasswordPolicyHandlingStrategy strategy = getPasswordPolicyHandlingStrategy();
		// A result is returned only when a principal was resolved and a policy strategy is
		// configured. Otherwise FailedLoginException is thrown, even after a successful JAAS
		// login.
		if (principal != null && strategy != null) {
			logger.debug("Attempting to examine and handle password policy via [{" + strategy.getClass().getSimpleName() + "}]");

			final List<MessageDescriptor> messageList = strategy.handle(principal, this.getPasswordPolicyConfiguration());
			return createHandlerResult(credential, principal, messageList);
		}

		throw new FailedLoginException("Unable to authenticate " + credential.getId());
	}

	/**
	 * Attempts to authenticate the supplied credential by trying a lookup of the principal with which the credential
	 * is associated.
	 * 
	 * @param credential to be authenticated
	 * @return the principal that we authenticated against - could be different than what we started with
	 * @throws GeneralSecurityException On authentication failure.
	 */
	protected Principal authenticateAndGetPrincipal(final UsernamePasswordCredential credential) throws GeneralSecurityException {

		Principal principal = null;
		LoginContext lc = null;
		// A TreeMap keeps the keys sorted, so the attribute string has a fixed order, e.g.
		// "clearpass.key=...$$#$$person=...$$#$$principal=...".
		Map<String, List<Object>> attrMap = new TreeMap<String, List<Object>>();
		// The name is transformed from the original username, before it is overwritten with the
		// attribute string.
		String transformedUsername = getPrincipalNameTransformer().transform(credential.getUsername());

		// The char[] overload stores the array as given, and clearSensitiveData zeroes it in the
		// finally block. The password must therefore be used inside the try.
		final UsernamePasswordCallbackHandler callbackHandler = new UsernamePasswordCallbackHandler(credential.getUsername(), credential.getPassword());
		try {

			lc = this.getLoginContext(credential, callbackHandler);
			// A failed login throws a LoginException, which propagates unchanged. lc stays null if
			// building the context failed, hence the null check before logout.
			lc.login();
			Set<java.security.Principal> principals = lc.getSubject().getPrincipals();
			logger.debug("JAAS principals extracted from subject are [{" + principals + "}}");

			// Validate to see if we have a valid principal
			// Add attributes if we are using SAS JAAS
			if (principals != null && !principals.isEmpty()) {
				// Only the first principal the subject's set yields is examined.
				java.security.Principal secPrincipal = principals.iterator().next();
				logger.debug("JAAS principal detected from subject login context is [{" + secPrincipal.getName() + "}}");

				// We now need to validate to see if the user is direct using SAS Account
				if (secPrincipal instanceof OMIServerPrincipal) {
					OMIServerPrincipal omiPrincipal = (OMIServerPrincipal) secPrincipal;
					attrMap.put(PRINCIPAL_ATTR_NAME, List.of(omiPrincipal.getUserId()));
					attrMap.put("person", List.of(omiPrincipal.getUserName()));

					if (logger.isDebugEnabled()) {
						logger.debug("Adding principal " + omiPrincipal.getUserId() + " to CAS attributes for user " + transformedUsername);
						logger.debug("Adding person " + omiPrincipal.getUserName() + " to CAS attributes for user " + transformedUsername);
					}
				}
			}

			// A blank password skips both the generated-password flag and clearpass caching.
			String password = String.valueOf(credential.getPassword());
			if (password != null && password.trim().length() > 0) {

				// Check if we need to store password in clearpass (this is NOT required if user has logged in using generated password)
				if (transformedUsername.indexOf("!*(generatedpassworddomain)*!") > 0) {
					attrMap.put("generatedpassworddomain", List.of("true"));
					logger.debug("Adding generatedpassworddomain to CAS attributes for user " + transformedUsername);
				}
				// Add credential to map
				else if (cacheCredential && null != credentialsCache) {
					// A new random key per login links the user name and password entries in the
					// cache.
					String credKey = UUID.randomUUID().toString();
					attrMap.put("clearpass.key", List.of(credKey));

					// Add identity key to cache
					String userKey = ClearPassHelper.createUserNameKey(credKey);
					credentialsCache.put(userKey, transformedUsername);
					String passKey = ClearPassHelper.createPasswordKey(credKey);
					credentialsCache.put(passKey, password);

					if (logger.isDebugEnabled()) {
						logger.debug("Adding clearpass.key " + credKey + " to CAS attributes for user " + transformedUsername);
						logger.debug("Adding key to ClearPass cache: " + userKey);
						logger.debug("Adding key to ClearPass cache: " + passKey);
					}
				}
			}

			// The principal attribute is always present before encoding, so attrStr is not null
			// here.
			if (!attrMap.containsKey(PRINCIPAL_ATTR_NAME)) {
				attrMap.put(PRINCIPAL_ATTR_NAME, List.of(transformedUsername));
			}

			String attrStr = IdentityAttributeHelper.attributesToListOfString(attrMap);
			if (attrStr != null) {
				credential.setUsername(attrStr);
			}

			// Now resolve the principal from the credential with attributes included in username.
			principal = this.resolvePrincipal(credential);

		} catch (final GeneralSecurityException e) {
			throw e;
		} finally {
			if (lc != null) {
				// Logout and clearing also run when login or principal resolution throws.
				lc.logout();
			}
			callbackHandler.clearSensitiveData();
		}
		return principal;
	}

	/**
	 * Initialize the login context. Default implementation is {@link LoginContext#LoginContext(String, javax.security.auth.callback.CallbackHandler)}. If a JAAS configuration or a readable
	 * {@link #setLoginConfigurationFile(File)} with a login configuration type is set, then the resulting {@link Configuration} instance is passed to the context.
	 * 
	 * @param credential
	 * @param callbackHandler
	 * @return the login context
	 * @throws GeneralSecurityException
	 */
	protected LoginContext getLoginContext(final UsernamePasswordCredential credential, final UsernamePasswordCallbackHandler callbackHandler) throws GeneralSecurityException {

		// Precedence: an injected Configuration first, then a readable file with a type set, then
		// the JVM default configuration.
		if (this.jaasConfig != null) {
			// realm is the name of the entry looked up in the JAAS configuration. It defaults to
			// "CAS".
			return new LoginContext(this.realm, null, callbackHandler, this.jaasConfig);
		}

		// If the file is missing or unreadable, or the type is blank, this falls through to the
		// default configuration without an error.
		if (this.loginConfigurationFile != null && StringUtils.isNotBlank(this.loginConfigType) && loginConfigurationFile.exists() && loginConfigurationFile.canRead()) {
			final Configuration.Parameters parameters = new URIParameter(this.loginConfigurationFile.toURI());
			final Configuration loginConfig = Configuration.getInstance(this.loginConfigType, parameters);
			return new LoginContext(this.realm, null, callbackHandler, loginConfig);
		}

		return new LoginContext(this.realm, callbackHandler);
	}

	/**
	 * The Class UsernamePasswordException.
	 *
	 */
	private class UsernamePasswordException extends LoginException {

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new username password throwable.
		 * 
		 * @param code the code
		 */
		public UsernamePasswordException(final String code) {
			super(code);
		}
	}

	/**
	 * A CallbackHandler that handles only the two callbacks required for name-password authentication; any other
	 * callback is rejected.
	 *
	 */
	protected static class UsernamePasswordCallbackHandler implements CallbackHandler {

		/** The name to use for authentication. */
		private final String userName;

		/** The password to use for authentication. */
		private final char[] passwordChars;

		/**
		 * Creates a new instance with specified user name and password.
		 *
		 * @param userName the user name
		 * @param password the password
		 */
		protected UsernamePasswordCallbackHandler(final String userName, final String password) {
			this(userName, password != null ? password.toCharArray() : null);
		}

		/**
		 * Creates a new instance with the specified user name and password.
		 *
		 * @param userName the user name
		 * @param passwordChars the password
		 */
		protected UsernamePasswordCallbackHandler(final String userName, final char[] passwordChars) {
			this.userName = userName;
			this.passwordChars = passwordChars;
		}

		@Override
		public void handle(final Callback[] callbacks) {
			// Classes are matched exactly, so subclasses of NameCallback or PasswordCallback count
			// as unrecognized. The stream is lazy and findFirst stops early: callbacks before the
			// first unrecognized one are filled, and those after it are not.
			Arrays.stream(callbacks).filter(callback -> {
				if (callback.getClass().equals(NameCallback.class)) {
					final NameCallback nameCallback = (NameCallback) callback;
					nameCallback.setName(this.userName);
					return false;
				}

				if (callback.getClass().equals(PasswordCallback.class)) {
					final PasswordCallback passwordCallback = (PasswordCallback) callback;
					passwordCallback.setPassword(this.passwordChars);
					return false;
				}
				return true;
			}).findFirst().ifPresent(callback -> {
				// handle does not declare UnsupportedCallbackException, so it is wrapped in an
				// unchecked exception.
				throw new IllegalArgumentException(new UnsupportedCallbackException(callback, "Unrecognized Callback"));
			});
		}

		protected void clearSensitiveData() {

			if (this.passwordChars != null) {
				// The array is zeroed in place, so every holder of the same array sees '\0'
				// afterwards.
				Arrays.fill(this.passwordChars, '\0');
			}
		}
	}

	/**
	 * @param realm the realm to set
	 */
	public void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * Helper method to split the <code>identity</code> into two parts: principal and person. Separator is the
	 * <b>$$#$$</b>.
	 * 
	 * @param identity
	 * @return String array: [0] principal, [1] person
	 */
	public static String[] splitIdentity(String identity) {

		if (identity == null) {
			throw new NullPointerException();
		}

		Map<String, String> attrMap = IdentityAttributeHelper.stringToAttributes(identity);
		String loginId = attrMap.get(PRINCIPAL_ATTR_NAME);
		String person = attrMap.get("person");

		// Both principal and person must have text. A login without an OMIServerPrincipal has no
		// person and is rejected. For example, "person=Jo+Smith$$#$$principal=jsmith" gives
		// ["jsmith", "Jo Smith"].
		if (!org.springframework.util.StringUtils.hasText(loginId) || !org.springframework.util.StringUtils.hasText(person)) {
			throw new IllegalArgumentException(identity);
		}

		return new String[] { loginId, person };
	}

	/**
	 * Get the principal using the {@link PrincipalFactory}.
	 * 
	 * @param credential
	 * @return
	 */
	public Principal resolvePrincipal(UsernamePasswordCredential credential) {

		String attrStr = credential.getUsername();
		Map<String, String> attrMap = IdentityAttributeHelper.stringToAttributes(attrStr);
		// principal is null when the string has no principal attribute.
		String principal = attrMap.get(PRINCIPAL_ATTR_NAME);

		Map<String, List<Object>> convertedAttributes = new HashMap<String, List<Object>>();
		for (String key : attrMap.keySet()) {
			// List.of rejects null, so an attribute parsed without a value, such as "person=",
			// makes this throw NullPointerException.
			convertedAttributes.put(key, List.of(attrMap.get(key)));
		}

		return this.principalFactory.createPrincipal(principal, convertedAttributes);
	}

	/**
	 * @param cacheCredential the cacheCredential to set
	 */
	public void setCacheCredential(boolean cacheCredential) {
		this.cacheCredential = cacheCredential;
	}

	/**
	 * @param credentialsCache the credentialsCache to set
	 */
	public void setCredentialsCache(Map<String, String> credentialsCache) {
		this.credentialsCache = credentialsCache;
	}

}
