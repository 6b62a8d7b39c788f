/*
 * Delegates each concurrent-login check to a handler picked per call from a configured policy
 * value, so a settings change applies without rewiring. Both setters must run before handle is
 * called.
 */
package com.ralnoro.svcs.security.authentication.users.concurrent;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.Map;
import java.util.Properties;

public class ConcurrentUserHandlerProxy implements ConcurrentUserHandler {

	ConfigurationServiceInterface configurationService;
	/**
	 * Keys are the policy values read from the settings.
	 */
	Map<String, ConcurrentUserHandler> handlers;

	public void setConfigurationService(ConfigurationServiceInterface configService) {
		this.configurationService = configService;
	}

	public void setHandlers(Map<String, ConcurrentUserHandler> handlers) {
		this.handlers = handlers;
	}

	@Override
	public void handle(String userid) {
		getHandler().handle(userid);
	}

	private ConcurrentUserHandler getHandler() {
		Properties settings = configurationService.getSettings("SAS Application Infrastructure");
		String concurrentUserPolicy = settings.getProperty("Policy.ConcurrentUserLogins");
		if (handlers.containsKey(concurrentUserPolicy)) {
			return handlers.get(concurrentUserPolicy);
		}
		// A policy value with no matching key falls back to a new allow handler, which takes no
		// action.
		return new AllowConcurrentUserHandler();
	}

}
