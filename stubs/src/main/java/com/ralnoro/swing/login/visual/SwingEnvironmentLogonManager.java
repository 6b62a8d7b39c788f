// Stand-in for the maker's Swing logon framework: runs the logon dialog and connects to the chosen server.
package com.ralnoro.swing.login.visual;

import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.ralnoro.svcs.environment.Environment;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.swing.login.LogonIdentity;
import com.ralnoro.swing.login.LogonPackage;
import com.ralnoro.swing.login.LogonStatus;
import com.ralnoro.swing.login.context.DynamicServiceRegistryContextFactory;

public class SwingEnvironmentLogonManager {
	private final Frame owner;
	private final SwingLogon swingLogon;
	private Class<?> referenceClass;
	private String holderStrategy;
	private String applicationName;
	private boolean holderManagementEnabled;
	private int authenticationKeepAlivePeriod;
	private DynamicServiceRegistryContextFactory contextFactory;

	public SwingEnvironmentLogonManager(Frame owner, Locale locale) {
		this.owner = owner;
		swingLogon = new SwingLogon(owner);
	}

	public void setReferenceClass(Class<?> referenceClass) {
		this.referenceClass = referenceClass;
	}

	public void setHolderStrategy(String holderStrategy) {
		this.holderStrategy = holderStrategy;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setHolderManagementEnabled(boolean enabled) {
		holderManagementEnabled = enabled;
	}

	public void setAuthenticationKeepAlivePeriod(int period) {
		authenticationKeepAlivePeriod = period;
	}

	public void setContextFactory(DynamicServiceRegistryContextFactory contextFactory) {
		this.contextFactory = contextFactory;
	}

	public SwingLogon getSwingLogon() {
		return swingLogon;
	}

	/**
	 * Shows the logon dialog and builds the server's services.
	 *
	 * @return the logon, or null when the user cancelled
	 */
	public LogonPackage fireLogon() throws Exception {
		LogonPackage pkg = new LogonPackage();
		Map<String, RegisteredService> registry = new LinkedHashMap<String, RegisteredService>();
		while (pkg.applicationContext == null) {
			if (!swingLogon.show(applicationName)) {
				return null;
			}
			try {
				pkg.applicationContext = contextFactory.createContext(swingLogon.getServer(), swingLogon.getUser(),
						swingLogon.getPassword(), registry);
			} catch (java.io.IOException e) {
				javax.swing.JOptionPane.showMessageDialog(owner, "Cannot log on to " + swingLogon.getServer() + ": "
						+ e.getMessage(), applicationName, javax.swing.JOptionPane.ERROR_MESSAGE);
				registry.clear();
			}
		}
		pkg.serviceRegistry = registry;
		pkg.environment = new Environment(swingLogon.getServer(), swingLogon.getServer());
		pkg.user = new LogonIdentity(swingLogon.getUser(), swingLogon.getUser());
		pkg.status = LogonStatus.OK;
		return pkg;
	}
}
