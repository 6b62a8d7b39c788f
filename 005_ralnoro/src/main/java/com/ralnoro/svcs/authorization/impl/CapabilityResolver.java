package com.ralnoro.svcs.authorization.impl;

import java.util.Set;

import org.springframework.security.core.GrantedAuthority;

/**
 * A CapabilityResolver provides privilege grants for use within the application. Capabilities are resolved from the
 * point of view of the current user and the current application.
 * 
 */
public interface CapabilityResolver {

	/**
	 * Called for the current user; implementations decide how user and application are determined.
	 */
	public abstract Set<GrantedAuthority> getCapabilitiesForCurrentUserAndApplication();

}
