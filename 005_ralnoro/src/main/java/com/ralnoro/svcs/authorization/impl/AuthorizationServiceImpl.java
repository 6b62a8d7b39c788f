/*
 * Answers permission checks for the current security context by converting an ObjectIdentity to
 * Spring's ACL form and routing it to a PermissionEvaluator chosen by the object's type, with a
 * default evaluator as fallback. Both hasPermission and filterOnPermission put an anonymous token
 * in place of a missing authentication and then share hasPermissionInternal. getUserDetails builds
 * new user details from the current principal, merging its own authorities with the capabilities
 * from the CapabilityResolver. The default evaluator and the resolver must be injected before
 * calls, while the per-type evaluators may stay null.
 */
package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.authorization.client.AuthorizationService;
import com.ralnoro.svcs.authorization.client.ObjectIdentityUtilities;
import com.ralnoro.svcs.authorization.client.UserDetailsImpl;
import com.ralnoro.svcs.cluster.httpinvoker.content.DiscoveredServicesInterface;
import com.ralnoro.svcs.commons.ObjectIdentity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Implementation of the AuthorizationService that delegates all calls to a Spring PermissionEvaluator.
 * Capabilities managed by the external authorization system are applied to the returned user details.
 * 
 */
@Publishable
@SuppressWarnings("restriction")
public class AuthorizationServiceImpl implements AuthorizationService {

	/**
	 * Per-type evaluator lookup keyed by the ACL object type string; when null, every type goes to
	 * the default evaluator.
	 */
	private DiscoveredServicesInterface<PermissionEvaluator> permissionEvaluators;
	/**
	 * Fallback for types with no registered evaluator; if a lookup misses and this is also null,
	 * hasPermissionInternal fails with a NullPointerException.
	 */
	private PermissionEvaluator defaultPermissionEvaluator;
	private CapabilityResolver capabilityResolver;

	public void setPermissionEvaluators(@Qualifier("permissionEvaluators") DiscoveredServicesInterface<PermissionEvaluator> permissionEvaluators) {
		this.permissionEvaluators = permissionEvaluators;
	}

	public void setDefaultPermissionEvaluator(@Qualifier("springPermissionEvaluator") PermissionEvaluator defaultPermissionEvalutor) {
		this.defaultPermissionEvaluator = defaultPermissionEvalutor;
	}

	@Autowired
	public void setCapabilityResolver(CapabilityResolver capabilityResolver) {
		this.capabilityResolver = capabilityResolver;
	}

	/**
	 * Lookup order is the evaluator registered for the type first, then the default, so a type
	 * with no registered service is checked by the default evaluator.
	 */
	protected PermissionEvaluator getPermissionEvaluator(String objectType) {
		PermissionEvaluator permissionEvaluator = null;
		if (this.permissionEvaluators != null)
			permissionEvaluator = this.permissionEvaluators.getService(objectType);

		if (permissionEvaluator == null)
			permissionEvaluator = this.defaultPermissionEvaluator;

		return permissionEvaluator;
	}

	public boolean hasPermission(ObjectIdentity objectIdentity, Object permission) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// With no authentication in the context, an anonymous token is constructed in its place
		// instead of passing null on.
		if (null == authentication) {
			authentication = new AnonymousAuthenticationToken(AuthorizationServiceImpl.class.getName(), "anon", new ArrayList<GrantedAuthority>());
		}
		return this.hasPermissionInternal(authentication, objectIdentity, permission);
	}

	private boolean hasPermissionInternal(Authentication authentication, ObjectIdentity objectIdentity, Object permission) {
		// The converted identity supplies the type, which both selects the evaluator and is passed
		// along with the identifier to the id/type overload of hasPermission.
		org.springframework.security.acls.model.ObjectIdentity oid = ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(objectIdentity);
		PermissionEvaluator permissionEvaluator = this.getPermissionEvaluator(oid.getType());
		return permissionEvaluator.hasPermission(authentication, oid.getIdentifier(), oid.getType(), permission);
	}

	public Collection<ObjectIdentity> filterOnPermission(Collection<ObjectIdentity> objectIdentities, Object permission) {
		// The authentication is resolved once and reused for every element, so all checks in one
		// call see the same caller.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (null == authentication) {
			authentication = new AnonymousAuthenticationToken(AuthorizationServiceImpl.class.getName(), "anon", new ArrayList<GrantedAuthority>());
		}
		// LinkedHashSet keeps the input's iteration order and drops entries equal to an earlier
		// one, so input [a, b, a] with all permitted yields [a, b]; empty input yields an empty
		// set.
		LinkedHashSet<ObjectIdentity> ret = new LinkedHashSet<ObjectIdentity>();
		for (ObjectIdentity oi : objectIdentities) {
			if (hasPermissionInternal(authentication, oi, permission)) {
				ret.add(oi);
			}
		}

		return ret;
	}

	public UserDetails getUserDetails() {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// Returns null both when there is no authentication and when the principal is not a
		// UserDetails, for example a plain string principal.
		if (null == auth)
			return null;
		Object principal = auth.getPrincipal();
		if (!(principal instanceof UserDetails))
			return null;
		UserDetails deets = (UserDetails) principal;
		// Copies into a new set so that merging capabilities leaves the principal's own collection
		// untouched, and an authority present in both sources appears once.
		HashSet<GrantedAuthority> authorities = new HashSet<GrantedAuthority>(deets.getAuthorities());
		authorities.addAll(capabilityResolver.getCapabilitiesForCurrentUserAndApplication());
		// The two flags passed are the negations of the principal's non-expired and non-locked
		// values.
		return new UserDetailsImpl(deets.getUsername(), authorities, !deets.isAccountNonExpired(), !deets.isAccountNonLocked());

	}
}
