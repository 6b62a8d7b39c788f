package com.ralnoro.svcs.security.authentication.clearpass;

import com.ralnoro.svcs.security.authentication.clearpass.helper.ClearPassHelper;
import com.ralnoro.util.BASE64;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * ClearPass controller that returns the credentials stored in the credentials cache under the
 * ClearPass key of the authenticated principal.
 */
public final class ClearPassController extends AbstractController {
	
	/**
	 * Suffix of the user name property.
	 */
	public static final String USER_NAME_SUFFIX = "user";

	/**
	 * Suffix of the password property.
	 */
	public static final String PASSWORD_SUFFIX = "pass";

	/**
	 * Default name of the view rendered on failure.
	 */
	private static final String DEFAULT_SERVICE_FAILURE_VIEW_NAME = "protocol/clearPass/clearPassFailure";

	/**
	 * Default name of the view rendered on success.
	 */
	private static final String DEFAULT_SERVICE_SUCCESS_VIEW_NAME = "protocol/clearPass/clearPassSuccess";
	
	/**
	 * Name of the model attribute holding the credentials object at the successful end of
	 * the request.
	 */
	private static final String MODEL_CLEARPASS = "credentials";

	/**
	 * Name of the model attribute holding the user name at the successful end of
	 * the request.
	 */
	private static final String MODEL_USER_NAME = "userName";
	
	/**
	 * Name of the model attribute holding any error description at the unsuccessful end of
	 * the request.
	 */
	private static final String MODEL_FAILURE_DESCRIPTION = "description";
	
	private static final String QUERY_PARAM_SECURITY = "security";
	private static final String QUERY_PARAM_ENCODING = "encoding";
	private static final String QUERY_PARAM_KEY = "key";
	private static final String QUERY_PARAM_SALT = "salt";
	private static final String QUERY_PARAM_ALGORITHM = "algorithm";
	private static final String QUERY_PARAM_TRANSFORM = "transform";
	
	private static final String SECURITY_ENCRYPT = "encrypt";
	private static final String SECURITY_ENCODE = "encode";
  
	private static final String CLEAR_PASS_ENCRYPT_TAG = "{sas-clearpass-encrypt}";  
  
	private static final Logger LOGGER = LogManager.getLogger(ClearPassController.class);		
	
	private static final Charset UTF8 = Charset.forName("utf8");
			
	/**
	 * Name of the view rendered on success.
	 */
	private String successView = DEFAULT_SERVICE_SUCCESS_VIEW_NAME;
	
	/**
	 * Name of the view rendered on failure.
	 */
	private String failureView = DEFAULT_SERVICE_FAILURE_VIEW_NAME;	
	
	/**
	 * The credentials cache containing the ClearPass credentials that are presented to the back-channel.
	 */
	private final Map<String, String> credentialsCache;
	
	public ClearPassController(Map<String, String> credentialsCache) {
		this.credentialsCache = credentialsCache;
	}
	
	/**
	 * Generates a model containing the user name and credentials attributes, or the failure view
	 * when the request carries no CAS assertion.
	 */
	@Override
	public ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		
		// This is the request attribute under which the CAS client validation filter stores the
		// validated assertion. If it is absent, the request was not validated.
		final Assertion assertion = (Assertion) request.getAttribute("_const_cas_assertion_");
        
		if (assertion != null) {			
			// Success; we have an assertion for the clearpass principal
			final String[] credentials = getCredentials(assertion);
			
			// Protect credentials if necessary.
			protectCredentials(credentials, request);
			
			final Map<String, String> modelMap = new HashMap<String, String>();
			modelMap.put(MODEL_USER_NAME, credentials[0]);
			modelMap.put(MODEL_CLEARPASS, credentials[1]);
			return new ModelAndView(this.successView, modelMap);				
		}
		else {			
			final String httpMethod = request.getMethod();
			// Only GET requests are logged, but every method without an assertion gets the failure
			// view.
			if ("GET".equals(httpMethod)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("handling request with no CAS assertion - returning failure view");
				}
			}
			return returnError("No authentication information provided.");
		}
	}
	
	protected ModelAndView returnError(final String description) {
		ModelAndView mv = new ModelAndView(this.failureView);
		mv.addObject(MODEL_FAILURE_DESCRIPTION, description);
		return(mv);
	}	
	
	/**
	 * @param successView
	 *            the successView to set
	 */
	public void setSuccessView(final String successView) {
		this.successView = successView;
	}
	
	/**
	 * @param failureView
	 *            the failureView to set
	 */
	public void setFailureView(final String failureView) {
		this.failureView = failureView;
	}	
	
	/**
	 * Gets the credentials (user name and password) from the credentials cache and returns
	 * them as an array of two strings.  If no credential information is found, both elements
	 * are empty strings.
	 * 
	 * @param assertion The CAS assertion from which the principal is obtained
	 * 
	 * @return An array of two elements; index [0] is the user name and [1] is the password.
	 */
	protected String[] getCredentials(final Assertion assertion) {
		final AttributePrincipal principal = assertion.getPrincipal();

		if (LOGGER.isDebugEnabled()) {
			String name = principal.getName();
			LOGGER.debug("handling request for user " + name);
		}
		
		// Determine the key under which the credentials are stored.
		final Map<String, Object> attributes = principal.getAttributes();
		final String clearPassKey = (String) attributes.get("clearpass.key");
		String[] result = null;
		if (StringUtils.hasText(clearPassKey)) {
			String userNameKey = ClearPassHelper.createUserNameKey(clearPassKey);
			String passwordKey = ClearPassHelper.createPasswordKey(clearPassKey);
			
			// Synchronize on the credentials cache while reading both values.
			synchronized (credentialsCache) {
				String userName = credentialsCache.get(userNameKey);
				String password = credentialsCache.get(passwordKey);
				if (userName == null || password == null) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("did not find credentials - returning empty response");
					}
				}
				else {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("retrieved user name " + userName);
					}					
					result = new String[] { userName, password };
				}
			}
		}
		else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("did not find key - returning empty response");
			}
		}
		// The result is never null. A missing key, or a missing user name or password, yields two
		// empty strings.
		if (result == null) {
			result = new String[] { "", "" };
		}
		return result;
	}
	
	private static void protectCredentials(String[] credentials, HttpServletRequest request) {
		String security = getRequestParam(request, QUERY_PARAM_SECURITY, false);
		if (security == null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("no security parameter on request - returning response in the clear");
			}
		}
		else {
			// When both values are blank, they are returned as-is whatever the security value.
			// This means salt, key and the other parameters are not required in that case. If only
			// one value is blank, both are processed.
			if ((credentials[0] == null || credentials[0].trim().length() == 0) && (credentials[1] == null || credentials[1].trim().length() == 0)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("response is empty - skipping encryption/encoding");
				}
			}
			else { 	
				// The salt is required whenever protection applies. The user name is prefixed with
				// the salt and the password with the reversed salt. For example, salt "ab", user
				// "u" and password "p" give "abu" and "bap".
				String salt = getRequestParam(request, QUERY_PARAM_SALT, true);
				String saltedUser = salt + credentials[0];
				String saltedPass = reverse(salt) + credentials[1];
				if (SECURITY_ENCODE.equals(security)) {
					if (LOGGER.isDebugEnabled()) {
						// The encoding is read here only for the log message; encodeString
						// requires it.
						String encoding = getRequestParam(request, QUERY_PARAM_ENCODING, false);
						LOGGER.debug("encoding response with " + encoding);						
					}
					credentials[0] = encodeString(saltedUser, request);
					credentials[1] = encodeString(saltedPass, request);
					return;
				}
				else if (SECURITY_ENCRYPT.equals(security)) {
					if (LOGGER.isDebugEnabled()) {
						String transform = getRequestParam(request, QUERY_PARAM_TRANSFORM, false);
						LOGGER.debug("encrypting response with " + transform);
					}
					credentials[0] = encryptString(saltedUser, request);
					credentials[1] = encryptString(saltedPass, request);
				}
				else {
					// An unrecognised security value aborts the request instead of returning the
					// credentials unprotected.
					String msg = "unexpected security parameter value " + security;
					LOGGER.error(msg);
					throw new IllegalStateException(msg);					
				}
			}
		}
	}
	
	private static String encodeString(String s, HttpServletRequest request) {
		try {
			String encoding = getRequestParam(request, QUERY_PARAM_ENCODING, true);
			return SasPasswordString.encode(encoding, s);
		} 
		catch (SasPasswordEncodingException spee) {
			LOGGER.error("unable to encode response", spee);
			throw new IllegalStateException(spee);
		}
	}
	

	private static String encryptString(String s, HttpServletRequest request) {
		// The plaintext is always UTF-8, so the receiving side must decode it as UTF-8.
		byte[] data = s.getBytes(UTF8);
		String key = getRequestParam(request, QUERY_PARAM_KEY, true);
		String algorithm = getRequestParam(request, QUERY_PARAM_ALGORITHM, true);
		String transform = getRequestParam(request, QUERY_PARAM_TRANSFORM, true);
		// The key parameter holds a Base64 X.509 public key. The algorithm parameter names the
		// KeyFactory algorithm and the transform parameter names the Cipher transformation.
		// Because a single doFinal is used, the plaintext must fit in one block: with 2048-bit RSA
		// and PKCS#1 v1.5 padding, that is at most 245 bytes.
		byte[] keyData = BASE64.decode(key);
		if (keyData == null) {
			LOGGER.error("unable to decode public key data");
			throw new IllegalStateException("unable to decode public key data");
		}
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyData);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			PublicKey pubKey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance(transform);
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			byte[] encryptedData = cipher.doFinal(data);
			// The tag marks encrypted values; encoded values carry no tag.
			return(CLEAR_PASS_ENCRYPT_TAG + BASE64.encode(encryptedData));
		} 
		catch (GeneralSecurityException gse) {
			LOGGER.error("unable to encrypt response", gse);
			throw new IllegalStateException(gse);
		}
	}
	
	/**
	 * Reverses the string character by character. For example, "abc" gives "cba".
	 */
	private static String reverse(String s) {
		int sL = s.length();
		StringBuffer b = new StringBuffer(sL);
		for (int i = sL-1 ; i >= 0; i--) {
			b.append(s.charAt(i));
		}
		return(b.toString());
	}
	
	/**
	 * An empty parameter still counts as present; only a missing one fails when it is required.
	 */
	private static String getRequestParam(HttpServletRequest request, String name, boolean required) {
		String value = request.getParameter(name);
		if (value == null && required) {
			String msg = "required request parameter " + name + " not found";
			LOGGER.error(msg);
			throw new IllegalStateException(msg);
		}
		return value;
	}	
}
