/*
 * Handles a session-timeout request in one of two ways, chosen by a Boolean request attribute. One
 * path redirects to an external logout URL built by the injected urlGenerator, with a timeout flag
 * in the model. The other renders the timeout view, passing on the escaped query string as the
 * request attribute params. setUrlGenerator must be called before a request can take the redirect
 * path.
 */
package com.ralnoro.svcs.security.authentication.logon;

import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.view.RedirectView;
import org.springframework.web.util.HtmlUtils;

public class TimeoutController  extends AbstractController {
	private UrlGeneratorInterface urlGenerator;

	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.AbstractController#handleRequestInternal(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response) {
		// Escapes for JavaScript first and then for HTML, so a double quote becomes \" and then
		// \&quot;. A null query string stays null.
		final String queryString = request.getQueryString() == null ? null : HtmlUtils.htmlEscape(StringEscapeUtils.escapeEcmaScript(request
				.getQueryString()));

		//if session timeout and logonManager requested, redirect to logout url
		if ((Boolean)request.getAttribute("sas_svcs_logon_LogoffOnTimeout")) {
			final String logoutUrl = urlGenerator.generateExternalUrl("Logon Manager 9.4", "logout", request.getQueryString());
			ModelAndView logoutView = new ModelAndView(new RedirectView(logoutUrl));
			// A RedirectView exposes simple model attributes as query parameters by default, so
			// timeout=true travels on the logout URL.
			logoutView.addObject("timeout", true);
			return logoutView;
		}

		// pass the escaped query string on to the timeout view as a request attribute
		if (StringUtils.hasText(queryString)) {
			request.setAttribute("params", queryString);
		}

		return new ModelAndView("casTimeoutView");
	}

	public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
		this.urlGenerator = urlGenerator;
	}
}
