package com.ralnoro.workflow.server;

import com.ralnoro.services.user.UserServiceInterface;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.remoting.support.DefaultRemoteInvocationExecutor;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocation;

/**
 * Runs each remote call under the user that the caller sent with it. The user's password is checked
 * with the metadata server (the user service) before the call; a call without a user, or with a
 * wrong password, is refused.
 */
public class SecurityContextRemoteInvocationExecutor extends DefaultRemoteInvocationExecutor {

	@Autowired
	private UserServiceInterface userService;

	@Override
	public Object invoke(RemoteInvocation invocation, Object targetObject)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		if (!(invocation instanceof ContextPropagatingRemoteInvocation)) {
			throw new BadCredentialsException("The call carries no user.");
		}
		ContextPropagatingRemoteInvocation call = (ContextPropagatingRemoteInvocation) invocation;
		String user = (String) call.getPrincipal();
		String password = (String) call.getCredentials();
		try {
			userService.newUser(user, password, null);
		} catch (Exception e) {
			throw new BadCredentialsException("Logon failed for " + user + ".", e);
		}
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(user, password, java.util.Collections.emptyList()));
		try {
			return super.invoke(invocation, targetObject);
		} finally {
			SecurityContextHolder.clearContext();
		}
	}
}
