package com.ralnoro.svcs.security.authentication.clearpass;

import org.jasig.cas.client.util.XmlUtils;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.InvalidProxyChainTicketValidationException;
import org.jasig.cas.client.validation.TicketValidationException;

/**
 * Validates ClearPass proxy tickets at the CAS server's /proxyValidate endpoint and reads the clearpass.key
 * attribute from the response, as {@link ClearPassCas20ServiceTicketValidator} does for service tickets.
 */
public class ClearPassCas20ProxyTicketValidator extends ClearPassCas20ServiceTicketValidator {

	/**
	 * False by default, so any ticket that came through a proxy chain is rejected.
	 */
	private boolean acceptAnyProxy;

	public ClearPassCas20ProxyTicketValidator(final String casServerUrlPrefix) {
		super(casServerUrlPrefix);
	}

	public void setAcceptAnyProxy(final boolean acceptAnyProxy) {
		this.acceptAnyProxy = acceptAnyProxy;
	}

	@Override
	protected String getUrlSuffix() {
		// Appended to the server URL prefix, so validation goes to /proxyValidate rather than
		// /serviceValidate.
		return "proxyValidate";
	}

	@Override
	protected void customParseResponse(final String response, final Assertion assertion) throws TicketValidationException {
		// An empty proxy list means the ticket was issued directly to the service, which is always
		// accepted.
		if (!acceptAnyProxy && !XmlUtils.getTextForElements(response, "proxy").isEmpty()) {
			throw new InvalidProxyChainTicketValidationException("Proxied tickets are not accepted.");
		}
	}
}
