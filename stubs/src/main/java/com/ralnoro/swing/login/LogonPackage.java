// Stand-in for the maker's Swing logon framework: what a logon hands back (services, environment, user).
package com.ralnoro.swing.login;

import java.util.Map;

import org.springframework.context.ConfigurableApplicationContext;

import com.ralnoro.svcs.environment.Environment;
import com.ralnoro.svcs.registry.client.RegisteredService;

public class LogonPackage {
	public LogonStatus status;
	/** the server's services, one bean per service interface */
	public ConfigurableApplicationContext applicationContext;
	/** the services the server lists, by name (properties "url" and "type": remoting, SOAP or REST) */
	public Map<String, RegisteredService> serviceRegistry;
	public Environment environment;
	public LogonIdentity user;

	/** Called once the caller has put the security context in place; nothing more to do here. */
	public void afterHoldersSet() {
	}

	/** Logs off: the services are released. */
	public void dispose() {
		if (applicationContext != null) {
			applicationContext.close();
			applicationContext = null;
		}
		status = null;
	}
}
