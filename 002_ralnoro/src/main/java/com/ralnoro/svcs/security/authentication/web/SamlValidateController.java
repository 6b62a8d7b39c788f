package com.ralnoro.svcs.security.authentication.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.text.StringEscapeUtils;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.web.ServiceValidateConfigurationContext;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Adds the shared pre-validation step from ServiceValidateController to the SAML validation
 * endpoint before the inherited handling runs.
 */
public class SamlValidateController extends org.apereo.cas.support.saml.web.SamlValidateController {
	
	/**
	 * Kept locally because the static validateRequest needs the context passed in explicitly.
	 */
	final ServiceValidateConfigurationContext serviceValidateConfigurationContext;
	ArgumentExtractor argumentExtractor;
	ServiceValidityChecker serviceValidityChecker;

	public SamlValidateController(ServiceValidateConfigurationContext serviceValidateConfigurationContext) {
		super(serviceValidateConfigurationContext);
		this.serviceValidateConfigurationContext = serviceValidateConfigurationContext;
	}

	/**
	 * The setter name differs from the inherited argument extractor, so this field is set
	 * independently of the parent's.
	 */
	public void setSasArgumentExtractor(ArgumentExtractor argumentExtractor) {
		this.argumentExtractor = argumentExtractor;
	}

	public void setServiceValidityChecker(ServiceValidityChecker serviceValidityChecker) {
		this.serviceValidityChecker = serviceValidityChecker;
	}

	/**
	 * Handle request internal model and view.
	 * We've overridden this mapping so we can add our behavior (see ServiceValidateController.validateRequest)
	 * @param request  the request
	 * @param response the response
	 * @return the model and view
	 * @throws Exception the exception
	 */
	@PostMapping(path = "/samlValidate")
	@Override
	public ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// Uses the same shared check as /serviceValidate; a non-null result short-circuits the
		// inherited SAML validation.
		var errorView = ServiceValidateController.validateRequest(request, this.argumentExtractor, this.serviceValidityChecker, this.serviceValidateConfigurationContext, this.getClass());
		return (null != errorView) 
				? errorView
				: super.handleRequestInternal(request, response);
	}

	/**
	 * Generate error view model and view.
	 *
	 * @param code    the code
	 * @param description the description
	 * @param request     the request
	 * @param service     the service
	 * @return the model and view
	 */
	private ModelAndView generateErrorView(final String code, final String description, final HttpServletRequest request, final WebApplicationService service) {
		// Not called within this class; the shared static generateErrorView is used instead.
		var modelAndView = serviceValidateConfigurationContext.getValidationViewFactory().getModelAndView(request, false, service, getClass());
		// Codes are HTML-escaped because the view may render them into markup.
		modelAndView.addObject("code", StringEscapeUtils.escapeHtml4(code));
		modelAndView.addObject("description", StringEscapeUtils.escapeHtml4(description));
		return modelAndView;
	}
}
