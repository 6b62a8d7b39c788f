package com.ralnoro.workflow.server;

import com.ralnoro.svcs.remoting.RemoteInvocationProcessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.remoting.support.DefaultRemoteInvocationExecutor;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocation;
import org.springframework.util.ClassUtils;

/**
 * Runs each remote call under the user that the caller sent with it (a
 * {@link ContextPropagatingRemoteInvocation} puts the caller's name and password into the security
 * context). Before the service method runs, the user is logged on with the security services'
 * authentication provider, which gives the user's groups and roles; a call without a user, or with
 * a wrong password, is refused. The remote invocation processors of the server (the security
 * context conversion among them) then run around the service method.
 */
public class SecurityContextRemoteInvocationExecutor extends DefaultRemoteInvocationExecutor {

	@Autowired
	private AuthenticationProvider authenticationProvider;

	/**
	 * Without RemoteInvocationProcessor beans the empty list stays, and only the logon runs around
	 * the service method.
	 */
	@Autowired(required = false)
	private List<RemoteInvocationProcessor> processors = Collections.emptyList();

	@Override
	public Object invoke(RemoteInvocation invocation, Object targetObject)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// This is checked before any proxy is built, so such a call never reaches the target.
		if (!(invocation instanceof ContextPropagatingRemoteInvocation)) {
			throw new BadCredentialsException("The call carries no user.");
		}
		// The proxy shows only the target's interfaces; a called method that no interface declares
		// ends in a NoSuchMethodException. The logon runs in the proxy because
		// ContextPropagatingRemoteInvocation puts the sent name and password into the context only
		// while it invokes the method.
		Object checked = Proxy.newProxyInstance(targetObject.getClass().getClassLoader(),
				ClassUtils.getAllInterfaces(targetObject), (proxy, method, args) -> {
					logOn();
					for (RemoteInvocationProcessor processor : processors) {
						processor.process(invocation);
					}
					try {
						return method.invoke(targetObject, args);
					} catch (InvocationTargetException e) {
						// The caller gets the service's own exception, not the reflection wrapper.
						throw e.getTargetException();
					} finally {
						// The processors finish in the order in which they ran, also when the
						// method threw.
						for (RemoteInvocationProcessor processor : processors) {
							processor.finish(invocation);
						}
						// the thread serves other callers next
						com.ralnoro.svcs.authentication.client.SecurityContextHolder.set(null);
					}
				});
		return super.invoke(invocation, checked);
	}

	/** Replaces the caller's unchecked name and password by the authentication of the logged on user. */
	private void logOn() {
		Authentication sent = SecurityContextHolder.getContext().getAuthentication();
		if (null == sent || null == sent.getPrincipal()) {
			throw new BadCredentialsException("The call carries no user.");
		}
		String user = String.valueOf(sent.getPrincipal());
		// A missing password is passed on as null, not as the text "null".
		String password = (null == sent.getCredentials()) ? null : String.valueOf(sent.getCredentials());
		Authentication loggedOn;
		try {
			// Any runtime exception of the provider, not only a failed logon, reaches the caller
			// as BadCredentialsException with the cause attached.
			loggedOn = authenticationProvider.authenticate(new UsernamePasswordAuthenticationToken(user, password));
		} catch (RuntimeException e) {
			throw new BadCredentialsException("Logon failed for " + user + ".", e);
		}
		// For the rest of the call, method security sees the logged on user's authorities, not the
		// raw token.
		SecurityContextHolder.getContext().setAuthentication(loggedOn);
	}
}
