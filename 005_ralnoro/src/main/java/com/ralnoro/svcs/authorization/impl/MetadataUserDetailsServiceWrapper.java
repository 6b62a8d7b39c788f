/*
 * Builds a password-less UserDetails for a user id from a user context created by the
 * TrustedUserFactory. Roles become ROLE-typed authorities, groups become both group authorities
 * and group sids, the person identity becomes a user sid, and the user classes of server
 * principals add two fixed privileges. The collected sids are then resolved through SidDao, and
 * the authorities assigned to them through AuthorityAssignmentDao are added. All three
 * collaborators must be set before loadUserByUsername runs. The @PostAuthorize rule releases the
 * result only to callers holding PRIV_READ_AUTHORITY_ASSIGNMENT or whose name equals the requested
 * id or the returned username.
 */
package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.security.login.OMIServerPrincipal;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.TrustedAuthenticationException;
import com.ralnoro.svcs.authentication.helper.TrustedUserFactory;
import com.ralnoro.svcs.authorization.client.AuthorityType;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.TypedGrantedAuthority;
import com.ralnoro.svcs.authorization.client.UserDetailsImpl;
import com.ralnoro.svcs.authorization.dao.AuthorityAssignmentDao;
import com.ralnoro.svcs.authorization.dao.SidDao;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * A UserDetailsService implementation that is responsible for constructing an appropriate UserDetails object from a user
 * id. In this implementation, a number of user traits are converted to a standard set of GrantedAuthorities. Groups
 * and the user themselves are also converted to the appropriate sids so that the authorities directly assigned to
 * them are looked up.
 */
@Publishable
public class MetadataUserDetailsServiceWrapper implements UserDetailsService {

	static final Logger logger = Logger.getLogger(MetadataUserDetailsServiceWrapper.class);

	/**
	 * Matches "Unrestricted" only as a whole comma-separated entry with optional surrounding
	 * spaces: "Normal, Unrestricted" matches, while "Unrestricteds" does not because the word
	 * boundary fails.
	 */
	private static final Pattern UNRESTRICTED_PATTERN = Pattern.compile("(^|,)\\s*\\bUnrestricted\\b\\s*(,|$)");
	private static final Pattern TRUSTED_PATTERN = Pattern.compile("(^|,)\\s*\\bTrusted\\b\\s*(,|$)");
	public static final String PUBLIC_USER_SUFFIX = " (Public User)";
	private TrustedUserFactory userFactory;
	private AuthorityAssignmentDao authorityAssignmentDao;
	private SidDao sidDao;

	@Autowired
	public void setSidDao(SidDao sidDao) {
		this.sidDao = sidDao;
	}

	@Autowired
	public void setAuthorityAssignmentDao(AuthorityAssignmentDao assignmentDao) {
		this.authorityAssignmentDao = assignmentDao;
	}

	public void setUserFactory(TrustedUserFactory userFactory) {
		this.userFactory = userFactory;
	}

	/**
	 * Only the keys of the map returned by SidDao are used as principal identifiers, and the
	 * assigned authorities are copied into an insertion-ordered set.
	 */
	private Set<GrantedAuthority> getGrantedAuthoritiesForSids(Set<Sid> sids) {
		Map<String, Sid> sidMap = sidDao.getSids(sids);
		return new LinkedHashSet<GrantedAuthority>(authorityAssignmentDao.getGrantedAuthoritiesForPrincipals(sidMap.keySet()));
	}

	/**
	 * Each group contributes a sid, so its directly assigned authorities are looked up later, and
	 * a GroupGrantedAuthority carrying its name.
	 */
	private void addGroup(String name, Set<Sid> sids, Set<GrantedAuthority> authorities) {
		sids.add(AuthorizationPrincipalUtilities.sidForAuthorizationPrincipal(new AuthorizationPrincipal(name, AuthorizationPrincipal.PrincipalType.Group)));
		authorities.add(new GroupGrantedAuthority(name));
	}

	/**
	 * Returns a UserDetails implementation corresponding to the specified user id. This implementation will have no
	 * password.
	 */
	@PostAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT') or (returnObject.username == authentication.name) or (#userid == authentication.name)")
	@Override
	public UserDetails loadUserByUsername(String userid) throws UsernameNotFoundException {

		// Collects role, group, user-class and directly assigned authorities; being a set, it
		// keeps one copy of any authority that comes from several sources.
		Set<GrantedAuthority> authorities = new HashSet<GrantedAuthority>();
		Set<Sid> mySids;
		try {

			// capture all the roles
			UserContextInterface userContext = userFactory.create(userid);
			List<?> roles = userContext.getRoles();
			// Entries that are not Strings are skipped, both here and in the group loop below.
			for (Object role : roles) {
				if (role instanceof String)
					authorities.add(new TypedGrantedAuthority((String) role, AuthorityType.ROLE));
			}

			// capture the user's groups as sids and authorities
			List<?> groups = userContext.getGroups();
			// Sized for the groups plus the fixed group added next and the user's own sid.
			mySids = new HashSet<Sid>(2 + groups.size());
			// Every user receives this fixed authenticated-users group, even with an empty group
			// list.
			addGroup("SAS_AUTHENTICATED_USERS", mySids, authorities);

			for (Object group : groups) {
				if (group instanceof String)
					addGroup((String) group, mySids, authorities);
			}

			// capture the user's metadata identity as a sid
			IdentityInterface person = userContext.getPerson();
			// userid is reassigned here: with no person it becomes the name followed by the
			// resolved id in parentheses (name "svc", id "42" gives "svc(42)"); otherwise it
			// becomes the person's name, and only then is a user sid added. The returned username
			// is this value, which the @PostAuthorize check compares.
			if (null == person) {
				userid = userContext.getName() + "(" + userContext.getResolvedUserId() + ")";
			} else {
				userid = person.getName();
				mySids.add(AuthorizationPrincipalUtilities.sidForAuthorizationPrincipal(new AuthorizationPrincipal(userid)));
			}

			addUnrestrictedAndTrustedAuthorities(userContext, authorities);

			userContext.destroy();
		} catch (TrustedAuthenticationException e) {
			// A trusted-authentication failure becomes Spring's
			// InsufficientAuthenticationException, while the other two checked exceptions become
			// plain RuntimeExceptions whose cause is only logged; the logged id may already be the
			// reassigned one.
			logger.error("Unable to fetch metadata roles and capabilities for user '" + userid + "'", e);
			throw new org.springframework.security.authentication.InsufficientAuthenticationException("Unable to create a user context for user: " + userid);
		} catch (ServiceException e) {
			logger.error("Unable to fetch metadata roles and capabilities for user '" + userid + "'", e);
			throw new RuntimeException("Unable to create a user context for user: " + userid);
		} catch (RemoteException e) {
			logger.error("Unable to fetch metadata roles and capabilities for user '" + userid + "'", e);
			throw new RuntimeException("Unable to create a user context for user: " + userid);
		}

		// capture all of the directly assigned authorities from all of the identified SIDs
		authorities.addAll(getGrantedAuthoritiesForSids(mySids));

		return new UserDetailsImpl(userid, authorities, true, false);
	}

	private void addUnrestrictedAndTrustedAuthorities(UserContextInterface userContext, Set<GrantedAuthority> authorities) throws RemoteException {
		// Only OMIServerPrincipal entries are examined; several principals may add the same
		// privilege, and the set keeps it once.
		for (Object obj : userContext.getPrincipals()) {
			if (obj instanceof OMIServerPrincipal) {
				OMIServerPrincipal omiPrincipal = (OMIServerPrincipal) obj;
				String userClass = omiPrincipal.getUserClass();
				if (UNRESTRICTED_PATTERN.matcher(userClass).find())
					authorities.add(new TypedGrantedAuthority("PRIV_OMR_UNRESTRICTED", AuthorityType.PRIVILEGE));
				if (TRUSTED_PATTERN.matcher(userClass).find())
					authorities.add(new TypedGrantedAuthority("PRIV_OMR_TRUSTED", AuthorityType.PRIVILEGE));
			}
		}
	}

}
