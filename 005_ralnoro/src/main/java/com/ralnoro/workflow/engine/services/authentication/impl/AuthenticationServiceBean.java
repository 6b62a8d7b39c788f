/*
 * Reports on the user that stands for the engine's unattended work and on the user making the
 * current call. The two-argument constructor stores a secured security context and user context,
 * which the getters return as given. getUserId and isAdministrator read the calling thread's
 * SecurityContextHolder instead. isSecuredUser compares a name against the stored secured context,
 * so it needs the two-argument constructor to have been used.
 */
package com.ralnoro.workflow.engine.services.authentication.impl;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * <p/>
 * The authentication service provides methods for getting information on the
 * user that represents unattended work performed by the engine and for
 * getting the current user logged in.
 * </p>
 *
 */
public class AuthenticationServiceBean extends AbstractServiceImpl implements
AuthenticationService {

	static final int TOKEN_EXPIRATION = 10;
	private static final Logger logger = Logger.getLogger(AuthenticationServiceBean.class);

	private SecurityContext securedSecurityContext;
	private UserContextInterface securedUserContext;

	public AuthenticationServiceBean() {
	}

	public AuthenticationServiceBean(SecurityContext securedSecurityContext,
			UserContextInterface securedUser) {
		super();
		this.securedSecurityContext = securedSecurityContext;
		this.securedUserContext = securedUser;

		// The secured user's session is locked under this class's name. Any exception, including
		// one from a null securedUser, is logged without its stack trace, and the bean is still
		// built.
		try {
			SessionContextInterface sc = securedUser.getSessionContext();
			if (null != sc) {
				sc.lock(this.getClass().getName()); // lock session
			}
		} catch (Exception e) {
			logger.error("Error initializing systemContext");
		}
	}

	public String getName() {
		return "AuthenticationService";
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.engine.services.authentication.AuthenticationService#getSecuredUser()
	 */
	public UserContextInterface getSecuredUser() {
		return securedUserContext;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.engine.services.authentication.AuthenticationService#getSecuredSecurityContext()
	 */
	public SecurityContext getSecuredSecurityContext() {
		return securedSecurityContext;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.engine.services.authentication.AuthenticationService#getUserId()
	 */
	@Override
	public String getUserId() throws ServiceRequestException {
		// Gives an empty string, not null, when the thread has no context or no authentication.
		String userId = "";
		SecurityContext springContext = SecurityContextHolder.getContext();
		if ((null != springContext)
				&& (null != springContext.getAuthentication())) {
			userId = springContext.getAuthentication().getName();
		}
		return userId;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.engine.services.authentication.AuthenticationService#isSecuredUser(java.lang.String)
	 */
	@Override
	public boolean isSecuredUser(String userName) {
		// userName must be non-null and the stored context must hold an authentication; otherwise
		// a NullPointerException is thrown. The match is exact and case-sensitive.
		if (userName.equals(getSecuredSecurityContext().getAuthentication()
				.getName())) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.engine.services.authentication.AuthenticationService#isAdministrator(java.lang.String)
	 */
	@Override
	public boolean isAdministrator(String userName) {
		// Only the calling thread's current authentication is checked; the userName argument is
		// never consulted.
		SecurityContext springContext = SecurityContextHolder.getContext();
		if ((null != springContext)
				&& (null != springContext.getAuthentication())) {
			Collection<? extends GrantedAuthority> authorities = springContext
					.getAuthentication().getAuthorities();
			if (null != authorities) {
				Iterator<? extends GrantedAuthority> iter = authorities
						.iterator();
				while (iter.hasNext()) {
					GrantedAuthority authority = (GrantedAuthority) iter.next();
					// Only GroupGrantedAuthority entries count. A group named exactly "Workflow
					// Administrators" grants admin, while a plain authority with that text does
					// not.
					if (authority instanceof GroupGrantedAuthority) {
						GroupGrantedAuthority group = (GroupGrantedAuthority) authority;
						if ("Workflow Administrators".equals(group
								.getGroupName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
