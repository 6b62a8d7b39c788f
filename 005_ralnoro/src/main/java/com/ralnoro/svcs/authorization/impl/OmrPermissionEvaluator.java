/*
 * Answers id-and-type permission checks against the metadata server. The principal name from the
 * first sid of the authentication is used as a session-context key, and the session's user context
 * is opened through sessionService on behalf of secureUser. The object is found by its repository
 * key, the permission word is mapped to the server's permission name, and access is granted only
 * when exactly one GRANT entry comes back. The domain-object overload always throws, so callers
 * must use the id/type form. sessionService and secureUser must be set before use, while
 * sidRetrievalStrategy defaults to Spring's implementation.
 */
package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.AuthorizationUtilInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PermissionInfoInterface;
import com.ralnoro.services.information.util.OMRRepositoryKey;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.domain.SidRetrievalStrategyImpl;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.acls.model.SidRetrievalStrategy;
import org.springframework.security.core.Authentication;

/**
 * <p>
 * <code>OmrPermissionEvaluator</code> uses OMR to check for permissions.
 * </p>
 */
public class OmrPermissionEvaluator implements PermissionEvaluator {

	private static final Logger logger = Logger.getLogger(OmrPermissionEvaluator.class);

	protected SessionServiceInterface sessionService;

	protected UserContextInterface secureUser;

	/**
	 * Spring's SidRetrievalStrategyImpl puts the PrincipalSid first and the authority sids after
	 * it, which the cast in hasPermission relies on.
	 */
	protected SidRetrievalStrategy sidRetrievalStrategy = new SidRetrievalStrategyImpl();

	public void setSessionService(SessionServiceInterface sessionService) {
		this.sessionService = sessionService;
	}

	public void setSecureUser(UserContextInterface secureUser) {
		this.secureUser = secureUser;
	}

	public void setSidRetrievalStrategy(SidRetrievalStrategy sidRetrievalStrategy) {
		this.sidRetrievalStrategy = sidRetrievalStrategy;
	}

	public boolean hasPermission(Authentication authentication, Object domainObject, Object permission) {
		throw new RuntimeException("Not Supported");
	}

	public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType, Object permission) {

		try {
			List<Sid> sids = this.sidRetrievalStrategy.getSids(authentication);

			// A strategy that puts any other sid type first causes a ClassCastException here, and
			// an empty sid list causes an IndexOutOfBoundsException.
			String secContextKey = ((PrincipalSid) sids.get(0)).getPrincipal();

			SessionContextInterface sessionContext = sessionService.getSessionContext(secureUser, secContextKey);
			UserContextInterface user = sessionContext.getUserContext();

			// targetId and permission must both be Strings; the object's type is read from the
			// repository key in targetId rather than taken from targetType.
			String objectId = (String) targetId;
			MetadataInterface mi = getMetadataObjectById(objectId, user);
			// A missing object throws instead of returning false, so callers such as
			// filterOnPermission stop at the first unknown id.
			if (mi == null) {
				logger.error("Object Not Found." + objectId);
				throw new RuntimeException("Object Not Found." + objectId);
			}

			String omrPermission = resolveOmrPermission((String) permission);

			AuthorizationUtilInterface authUtil = mi.getAuthorizationUtil();
			// Asks for just the one mapped permission, evaluated for the user's person identity.
			List<PermissionInfoInterface> permInfoList = authUtil.getAuthorizations(user.getPerson(), Arrays.asList(new String[] { omrPermission })).getPermissionInfoList();

			// Any result other than exactly one entry, including an empty list, is treated as a
			// denial, as is a single entry of any type other than GRANT.
			if (permInfoList.size() != 1)
				return false;

			PermissionInfoInterface permInfo = permInfoList.get(0);
			return (permInfo.getPermissionType() == PermissionInfoInterface.PermissionType.GRANT);

		} catch (ServiceException e) {
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		} catch (RemoteException e) {
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		}

	}

	/**
	 * <p>
	 * Returns a <code>MetadataInterface</code> object for the specified repository key.
	 * </p>
	 * 
	 * @param id
	 *            the repository key of the <code>MetadataInterface</code> to be returned
	 * @param user
	 *            the user or logon ID for the server
	 * @return a <code>MetadataInterface</code> object for the specified key, or null if none is found
	 * @throws ServiceException
	 *             is thrown if the metadata search fails
	 * @throws RemoteException
	 *             is thrown if the metadata search fails
	 */
	private MetadataInterface getMetadataObjectById(String id, UserContextInterface user) throws ServiceException, RemoteException {

		// The repository key is split into an id and a type, which become the search filter's Id
		// value and object type; the flag value is passed through as given.
		OMRRepositoryKey reposKey = new OMRRepositoryKey(id);
		String ident = reposKey.getId();
		String type = reposKey.getType();

		Filter filter = new Filter("Id", 0, ident);
		filter.setOMRFlags(512);
		filter.setType(type);

		MetadataInterface mi = null;
		ServerInterface server = user.getAuthServer();
		List<MetadataInterface> miList = server.search(filter);
		// The first match is used when several come back, and an empty result yields null.
		if (miList.size() > 0) {
			mi = miList.get(0);
		}
		return mi;

	}

	/**
	 * <p>
	 * Resolves an OMR permission from the specified input string.
	 * </p>
	 * 
	 * @param permission
	 *            the permission to resolve
	 * @return the resolved permission
	 */
	private String resolveOmrPermission(String permission) {

		// The mapping ignores case, so "READ" becomes "Read" and "administration" becomes
		// "Administer"; any other string, such as "ReadMetadata", is returned unchanged, and null
		// stays null.
		if ("read".equalsIgnoreCase(permission))
			return "Read";
		else if ("write".equalsIgnoreCase(permission))
			return "Write";
		else if ("create".equalsIgnoreCase(permission))
			return "Create";
		else if ("delete".equalsIgnoreCase(permission))
			return "Delete";
		else if ("administration".equalsIgnoreCase(permission))
			return "Administer";

		return permission;

	}
}
