/*
 * Serves ClearPass service-ticket validation at its own path, reusing the standard service
 * validation controller's context and request handling unchanged.
 */
package com.ralnoro.svcs.security.authentication.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apereo.cas.web.ServiceValidateConfigurationContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Validates service tickets for ClearPass under the same rules as /serviceValidate, at /clearPassValidate.
 */
public class ClearPassValidateController extends ServiceValidateController {

	public ClearPassValidateController(ServiceValidateConfigurationContext serviceValidateConfigurationContext) {
		super(serviceValidateConfigurationContext);
	}

	/**
	 * The override only adds the GET mapping for this path. All ticket checks and response
	 * rendering come from the inherited handler.
	 */
	@GetMapping(path = "/clearPassValidate")
	@Override
	public ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		return super.handleRequestInternal(request, response);
	}
}
