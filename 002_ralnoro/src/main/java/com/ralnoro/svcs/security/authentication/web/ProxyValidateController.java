/*
 * Adds the same shared pre-validation as the /validate controller to the /proxyValidate endpoint,
 * by overriding handleRequestInternal of the CAS v2 controller. Each request first goes through
 * ServiceValidateController.validateRequest with the injected extractor, checker and configuration
 * context. An error view from that check ends the request; null lets the parent validate the
 * ticket as usual.
 */
package com.ralnoro.svcs.security.authentication.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apereo.cas.web.ServiceValidateConfigurationContext;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Adds the shared pre-validation step from ServiceValidateController to the /proxyValidate endpoint.
 */
public class ProxyValidateController extends org.apereo.cas.web.v2.ProxyValidateController {

	/**
	 * Also held by the parent, but kept here so it can be handed to the static check.
	 */
	final ServiceValidateConfigurationContext serviceValidateConfigurationContext;
	/**
	 * Injected by setter rather than by constructor, so both must be set before the first request
	 * reaches the endpoint.
	 */
	ArgumentExtractor argumentExtractor;
	ServiceValidityChecker serviceValidityChecker;

	public ProxyValidateController(ServiceValidateConfigurationContext serviceValidateConfigurationContext) {
		super(serviceValidateConfigurationContext);
		this.serviceValidateConfigurationContext = serviceValidateConfigurationContext;
	}

	public void setSasArgumentExtractor(ArgumentExtractor argumentExtractor) {
		this.argumentExtractor = argumentExtractor;
	}

	public void setServiceValidityChecker(ServiceValidityChecker serviceValidityChecker) {
		this.serviceValidityChecker = serviceValidityChecker;
	}

	@GetMapping(path = "/proxyValidate")
	@Override
	public ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		var errorView = ServiceValidateController.validateRequest(request, this.argumentExtractor, this.serviceValidityChecker, this.serviceValidateConfigurationContext, this.getClass());
		// Only a null result from the check reaches the parent, so a rejected request never
		// reaches proxy ticket validation.
		return (null != errorView) ? errorView : super.handleRequestInternal(request, response);
	}
}
