package com.ralnoro.svcs.security.authentication.filters.jasig;

import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;

/**
 * The CAS 2.0 proxy receiving ticket validation filter that ClearPassProxyReceivingTicketValidationFilter configures
 * with a ClearPass ticket validator.
 */
public class ClearPassCas20ProxyReceivingTicketValidationFilter extends Cas20ProxyReceivingTicketValidationFilter {
}
