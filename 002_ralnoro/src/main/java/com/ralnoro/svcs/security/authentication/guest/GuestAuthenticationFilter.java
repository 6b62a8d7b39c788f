package com.ralnoro.svcs.security.authentication.guest;

import com.ralnoro.svcs.config.client.Application;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Filter that checks for the service parameter and determines if guest access is allowed.
 * 
 */
public class GuestAuthenticationFilter extends OncePerRequestFilter {

	private ConfigurationServiceInterface configService;

	/**
	 * Sets the <code>ConfigurationServiceInterface</code>.
	 * 
	 * @param configService
	 */
	@Autowired
	public void setConfigService(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}

	/**
	 * @see org.springframework.web.filter.OncePerRequestFilter#doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
	 */
	protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws ServletException, IOException {

		// The attribute is always set, to true or false, so later steps never see it missing.
		if (isGuestAccessAllowed(request.getParameter("service"))) {
			request.setAttribute("sas_svcs_logon_AllowsGuest", true);
		} else {
			request.setAttribute("sas_svcs_logon_AllowsGuest", false);
		}

		chain.doFilter(request, response);
	}

	/**
	 * Determines if guest access is allowed for the given service.
	 * 
	 * @param service
	 * @return
	 */
	private boolean isGuestAccessAllowed(String service) {

		// With no service parameter, guest access is refused without reading any configuration.
		if (null == service) {
			return false;
		}

		// Validate that guest is allowed for the given service.
		Properties logonManagerProps = configService.getSettings("Logon Manager 9.4");
		// Check if guest access is allowed across all applications.
		if (Boolean.parseBoolean(logonManagerProps.getProperty("Policy.DisallowGuestAccess"))) {
			return false;
		}

		String serviceUrl = service;
		int lastSlashIndex = service.lastIndexOf("/login/cas");
		if (lastSlashIndex > 0) {
			serviceUrl = service.substring(0, lastSlashIndex);
		}

		// Cycle through the applications until we find the matching application.
		List<Application> appsList = configService.getApplications();
		// The first application whose external URL matches decides. A missing App.AllowGuest
		// parses as false, and no match at all also means false.
		for (Application app : appsList) {

			ApplicationRegistration appRegistration = app.getRegistration();
			if (null != appRegistration && serviceUrl.equals(appRegistration.getExternalUrl())) {
				String allowGuestAccess = app.getSetting("App.AllowGuest");
				return Boolean.parseBoolean(allowGuestAccess);
			}

		}

		return false;
	}

}
