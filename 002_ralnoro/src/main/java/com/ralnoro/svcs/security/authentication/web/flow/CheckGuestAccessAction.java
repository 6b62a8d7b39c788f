/*
 * This web flow step decides whether the requested service may be entered as a guest, and if so it
 * puts a fixed username and password credential into flow scope. doExecute reads the service from
 * flow scope. isGuestAccessAllowed then checks a global policy from the configuration service,
 * followed by the application whose registered external URL equals the service URL. The action
 * signals "denied" or "ok" so the flow can pick its transition.
 */
package com.ralnoro.svcs.security.authentication.web.flow;

import com.ralnoro.svcs.config.client.Application;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.List;
import java.util.Properties;

import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.principal.SimpleWebApplicationServiceImpl;
import org.apereo.cas.web.flow.CasWebflowConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.webflow.action.AbstractAction;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

/**
 * Checks if the service requested supports guest access.
 */
public class CheckGuestAccessAction extends AbstractAction {
	
	private String webanonUserId = "";
	
	private String webanonPassword = "";
	
	@Autowired
	private ConfigurationServiceInterface configService;
	
	public void setWebanonUserId(final String webanonUserId) {
		this.webanonUserId = webanonUserId;
	}
	
	public void setWebanonPassword(final String webanonPassword) {
		this.webanonPassword = webanonPassword;
	}
	
	private boolean isGuestAccessAllowed(final String service) {
		if (null == service) { return false; }
		Properties logonManagerProps = configService.getSettings("Logon Manager 9.4");
		// A missing property parses as false, so guest access stays allowed unless the policy is
		// set to "true".
		boolean allowGuestAccess = !Boolean.parseBoolean(logonManagerProps.getProperty("Policy.DisallowGuestAccess"));
		if (!allowGuestAccess) {
			return false;
		}
		String serviceUrl = service;
		// Drops everything from the last "/login/cas" on, so "app/x/login/cas" becomes "app/x". A
		// match at index 0, or no match, leaves the URL unchanged.
		int lastSlashIndex = service.lastIndexOf("/login/cas");
		if (lastSlashIndex > 0) {
			serviceUrl = service.substring(0, lastSlashIndex);
		}
		
		List<Application> appsList = configService.getApplications();
		// Only the first application with a matching external URL is consulted. Applications
		// without a registration are skipped.
		for(Application app: appsList){
			ApplicationRegistration appRegistration = app.getRegistration();
			if (
					null != appRegistration && 
					serviceUrl.equals(
							appRegistration.getExternalUrl()
					)
			) {
				// An absent setting, or any value other than "true" ignoring case, yields false.
				String appAllowsGuest = app.getSetting("App.AllowGuest");
				return Boolean.parseBoolean(appAllowsGuest);
			}
		}
		
		// No registered application matched the service URL.
		return false;
	}
	
	@Override
	protected Event doExecute(final RequestContext requestContext) {
		final SimpleWebApplicationServiceImpl service = (SimpleWebApplicationServiceImpl) requestContext.getFlowScope().get(CasWebflowConstants.ATTRIBUTE_SERVICE);
		// A missing service in flow scope is treated the same as a service that is denied guest
		// access.
		if (null == service || !isGuestAccessAllowed(service.getOriginalUrl())) {
			return new Event(requestContext.getCurrentEvent().getSource(), SasWebflowConstants.TRANSITION_ID_DENIED);
		}
		
		final UsernamePasswordCredential credential = new UsernamePasswordCredential();
		credential.setUsername(webanonUserId);
		credential.setPassword(webanonPassword.toCharArray());
		// Stored under the credential id that CheckUserIdAction and
		// EncodedPasswordCheckViaFormAction read, so those steps see the guest credential.
		requestContext.getFlowScope().put(CasWebflowConstants.VAR_ID_CREDENTIAL, credential);
		return new Event(requestContext.getCurrentEvent().getSource(), SasWebflowConstants.TRANSITION_ID_OK);
	}
}
