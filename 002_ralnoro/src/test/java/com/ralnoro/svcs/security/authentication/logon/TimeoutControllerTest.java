/*
 * Checks TimeoutController's choice between the timeout view and a redirect to logout, driven by
 * the boolean request attribute sas_svcs_logon_LogoffOnTimeout. With the attribute false, the view
 * is casTimeoutView whether or not there are parameters. With it true, the redirect goes to the
 * logout URL from LocalConfigurationService with the request's query string appended.
 */
package com.ralnoro.svcs.security.authentication.logon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.svcs.security.authentication.Requests;
import com.ralnoro.svcs.config.client.LocalConfigurationService;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * The timeout page, or the logoff when the policy says so.
 */
class TimeoutControllerTest {

	@Test
	void showsTimeoutPageOrLogsOff() throws Exception {
		TimeoutController controller = new TimeoutController();
		controller.setUrlGenerator(new LocalConfigurationService());
		ModelAndView page = controller.handleRequestInternal(
				Requests.request(Map.of("a", "b"), Map.of("sas_svcs_logon_LogoffOnTimeout", false)), null);
		assertEquals("casTimeoutView", page.getViewName());
		assertEquals("casTimeoutView", controller.handleRequestInternal(
				Requests.request(Map.of(), Map.of("sas_svcs_logon_LogoffOnTimeout", false)), null).getViewName());
		ModelAndView logoff = controller.handleRequestInternal(
				Requests.request(Map.of("a", "b"), Map.of("sas_svcs_logon_LogoffOnTimeout", true)), null);
		// Requests.request answers getQueryString with q=1 whenever parameters exist, hence ?q=1
		// here.
		assertEquals("http://localhost:8080/cas/logout?q=1", ((RedirectView) logoff.getView()).getUrl());
	}

	@Test
	void logoffKeepsEveryQueryParameter() throws Exception {
		TimeoutController controller = new TimeoutController();
		controller.setUrlGenerator(new LocalConfigurationService());
		// An encoded service URL plus a second parameter, to show that the whole query string is
		// carried over unchanged.
		String query = "service=http%3A%2F%2Flocalhost%3A8081%2Freport&locale=en";
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName()) {
					case "getQueryString" -> query;
					// Answers true only for the logoff attribute and false for any other name, so
					// the logoff path is taken.
					case "getAttribute" -> "sas_svcs_logon_LogoffOnTimeout".equals(a[0]);
					default -> null;
				});
		ModelAndView logoff = controller.handleRequestInternal(request, null);
		assertEquals("http://localhost:8080/cas/logout?" + query, ((RedirectView) logoff.getView()).getUrl());
	}
}
