// Stand-in for the maker's Swing logon framework: builds the client-side services of a server as HTTP invoker proxies.
package com.ralnoro.swing.login.context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationFactory;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocation;

import com.ralnoro.svcs.registry.client.RegisteredService;

/**
 * Each import group names a classpath file "/&lt;group&gt;-services.properties" next to the
 * reference class, holding lines "serviceName=interface class". Each service becomes a bean
 * proxying &lt;server URL&gt;/remoting/&lt;serviceName&gt;; each call carries the user ID and password
 * (ContextPropagatingRemoteInvocation), which the server checks. Lines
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
		RemoteInvocationFactory invocationFactory = userInvocationFactory(user, new String(password));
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
							.addPropertyValue("remoteInvocationFactory", invocationFactory).getBeanDefinition());
			register(registry, e.getKey(), url, "remoting");
		}
		context.refresh();
		for (RegisteredService service : registry.values()) {
			if ("remoting".equals(service.getProperty("type"))) {
				try {
					checkLogon(service.getUrl(), invocationFactory);
				} catch (IOException e) {
					context.close();
					throw e;
				}
				break;
			}
		}
		return context;
	}

	/**
	 * @return a factory of remote calls that carry the user and password (not the application's
	 *         own security context)
	 */
	private static RemoteInvocationFactory userInvocationFactory(final String user, final String password) {
		return new RemoteInvocationFactory() {
			public RemoteInvocation createRemoteInvocation(MethodInvocation methodInvocation) {
				SecurityContext saved = SecurityContextHolder.getContext();
				SecurityContextHolder.setContext(new SecurityContextImpl(new UsernamePasswordAuthenticationToken(user, password)));
				try {
					return new ContextPropagatingRemoteInvocation(methodInvocation);
				} finally {
					SecurityContextHolder.setContext(saved);
				}
			}
		};
	}

	/**
	 * Calls toString of a service of the server as the user: fails when the server cannot be
	 * reached or refuses the user ID or password.
	 */
	private static void checkLogon(final String url, RemoteInvocationFactory invocationFactory) throws IOException {
		final Method toString;
		try {
			toString = Object.class.getMethod("toString");
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		RemoteInvocation invocation = invocationFactory.createRemoteInvocation(new MethodInvocation() {
			public Method getMethod() { return toString; }
			public Object[] getArguments() { return new Object[0]; }
			public Object proceed() { return null; }
			public Object getThis() { return null; }
			public AccessibleObject getStaticPart() { return toString; }
		});
		HttpInvokerProxyFactoryBean config = new HttpInvokerProxyFactoryBean();
		config.setServiceUrl(url);
		RemoteInvocationResult result;
		try {
			result = new SimpleHttpInvokerRequestExecutor().executeRequest(config, invocation);
		} catch (Exception e) {
			throw new IOException("The server cannot be reached (" + e.getMessage() + ").", e);
		}
		if (result.hasException()) {
			throw new IOException("The server refused the user ID or password.", result.getException());
		}
	}

	private static void register(Map<String, RegisteredService> registry, String name, String url, String type) {
		Properties p = new Properties();
		p.setProperty("url", url);
		p.setProperty("type", type);
		registry.put(name, new RegisteredService(name, p));
	}
}
