package com.ralnoro.svcs.authorization.impl;

import java.util.Collection;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.StringUtils;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SuperUserVoter implements
		AccessDecisionVoter<MethodInvocation> {
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public boolean supports(ConfigAttribute attribute) {
		// Accepts every attribute, so this voter takes part wherever it is configured.
		return true;
	}

	/*
	 * Return true if the voter supports the given object so that it can vote on
	 * whether to authorize access to the method invocation.
	 * 
	 * @see
	 * org.springframework.security.access.AccessDecisionVoter#supports(java
	 * .lang.Class)
	 */
	@Override
	public boolean supports(Class<?> clazz) {
		// Only classes that MethodInvocation can be assigned to, such as MethodInvocation or its
		// supertypes, are supported.
		return clazz.isAssignableFrom(MethodInvocation.class);
	}

	/**
	 * Grants access when the user of the current security context is the
	 * configured super user; abstains otherwise.
	 * 
	 * @param authentication
	 *            the Authentication request object
	 * @param object
	 *            the method invocation that is being called
	 * @param attributes
	 *            the method invocation attributes that were configure for the
	 *            method
	 * 
	 * @return <code>ACCESS_GRANTED</code> if the current user is the configured
	 *         super user, otherwise <code>ACCESS_ABSTAIN</code>
	 */
	@Override
	public int vote(Authentication authentication, MethodInvocation object,
			Collection<ConfigAttribute> attributes) {
		// The name is read from the security context, not from the authentication argument.
		// StringUtils.equals treats two nulls as equal, so an unset userId matches only a null
		// name.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth != null && StringUtils.equals(this.userId, auth.getName()))
			return ACCESS_GRANTED;
		else
			return ACCESS_ABSTAIN;
	}

}
