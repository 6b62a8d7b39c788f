package com.ralnoro.svcs.security.authentication.ticket.registry;

import com.ralnoro.framework.commons.holders.SessionHolder;
import com.ralnoro.svcs.security.authentication.clearpass.helper.ClearPassHelper;
import com.ralnoro.svcs.security.authentication.users.UserTicketDao;
import com.ralnoro.svcs.security.authentication.users.concurrent.ConcurrentUserHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.Authentication;
import org.apereo.cas.ticket.ProxyGrantingTicketImpl;
import org.apereo.cas.ticket.Ticket;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.ticket.registry.AbstractTicketRegistry;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.util.DefaultUniqueTicketIdGenerator;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * This ticket registry decorator provides things like support for maintaining 
 * sessions and concurrent logins while delegating create, update, 
 * and delete operations, among others, to an actual ticket registry implementation.
 * 
 * @see TicketRegistry
 * @see AbstractTicketRegistry
 */
public class TicketRegistryDecorator extends AbstractTicketRegistry implements GemFireTicketCleaner {
	private static final Logger logger = LogManager.getLogger(TicketRegistryDecorator.class);
	
	UserTicketDao userTicketDao;
	TicketRegistry ticketRegistry;
	ConcurrentUserHandler concurrentUserHandler;
	Map<String, String> cache;
  
	private DefaultUniqueTicketIdGenerator uniqueTicketIdGenerator = new DefaultUniqueTicketIdGenerator();
    
	/**
	 * Sets the reference to the userTicketDao
	 * @param userTicketDao
	 */
    public void setUserTicketDao(UserTicketDao userTicketDao) {
    	this.userTicketDao = userTicketDao;
    }
    
    /**
     * Sets the reference to the ticketRegistry
     * @param ticketRegistry
     */
    public void setTicketRegistry(TicketRegistry ticketRegistry) {
    	this.ticketRegistry = ticketRegistry;
    }

    /**
     * Sets the reference to the concurrentUserHandler
     * @param concurrentUserHandler
     */
    public void setConcurrentUserHandler (ConcurrentUserHandler concurrentUserHandler) {
    	this.concurrentUserHandler = concurrentUserHandler;
    }

    /**
     * Sets the reference to the cache, with credential info keyed by ticket id
     * @param cache
     */
    public void setCache (Map<String, String> cache) {
    	this.cache = cache;
    }
    
	@Transactional(readOnly = false)
	protected void addTicketInternal(final Ticket ticket) throws Exception {
		//
		// Concurrent users - only check if this is a new authentication,
		// i.e. a root TGT.
		//
		if (ticket instanceof TicketGrantingTicket) {
			TicketGrantingTicket tgt  = (TicketGrantingTicket) ticket;
			String userid = tgt.getAuthentication().getPrincipal().getId();
			// A TGT without a parent is a new login; only then are the concurrent-user check and
			// session save done.
			if (null == tgt.getTicketGrantingTicket()) {
				Map<String, List<Object>> principalAttributes = tgt.getAuthentication().getPrincipal().getAttributes();
				if (principalAttributes != null && principalAttributes.containsKey("generatedpassworddomain")) {
					logger.debug("Skipping concurrent user check for generated password login");
				} else {
					concurrentUserHandler.handle(userid);
				}

				//
				// Save a user session - only do this for the root TGT
				//
				String person = null;
				// principalAttributes is assumed non-null here, although the check above allows
				// null.
				if (principalAttributes.containsKey("person")) {
					person = (String) principalAttributes.get("person").get(0);
				}

				userTicketDao.saveSession(userid, tgt.getId(), tgt.getCreationTime().toInstant().toEpochMilli(), person);
			} 
			
			//
			// Save Automatic Sign In info
			//
			if (userid != null && !userid.startsWith("http://") && !userid.startsWith("https://")) {

				Map<String, List<Object>> attributes = tgt.getAuthentication().getPrincipal().getAttributes();
				String credKey = null;
				if (attributes.containsKey("clearpass.key")) {
					credKey = (String) attributes.get("clearpass.key").get(0);
				}

				if (StringUtils.hasText(credKey)) {
					// The cache is shared with cleanup, so puts and removals on it are
					// synchronized on the same map.
					synchronized (cache) {
						String tgtId = tgt.getId();
						cache.put(tgtId, credKey);
						if ( logger.isDebugEnabled() ) {
							logger.debug("Associating TGT with clearpass.key " + credKey + " in ClearPass cache");
						}
					}

				}
			}
		}
		// Delegation happens last, so a failed concurrent-user check or session save stops the
		// ticket from being stored.
		ticketRegistry.addTicket(ticket);
	}

	/**
	 * Gets a ticket 
	 * @param ticketId
	 * @return the ticket, decorated if necessary
	 */
	@Override
	public Ticket getTicket(String ticketId) {
		Ticket ticket = ticketRegistry.getTicket(ticketId);
		return decorateTicketIfNecessary(ticket);
	}

	/**
	 * Gets a ticket 
	 * @param ticketId
	 * @param predicate
	 */
	@Override
	public Ticket getTicket(final String ticketId, final Predicate<Ticket> predicate) {
		Ticket ticket = ticketRegistry.getTicket(ticketId, predicate);
		return decorateTicketIfNecessary(ticket);
	}

	/**
	 * Clean up online sessions and ClearPass cache entries when a ticket has been deleted.
	 * @param ticket the deleted ticket
	 */
	@Override
    @Transactional(transactionManager = "ticketTransactionManager")
	public void cleanUpAfterDelete(Ticket ticket) {
		if ( logger.isDebugEnabled() ) {
			logger.debug("Cleaning up after delete for " + ticket.getId());
		}
		String ticketId = ticket.getId();
		if (ticket instanceof TicketGrantingTicket && null == ((TicketGrantingTicket) ticket).getTicketGrantingTicket()) {
			if ( logger.isDebugEnabled() ) {
				logger.debug("Ticket " + ticket.getId() + " is root TGT");
			}
			userTicketDao.deleteSession(ticketId);
		}
		if ( ticket instanceof TicketGrantingTicket ) {
			if ( logger.isDebugEnabled() ) {
				logger.debug("Ticket " + ticket.getId() + " is TGT, setting session holder");
			}
			Authentication authentication = ((TicketGrantingTicket)ticket).getAuthentication();
			// The session identifier attribute may be missing.
			List<Object> attrs = authentication.getAttributes().get("SAS_SESSION_IDENTIFIER");
			if ( attrs != null ) {
				SessionHolder.set((String)attrs.get(0));
			}
		}

		// Removes the TGT mapping and the user name and password entries derived from the same
		// key, so no credential outlives the ticket.
		synchronized (cache) {
			String credKey = cache.get(ticketId);
			if (StringUtils.hasText(credKey)) {
				cache.remove(ticketId);
				String userKey = ClearPassHelper.createUserNameKey(credKey);
				cache.remove(userKey);
				String passKey = ClearPassHelper.createPasswordKey(credKey);
				cache.remove(passKey);

				if ( logger.isDebugEnabled() ) {
					logger.debug("Removing association with TGT for clearpass.key " + credKey);
					logger.debug("Removing key from ClearPass cache " + userKey);
					logger.debug("Removing key from ClearPass cache "+  passKey);
				}
			}
		}
	}

	/**
	 * Gets all the tickets.
	 */
	@Override
	public Collection<Ticket> getTickets() {
		Collection<? extends Ticket> tickets = ticketRegistry.getTickets();
		Collection<Ticket> results = new ArrayList<Ticket>(tickets.size());
		for(Ticket ticket : tickets) {
			results.add(decorateTicketIfNecessary(ticket));
		}
		return results;
	}
    
    /**
     * Wraps proxy granting tickets on every read so keep-alive handling applies; tickets already
     * wrapped are returned unchanged.
     */
    private Ticket decorateTicketIfNecessary(Ticket ticket) {
    	if (null != ticket && ticket instanceof ProxyGrantingTicketImpl && !(ticket instanceof ProxyGrantingTicket)) {
    		return new ProxyGrantingTicket((ProxyGrantingTicketImpl)ticket);
    	}
    	return ticket;
    }
    
	@Override
	public long deleteAll() {
		return ticketRegistry.deleteAll();
	}

	/**
	 * Remove a single ticket from the ticket registry.
	 * 
	 * @param ticketId the token used to lookup the ticket
	 * @return 1 if a ticket was removed, otherwise 0
	 */
	public long deleteSingleTicket(final String ticketId) {
		// For non-GemFire registries cleanup is done here, before deleting, while the ticket can
		// still be read.
		if (!(ticketRegistry instanceof GemFireTicketRegistry)) {
			// If the ticket registry isn't GemFire, perform our own (non Gem-Fire) ticket clean-up - that is:
			// 1. get the ticket
			// 2. if the ticket is an actual ticket - clean up on-line sessions, potential SSO info
			// 3. delete the ticket
			Ticket ticket = ticketRegistry.getTicket(ticketId);
			if (ticket != null) {
				cleanUpAfterDelete(ticket);
			}
		}
		try {
			// Any nonzero delegate count, including cascaded deletions, is reported as 1.
			return ticketRegistry.deleteTicket(ticketId) == 0 ? 0 : 1;
		} catch (Exception e) {
			logger.debug("Error deleting ticket: " + ticketId, e);
			return 0;
		}
	}

	@Override
	public Ticket updateTicket(Ticket ticket) throws Exception {
		return ticketRegistry.updateTicket(ticket);
	}
	
	public Set<TicketGrantingTicket> getAllTgts(TicketGrantingTicket rootTgt) {
		// Only the GemFire registry can list descendants; otherwise the result holds just the
		// root.
		if (ticketRegistry instanceof GemFireTicketRegistry) {
			if ( logger.isDebugEnabled() ) {
				logger.debug("Ticket registry was gemfire, get all Tgts");
			}
			GemFireTicketRegistry gemfireRegistry =	(GemFireTicketRegistry) ticketRegistry;
			return gemfireRegistry.getAllTgts(rootTgt);
		} else {
			HashSet<TicketGrantingTicket> hashSet = new HashSet<TicketGrantingTicket>();
			hashSet.add(rootTgt);
			return hashSet;
		}
			
	}
}
