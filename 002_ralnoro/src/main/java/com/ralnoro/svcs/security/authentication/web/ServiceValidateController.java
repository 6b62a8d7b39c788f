package com.ralnoro.svcs.security.authentication.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.ticket.InvalidTicketException;
import org.apereo.cas.web.ServiceValidateConfigurationContext;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Adds an optional ticket and service pre-check in front of the inherited /serviceValidate
 * handling.
 */
public class ServiceValidateController extends org.apereo.cas.web.v2.ServiceValidateController {
	
	final ServiceValidateConfigurationContext serviceValidateConfigurationContext;
	/**
	 * Static so the static validateRequest can log.
	 */
	private static final Logger logger = LogManager.getLogger(ServiceValidateController.class);
	ArgumentExtractor argumentExtractor;
	ServiceValidityChecker serviceValidityChecker;

	public ServiceValidateController(ServiceValidateConfigurationContext serviceValidateConfigurationContext) {
		super(serviceValidateConfigurationContext);
		this.serviceValidateConfigurationContext = serviceValidateConfigurationContext;
	}

	public void setSasArgumentExtractor(ArgumentExtractor argumentExtractor) {
		this.argumentExtractor = argumentExtractor;
	}

	public void setServiceValidityChecker(ServiceValidityChecker serviceValidityChecker) {
		this.serviceValidityChecker = serviceValidityChecker;
	}

	/**
	 * Handle request internal model and view.
	 * We've overridden this mapping so we can add our behavior (see validateRequest static method below)
	 * @param request  the request
	 * @param response the response
	 * @return the model and view
	 * @throws Exception the exception
	 */
	@GetMapping(path = "/serviceValidate")
	@Override
	public ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// A null errorView means either the check passed or the feature is off; only then is the
		// parent validation run.
		var errorView = validateRequest(request, this.argumentExtractor, this.serviceValidityChecker, this.serviceValidateConfigurationContext, this.getClass());
		return (null != errorView) ? errorView : super.handleRequestInternal(request, response);
	}

	/**
	 * Generic validation that is also needed in other controllers such as the SamlValidateController
	 */
	public static ModelAndView validateRequest(
			final HttpServletRequest request,
			final ArgumentExtractor argumentExtractor,
			final ServiceValidityChecker serviceValidityChecker,
			final ServiceValidateConfigurationContext serviceValidateConfigurationContext,
			Class ownerClass) {
		// Default behavior is not to add any special behavior. To add the behavior below, set the system level property:
		// -Dsas.retry.internal.url=true
		if (Boolean.getBoolean("sas.retry.internal.url")) {
			// Extractor and checker are dereferenced only when the property is on, so both setters
			// must be called before enabling it.
			var service = argumentExtractor.extractService(request);
			// The artifact id carries the service ticket id; it is null when no service was
			// extracted.
			String serviceTicketId = (service != null) ? service.getArtifactId() : null;
			// A missing service or ticket yields INVALID_REQUEST instead of reaching the checker.
			if (null != service && null != serviceTicketId) {
				try {
					// A valid result returns null so the caller continues with the standard
					// validation.
					var checkResult = serviceValidityChecker.check(serviceTicketId, service);
					return checkResult.isValid()
							? null
							: generateErrorView("UNAUTHORIZED_SERVICE", "UNAUTHORIZED_SERVICE", request, service, serviceValidateConfigurationContext, ownerClass);
				} catch (final InvalidTicketException e) {
					// Check once more before reporting the ticket as invalid
					var retryResult = serviceValidityChecker.check(serviceTicketId, service);
					// A valid repeat returns null so the caller continues with the standard
					// validation; if the repeat throws, that exception propagates instead.
					return retryResult.isValid()
							? null
							: generateErrorView("INVALID_TICKET", "INVALID_TICKET", request, service, serviceValidateConfigurationContext, ownerClass);
				}
			} else {
				// Guarded so the string is only formatted when debug logging is on.
				if (logger.isDebugEnabled()) logger.debug(String.format("Could not process request; Service: %s, Service Ticket Id: %s", service, serviceTicketId));
				return generateErrorView("INVALID_REQUEST", "INVALID_REQUEST",
						request, service, serviceValidateConfigurationContext, ownerClass);
			}
		}
		// With the property unset, this method always returns null and adds no behavior.
		return null;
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
	public static ModelAndView generateErrorView(final String code, final String description, final HttpServletRequest request, final WebApplicationService service,
												 final ServiceValidateConfigurationContext serviceValidateConfigurationContext,
												 Class ownerClass) {
		// ownerClass is passed so the view factory picks the view for the calling controller type.
		var modelAndView = serviceValidateConfigurationContext.getValidationViewFactory().getModelAndView(request, false, service, ownerClass);
		modelAndView.addObject("code", StringEscapeUtils.escapeHtml4(code));
		modelAndView.addObject("description", StringEscapeUtils.escapeHtml4(description));
		return modelAndView;
	}
}
