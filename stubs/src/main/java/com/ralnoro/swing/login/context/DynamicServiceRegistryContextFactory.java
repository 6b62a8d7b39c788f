// Stand-in for the maker's Swing logon framework: builds the client-side services of a server as HTTP invoker proxies.
package com.ralnoro.swing.login.context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

import com.ralnoro.svcs.registry.client.RegisteredService;

/**
 * Each import group names a classpath file "/&lt;group&gt;-services.properties" next to the
 * reference class, holding lines "serviceName=interface class". Each service becomes a bean
 * proxying &lt;server URL&gt;/remoting/&lt;serviceName&gt;, sent with the user's credentials. Lines
 * "soap.name=path" and "rest.name=path" list web services of the server (path relative to the
 * server URL); they go only into the service registry.
 */
public class DynamicServiceRegistryContextFactory {
	private final Class<?> referenceClass;
	private final List<String> importGroups = new ArrayList<String>();
	private boolean applicationPropagationEnabled;
	private boolean securityContextPropagationEnabled;
	private boolean statefulServicesEnabled;

	public DynamicServiceRegistryContextFactory(Class<?> referenceClass) {
		this.referenceClass = referenceClass;
	}

	public void addImportGroup(String group) {
		importGroups.add(group);
	}

	public void setApplicationPropagationEnabled(boolean enabled) {
		applicationPropagationEnabled = enabled;
	}

	public void setSecurityContextPropagationEnabled(boolean enabled) {
		securityContextPropagationEnabled = enabled;
	}

	public void setStatefulServicesEnabled(boolean enabled) {
		statefulServicesEnabled = enabled;
	}

	/** @return service name to interface class name of all import groups */
	public Map<String, String> getServices() throws IOException {
		Map<String, String> services = new LinkedHashMap<String, String>();
		for (String group : importGroups) {
			Properties p = new Properties();
			try (InputStream in = referenceClass.getResourceAsStream("/" + group + "-services.properties")) {
				if (in == null) {
					throw new IOException("no service list for import group " + group);
				}
				p.load(in);
			}
			for (String name : p.stringPropertyNames()) {
				services.put(name, p.getProperty(name));
			}
		}
		return services;
	}

	/**
	 * @return a started context with one proxy bean per service; registry receives every listed
	 *         service
	 */
	public GenericApplicationContext createContext(String serverUrl, String user, char[] password,
			Map<String, RegisteredService> registry) throws IOException, ClassNotFoundException {
		final String authorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + new String(password)).getBytes(StandardCharsets.UTF_8));
		SimpleHttpInvokerRequestExecutor executor = new SimpleHttpInvokerRequestExecutor() {
			protected void prepareConnection(HttpURLConnection connection, int contentLength) throws IOException {
				super.prepareConnection(connection, contentLength);
				connection.setRequestProperty("Authorization", authorization);
			}
		};
		GenericApplicationContext context = new GenericApplicationContext();
		String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
		for (Map.Entry<String, String> e : getServices().entrySet()) {
			int dot = e.getKey().indexOf('.');
			if (dot > 0) {
				register(registry, e.getKey().substring(dot + 1), base + e.getValue(),
						e.getKey().substring(0, dot).toUpperCase());
				continue;
			}
			Class<?> type = Class.forName(e.getValue(), false, referenceClass.getClassLoader());
			String url = base + "/remoting/" + e.getKey();
			context.registerBeanDefinition(e.getKey(),
					BeanDefinitionBuilder.genericBeanDefinition(HttpInvokerProxyFactoryBean.class)
							.addPropertyValue("serviceUrl", url).addPropertyValue("serviceInterface", type)
							.addPropertyValue("httpInvokerRequestExecutor", executor).getBeanDefinition());
			register(registry, e.getKey(), url, "remoting");
		}
		context.refresh();
		return context;
	}

	private static void register(Map<String, RegisteredService> registry, String name, String url, String type) {
		Properties p = new Properties();
		p.setProperty("url", url);
		p.setProperty("type", type);
		registry.put(name, new RegisteredService(name, p));
	}
}
