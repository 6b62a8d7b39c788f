/*
 * Turns the actions granted to the local user into PRIVILEGE authorities for the current user and
 * application. Actions for a fixed infrastructure application are fetched first, and if a client
 * application name is held, that application's actions are merged over them by key. Any exception
 * is logged and yields an empty set, so callers never see a failure here.
 */
package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.authorization.client.AuthorityType;
import com.ralnoro.svcs.authorization.client.TypedGrantedAuthority;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;

/**
 * Retrieves capabilities from OMR.
 * 
 * 
 */
public class OmrCapabilityResolver implements CapabilityResolver {

	private static final Logger log = Logger.getLogger(OmrCapabilityResolver.class);
	private FoundationServicesUserSessionFactory userSessionFactory;

	@Autowired
	public void setUserSessionFactory(FoundationServicesUserSessionFactory userSessionFactory) {
		this.userSessionFactory = userSessionFactory;
	}

	public Set<GrantedAuthority> getCapabilitiesForCurrentUserAndApplication() {
		String clientName = ClientApplicationNameHolder.get();
		UserContextInterface userContext = this.userSessionFactory.getLocalUser();
		@SuppressWarnings("deprecation")
		Map<String, ApplicationAuthorization> capabilities;
		try {
			// The result is copied into a new HashMap so that putAll leaves the returned map
			// untouched; an action key present for both applications keeps the client
			// application's entry.
			capabilities = new HashMap<String, ApplicationAuthorization>(userContext.getGrantedApplicationActions(new String[] { "SAS Application Infrastructure" }));
			if (clientName != null)
				capabilities.putAll(userContext.getGrantedApplicationActions(new String[] { clientName }));

			Set<GrantedAuthority> ret = new HashSet<GrantedAuthority>(capabilities.size());
			// Entries that are present but not granted are dropped, so the set holds only granted
			// action identifiers.
			for (ApplicationAuthorization capability : capabilities.values()) {
				if (capability.isGranted())
					ret.add(new TypedGrantedAuthority(capability.getActionIdentifier(), AuthorityType.PRIVILEGE));
			}
			return ret;
		} catch (Exception e) {
			log.error("Exception getting capabilities", e);
			return new HashSet<GrantedAuthority>(0);
		}

	}

}
