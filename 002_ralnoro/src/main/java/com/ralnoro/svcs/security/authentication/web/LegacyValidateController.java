/*
 * Puts the shared pre-validation from ServiceValidateController in front of the CAS 1.0 /validate
 * handling inherited from the CAS controller. The two setters supply the argument extractor and
 * the validity checker that each request hands to that static check. A non-null view from the
 * check is returned at once; otherwise the request goes on to the parent's handling.
 */
package com.ralnoro.svcs.security.authentication.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apereo.cas.web.ServiceValidateConfigurationContext;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Adds the shared pre-validation step from ServiceValidateController to the CAS 1.0 /validate endpoint.
 */
public class LegacyValidateController extends org.apereo.cas.web.v1.LegacyValidateController {

	/**
	 * Kept here as well as passed to the parent, because the static check takes the context as an
	 * argument.
	 */
	final ServiceValidateConfigurationContext serviceValidateConfigurationContext;
	/**
	 * Set through the setters after construction, and passed to the check as they stand on each
	 * request.
	 */
	ArgumentExtractor argumentExtractor;
	ServiceValidityChecker serviceValidityChecker;

	public LegacyValidateController(ServiceValidateConfigurationContext serviceValidateConfigurationContext) {
		super(serviceValidateConfigurationContext);
		this.serviceValidateConfigurationContext = serviceValidateConfigurationContext;
	}

	public void setSasArgumentExtractor(ArgumentExtractor argumentExtractor) {
		this.argumentExtractor = argumentExtractor;
	}

	public void setServiceValidityChecker(ServiceValidityChecker serviceValidityChecker) {
		this.serviceValidityChecker = serviceValidityChecker;
	}

	@GetMapping(path = "/validate")
	@Override
	protected ModelAndView handle(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// The check gives back either a view to answer with or null when the request may proceed.
		// This class is passed as the caller's class.
		var errorView = ServiceValidateController.validateRequest(request, this.argumentExtractor, this.serviceValidityChecker, this.serviceValidateConfigurationContext, this.getClass());
		return (null != errorView) ? errorView : super.handle(request, response);
	}
}
