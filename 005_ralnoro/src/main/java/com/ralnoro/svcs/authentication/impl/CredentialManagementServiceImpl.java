/*
 * Edits the current session's cached identity set on behalf of callers who work with client-side
 * simple identities. Each method takes the current CachedCredentials from the cache manager,
 * changes its credential set in place, then hands the same object back through makeCurrent so the
 * change is stored. Identities flagged sticky survive every removal path, and only setStickyFlag
 * changes that flag. toF converts incoming identities to foundation form for adding, while toS
 * converts cached entries back so they can be compared against a removal list.
 */
package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.framework.annotation.services.ServerEnvironment;
import com.ralnoro.services.user.SimpleUserIdentity;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationException;
import com.ralnoro.svcs.authentication.client.CredentialManagementService;
import com.ralnoro.svcs.authentication.client.SimpleIdentityInterface;
import com.ralnoro.svcs.authentication.helper.CachedCredentials;
import com.ralnoro.svcs.authentication.helper.CredentialCacheManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This is the implementation of the {@link CredentialManagementService} interface.  At this time
 * it is simply an adapter onto {@link CredentialCacheManager}.  It exists mostly to provide
 * service security.
 */

@Publishable
@ServerEnvironment
public class CredentialManagementServiceImpl implements CredentialManagementService
{
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(CredentialManagementServiceImpl.class);
	
	/**
	 * Shared source of the per-session CachedCredentials; every public method reads it with
	 * getCurrent and, after changing something, writes it back with makeCurrent.
	 */
	private final CredentialCacheManager cacheManager;

	/**
	 * Every public method dereferences this manager, so a usable instance must be supplied here.
	 */
	public CredentialManagementServiceImpl(CredentialCacheManager cacheManager)
	{
		super();
		this.cacheManager = cacheManager;
	}
	
	/*
	 * Translates a simple identity to a foundation-named interface
	 */
	private static SimpleUserIdentity toF(SimpleIdentityInterface simple)
	{
		// Principal and credential are turned into strings with toString, so a null in either
		// throws NullPointerException; no mechanism is passed across, unlike toS.
		return new SimpleUserIdentity(simple.getPrincipal().toString(), 
				simple.getCredential().toString(), simple.getDomain());
	}

	/*
	 * Translates simple IDs to foundation form
	 */
	private static Set<SimpleUserIdentity> toF(Collection<SimpleIdentityInterface> simple)
	{
		// The set is sized to the input, but any inputs that compare equal collapse into a single
		// entry.
		final Set<SimpleUserIdentity> foundationIds = new HashSet<SimpleUserIdentity>(simple.size());
		for (SimpleIdentityInterface sui: simple)
			foundationIds.add(toF(sui));
		
		return foundationIds;
	}
	
	/*
	 * Translates foundation identity to the simple interface
	 */
	private static SimpleIdentityInterface toS(UserIdentityInterface  foundation)
	{
		// Carries the mechanism as well, so removeIdentities only matches when the client-side
		// identity's equality holds against a caller's list entry.
		return new com.ralnoro.svcs.authentication.client.SimpleUserIdentity(foundation.getPrincipal(),
				foundation.getCredential(), foundation.getDomain(), foundation.getMechanism());
	}
	
	/*
	 * Only foundation SimpleUserIdentity instances carry a sticky flag; any other
	 * identity is treated as not sticky
	 */
	private static boolean isSticky(UserIdentityInterface id)
	{
		// instanceof is false for null, so a null entry is reported as not sticky.
		if (!(id instanceof SimpleUserIdentity)) return false;
		return ((SimpleUserIdentity) id).isSticky();
	}
	
	//=========================================================================
	// METHOD : addIdentities()
	//=========================================================================
	@Override
	public void addIdentities(final List<SimpleIdentityInterface> identities)
			throws AuthenticationException {
		
		if (logger.isDebugEnabled())
			logger.debug("Adding " + identities.size() + " identities");

		// Conversion happens before the cache is read, so a conversion failure leaves the cached
		// credentials untouched.
		final Set<? extends UserIdentityInterface> foundationIds = toF(identities);
		final CachedCredentials cached = cacheManager.getCurrent();
		// A fresh session can have no credential set yet; a new set is attached to the cached
		// object so the addAll below lands in it.
		Set<UserIdentityInterface> current = cached.getCredentials();
		if (null == current)
		{
			if (logger.isDebugEnabled())
				logger.debug("No current credentials exist in cache manager");
			
			current = new HashSet<UserIdentityInterface>(foundationIds.size());
			cached.setCredentials(current);
		}
		
		// Identities already present, by equality, are not added twice.
		current.addAll(foundationIds);
		
		// The set was changed in place, so it must be handed back here for the addition to be
		// stored.
		cacheManager.makeCurrent(cached);
	}

	//=========================================================================
	// METHOD : removeIdentities()
	//=========================================================================
	@Override
	public void removeIdentities(final List<SimpleIdentityInterface> identities)
			throws AuthenticationException {
		
		final boolean isDebug = logger.isDebugEnabled();
		if (isDebug)
			logger.debug("Removing " + identities.size() + " identities from cache manager");
		
		final CachedCredentials cached         = cacheManager.getCurrent();
		if (isDebug)
			logger.debug("Processing cached credentials for session " + cached.getKey());
		
		final Set<UserIdentityInterface>itr = cached.getCredentials();
		if (null != itr)
		{
			// Removal goes through the iterator so entries can be dropped mid-loop without a
			// ConcurrentModificationException.
			final Iterator<UserIdentityInterface> it = itr.iterator();
			while(it.hasNext())
			{
				final UserIdentityInterface uii = it.next();
				if (isDebug)
					logger.debug("Processing identity " + uii.getPrincipal().toString() 
							+ "@" + uii.getDomain() + " for removal");
				
				final SimpleIdentityInterface asSimpleIdentity = toS(uii);
				// Example: cache holds sticky alice@D1 and plain bob@D2; a list naming both
				// removes only bob, because the sticky test fails first for alice.
				if (!isSticky(uii) && identities.contains(asSimpleIdentity))
				{
					if (isDebug)
						logger.debug("Found match for identity " + uii.getPrincipal().toString() 
								+ "@" + uii.getDomain() + " for removal");
					it.remove();
				}
			}
			
			if (isDebug)
				logger.debug("Making current " + cached.getCredentials().size()
						+ " ids for session " + cached.getKey());
			// Reached only when a credential set exists; with a null set nothing is written back.
			cacheManager.makeCurrent(cached);
		}
		else if (logger.isDebugEnabled())
			logger.debug("No cached credentials found for current user");
	}
	
	//=========================================================================
	// METHOD : removeIdentitiesForDomain()
	//=========================================================================
	@Override
	public void removeIdentitiesForDomain(final String domain) throws AuthenticationException
	{
		final boolean isDebug = logger.isDebugEnabled();
		
		if (isDebug) logger.debug("Removing identity for domain " + domain);
		
		final CachedCredentials cached  = cacheManager.getCurrent();
		final Set<UserIdentityInterface> current = cached.getCredentials();
		// A missing set is logged as "0(null)" rather than failing on size().
		if (isDebug) logger.debug("Found current session " + cached.getKey() + " with "
				+ ((null == current) ? "0(null)" : current.size()) + " credentials when removing for domain " + domain);
		if (null != current)
		{
			final Iterator<UserIdentityInterface> it = current.iterator();
			while(it.hasNext())
			{
				final UserIdentityInterface uii = it.next();
				if (isDebug)
					logger.debug("Processing " + uii.getPrincipal().toString() 
							+ "@" + uii.getDomain() + " for removal against domain " 
							+ domain + " for session " + cached.getKey());
				
				// Matching is an exact, case-sensitive equals on the domain, so a null domain
				// argument throws and an identity with a null domain never matches.
				if (domain.equals(uii.getDomain()) && !isSticky(uii))
				{
					if (isDebug)
						logger.debug("Removing identity " + uii.getPrincipal().toString() 
								+ "@" + uii.getDomain() + " for removal against domain " 
								+ domain + " for session " + cached.getKey());
					it.remove();
				}
			}
			
			if (isDebug)
				logger.debug("Making " + cached.getCredentials().size() + " credentials current "
						+ "for session " + cached.getKey());
			// Written back even when no identity was removed.
			cacheManager.makeCurrent(cached);
		}
	}

	//=========================================================================
	// METHOD : removeAllIdentities()
	//=========================================================================
	/**
	 * Implemented as a pass for each identity
	 */
	@Override
	public void removeAllIdentities() throws AuthenticationException {
		// Despite the name, sticky identities are kept: three cached identities with one sticky
		// leave one behind.
		final boolean isDebug = logger.isDebugEnabled();
		final CachedCredentials cached  = cacheManager.getCurrent();
		
		final Set<UserIdentityInterface> current = cached.getCredentials();
		if (isDebug) logger.debug("Removing all identities for session " + cached.getKey() + ", "
				+ "current total: " + ((null == current) ? "0(null)" : current.size()));
		
		if (null != current)
		{
			final Iterator<UserIdentityInterface> ids = current.iterator();
			while (ids.hasNext())
			{
				final UserIdentityInterface uii = ids.next();
				if (isDebug)
					logger.debug("For session " + cached.getKey() + ", processing identity "
							+ uii.getPrincipal().toString() + "@" + uii.getDomain());
				if (!isSticky(uii))
				{
					if (isDebug)
						logger.debug("For session " + cached.getKey() + ", removing identity "
								+ uii.getPrincipal().toString() + "@" + uii.getDomain());
					// Iterator removal again avoids modifying the set directly while iterating it.
					ids.remove();
				}
			}
			
			cacheManager.makeCurrent(cached);
		}
	}

	//=========================================================================
	// METHOD : setStickyFlag
	//=========================================================================
	/**
	 * Implemented as pass over identity list, sets flag only on matching domains
	 */
	@Override
	public void setStickyFlag(final String authDomain, final boolean value)
			throws AuthenticationException {
		final boolean isDebug = logger.isDebugEnabled();
		final CachedCredentials cached = cacheManager.getCurrent();
		final Set<UserIdentityInterface> current = cached.getCredentials();
		
		if (isDebug)
			logger.debug("For session " + cached.getKey() + ", setting sticky flag for domain " 
					+ authDomain + " to " + value);
		
		if (null != current)
		{
			// Tracks whether any identity changed so the cache is written back only when at least
			// one flag was set.
			boolean updated = false;
			for (UserIdentityInterface uii: current)
			{
				if (isDebug)
					logger.debug("For session " + cached.getKey() 
							+ ", processing identity for sticky flag "
							+ uii.getPrincipal().toString() + "@" + uii.getDomain());
				// Identities of other classes in the same domain are skipped, matching isSticky,
				// which always treats them as not sticky.
				if (authDomain.equals(uii.getDomain()) && (uii instanceof SimpleUserIdentity))
				{
					if (isDebug)
						logger.debug("Found match for sticky flag for session " + cached.getKey() 
								+ " and identity " + uii.getPrincipal().toString() 
								+ "@" + uii.getDomain());
					
					((SimpleUserIdentity) uii).setSticky(value);
					updated = true;
				}
			}
			
			// With no matching domain the cached object is left as it was and makeCurrent is not
			// called.
			if (updated)
			{
				if (isDebug)
					logger.debug("Identities were updated, setting "
							+ cached.getCredentials().size() + " identities current "
							+ "for session " + cached.getKey());
				
				cacheManager.makeCurrent(cached);
			}
		}
	}
	
	
}
