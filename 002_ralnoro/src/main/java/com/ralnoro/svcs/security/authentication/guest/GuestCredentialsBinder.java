package com.ralnoro.svcs.security.authentication.guest;

import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.Credential;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;

/**
 * Binds guest credentials from the request, decoding the encoded password before it is set on the credential.
 * 
 */
public class GuestCredentialsBinder {

	private static final Logger logger = LogManager.getLogger(GuestCredentialsBinder.class);

	public void bind(HttpServletRequest request, Credential credentials) {

		// The event name is compared case-insensitively, so "Guest" also matches.
		String eventId = request.getParameter("_eventId");
		// Ensure the event is "guest" and the credential is a UsernamePasswordCredential.
		if (null != eventId && eventId.toLowerCase().equals("guest") && credentials instanceof UsernamePasswordCredential) {

			UsernamePasswordCredential upc = (UsernamePasswordCredential) credentials;
			upc.setUsername(request.getParameter("username"));

			// The username is replaced first. If decoding fails, only the error is logged and the
			// credential keeps whatever password it already had.
			String decodedPassword = null;
			try {
				decodedPassword = SasPasswordString.decode(request.getParameter("password"));
			} catch (SasPasswordEncodingException e) {
				logger.error("Exception decoding guest password.", e);
			} finally {
				if (decodedPassword != null) {
					upc.setPassword(decodedPassword.toCharArray());
				}
			}
		}
	}

	/**
	 * Supports only <code>UsernamePasswordCredential</code>.
	 */
	public boolean supports(Class<?> aClass) {
		// Only an exact class match counts, so subclasses of UsernamePasswordCredential are not
		// supported.
		if (aClass == UsernamePasswordCredential.class) {
			return true;
		}
		return false;
	}

}
