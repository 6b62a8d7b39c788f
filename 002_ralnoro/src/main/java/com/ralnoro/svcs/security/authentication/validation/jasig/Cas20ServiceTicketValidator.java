package com.ralnoro.svcs.security.authentication.validation.jasig;

/**
 * CAS 2.0 service ticket validator whose validation response is retrieved through a {@link HttpClientResponseRetriever}.
 */
public class Cas20ServiceTicketValidator extends org.jasig.cas.client.validation.Cas20ServiceTicketValidator {

	public Cas20ServiceTicketValidator(final String casServerUrlPrefix) {
		super(casServerUrlPrefix);
	}

	/**
	 * The retriever becomes the URL connection factory, so its timeouts apply to every validation
	 * request.
	 */
	public void setResponseRetriever(final HttpClientResponseRetriever responseRetriever) {
		setURLConnectionFactory(responseRetriever);
	}
}
