/*
 * This web flow step tags an encoded password so later steps can recognise it. When the credential
 * in flow scope holds a password that SasPasswordString.isEncoded accepts, the suffix "_Encoded_"
 * is appended to it in place. doExecute returns null when no credential is present, and otherwise
 * "success".
 */
package com.ralnoro.svcs.security.authentication.web.flow;

import com.ralnoro.util.SasPasswordString;

import java.util.Objects;

import org.apereo.cas.authentication.Credential;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.web.flow.CasWebflowConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.webflow.action.AbstractAction;
import org.springframework.webflow.core.collection.MutableAttributeMap;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

/**
 * Determines if the request to the webflow contains an encoded password.
 *
 */
public class EncodedPasswordCheckViaFormAction extends AbstractAction {
	private static final Logger log = LoggerFactory.getLogger(EncodedPasswordCheckViaFormAction.class);

	public final void checkPassword(final Credential credentials) throws Exception {
		// Any credential that is not a username and password pair makes this cast throw
		// ClassCastException.
		final UsernamePasswordCredential upc = (UsernamePasswordCredential) credentials;
		// check if no password, do nothing
		if (null != upc.getPassword()) {
			if (SasPasswordString.isEncoded(String.valueOf(upc.getPassword()))) {
				// Mark the password as encoded by appending a suffix
				final char[] passEnc = (String.valueOf(upc.getPassword()) + "_Encoded_").toCharArray();
				upc.setPassword(passEnc);
			}
		}
	}

	@Override
	protected Event doExecute(final RequestContext requestContext) throws Exception {
		final MutableAttributeMap<Object> flowScope = requestContext.getFlowScope();
		final Object upc = flowScope.get(CasWebflowConstants.VAR_ID_CREDENTIAL);

		// With no credential present, a null result produces no event for the flow.
		if (Objects.isNull(upc)) {
			return null;
		}

		checkPassword((Credential) upc);
		// Reports success whether or not the password was changed.
		return new Event(requestContext.getCurrentEvent().getSource(), "success");
	}
}
