package com.ralnoro.svcs.security.authentication.ticket.registry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.geode.cache.Region;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.ticket.Ticket;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.ticket.TicketGrantingTicketAwareTicket;
import org.apereo.cas.ticket.registry.AbstractTicketRegistry;
import org.springframework.beans.factory.InitializingBean;

/**
 * Stores ticket granting tickets and service tickets in two separate regions, chosen by ticket id
 * prefix, optionally as serialized bytes.
 */
public class GemFireTicketRegistry extends AbstractTicketRegistry implements InitializingBean {

	private static final Logger logger = LogManager.getLogger(GemFireTicketRegistry.class);

	private Region<Object, Object> tgRegion = null;
	private Region<Object, Object> stRegion = null;
	/**
	 * Must not change while regions hold entries: reads cast stored values to byte[] or Ticket
	 * according to this flag.
	 */
	private boolean serializeTickets = true;

	public void setSerializeTickets(boolean serializeTickets) {
		this.serializeTickets = serializeTickets;
	}

	public boolean getSerializeTickets() {
		return serializeTickets;
	}

	/**
	 * Sets the reference to the tgRegion
	 * 
	 * @param tgRegion
	 */
	public void setTgRegion(Region<Object, Object> tgRegion) {
		this.tgRegion = tgRegion;
	}

	/**
	 * Sets the reference to the stRegion
	 * 
	 * @param stRegion
	 */
	public void setStRegion(Region<Object, Object> stRegion) {
		this.stRegion = stRegion;
	}

	/**
	 * Adds the ticket. If serializeTickets is set, then the ticket is first
	 * serialized to a byte array and the byte array is stored as the value in
	 * the appropriate region. Otherwise, the ticket itself is stored as the
	 * value.
	 */
	protected void addTicketInternal(Ticket ticket) {
		boolean debug = logger.isDebugEnabled();
		String ticketId = ticket.getId();
		if (debug) {
			logger.debug("Adding ticket [" + ticketId + "] to registry.");
		}

		if (serializeTickets) {
			byte[] bytes = serializeTicket(ticket);
			if ( debug ) {
				TicketGrantingTicket parentTicket = (ticket instanceof TicketGrantingTicketAwareTicket) ? ((TicketGrantingTicketAwareTicket) ticket).getTicketGrantingTicket() : null;
				String parent = "";
				if ( null != parentTicket ) {
					parent = parentTicket.getId();
				} else {
					parent = "unknown";
				}
				logger.debug("addTicket: Serial Ticket " + ticket + "\n" +
						"   has parent " + parent + "\n" +
						"   is Class " + ticket.getClass() + "\n" +
			 			"   and has ClassLoader " + ticket.getClass().getClassLoader());
			}
			getRegion(ticketId).put(ticketId, bytes);
		} else {
			if( debug ) {
				TicketGrantingTicket parentTicket = (ticket instanceof TicketGrantingTicketAwareTicket) ? ((TicketGrantingTicketAwareTicket) ticket).getTicketGrantingTicket() : null;
				String parent = "";
				if ( null != parentTicket ) {
					parent = parentTicket.getId();
				} else {
					parent = "unknown";
				}
				logger.debug("addTicket: Ticket " + ticket + "\n" +
						"   has parent " + parent + "\n" +
						"   is Class " + ticket.getClass() + "\n" +
						"   and has ClassLoader " + ticket.getClass().getClassLoader());
			}
			getRegion(ticketId).put(ticketId, ticket);
		}
	}

	/**
	 * Updates the ticket. If serializeTickets is set, then the ticket is first
	 * serialized to a byte array and the byte array is stored as the value in
	 * the appropriate region. Otherwise, the ticket itself is stored as the
	 * value.
	 */
	public Ticket updateTicket(Ticket ticket) {
		boolean debug = logger.isDebugEnabled();
		String ticketId = ticket.getId();
		if (debug) {
			logger.debug("Updating ticket [" + ticketId + "] in registry.");
		}

		if (serializeTickets) {
			byte[] bytes = serializeTicket(ticket);
			if ( debug ) {
				logger.debug("updateTicket: Serial Ticket " + ticket + "\n" +
			 			"   is Class " + ticket.getClass() + "\n" +
			 			"   and has ClassLoader " + ticket.getClass().getClassLoader());
			}
			// replace only writes when the id already exists, so updating a ticket that is not in
			// the region stores nothing.
			getRegion(ticketId).replace(ticketId, bytes);
		} else {
			if ( debug ) {
			logger.debug("updateTicket: Ticket " + ticket + "\n" +
		 			"   is Class " + ticket.getClass() + "\n" +
		 			"   and has ClassLoader " + ticket.getClass().getClassLoader());
			}
			getRegion(ticketId).replace(ticketId, ticket);
		}
		return ticket;
	}

	/**
	 * Gets the ticket. If serializeTickets is set, then the ticket is
	 * deserialized after being retrieved from the region.
	 */
	public Ticket getTicket(final String ticketId, Predicate<Ticket> predicate) {

		if (null == ticketId) {
			return null;
		}

		logger.debug("Retrieving ticket [" + ticketId + "] from registry.");

		Ticket ticket;
		if (serializeTickets) {
			// Serialized mode assumes every stored value is a byte[]; a Ticket object stored while
			// serialization was off would fail this cast.
			byte[] bytes = (byte[]) getRegion(ticketId).get(ticketId);
			if (null == bytes) {
				return null;
			}
			// Can return null when the bytes cannot be read.
			ticket = deserializeTicket(bytes);
			if (null != ticket) {
				logger.debug("getTicket: Serial Object " + ticket + "\n" +
			 			"   is Class " + ticket.getClass() + "\n" +
			 			"   and has ClassLoader " + ticket.getClass().getClassLoader());
			}
		} else {
			Object t = getRegion(ticketId).get(ticketId);
			if (null == t) {
				return null;
			}
			logger.debug("getTicket: Object " + t + "\n" +
		 			"   is Class " + t.getClass() + "\n" +
		 			"   and has ClassLoader " + t.getClass().getClassLoader());
			ticket = (Ticket) t;
		}
		if (null != ticket) {
			logger.debug("Ticket [" + ticket.getId() + "] found in registry.");
		}
		// The predicate decides visibility, so a found ticket may still come back as null.
		return predicate.test(ticket) ? ticket : null;
	}

	/**
	 * Gets all the tickets. If serializeTickets is set, then each ticket is
	 * deserialized as it is added to the collection.
	 */
	public Collection<Ticket> getTickets() {
		boolean debug = logger.isDebugEnabled();
		// "TGT" and "ST" are passed only so getRegion picks each region by prefix.
		Collection<Object> tgt_tickets = getRegion("TGT").values();
		Collection<Object> st_tickets = getRegion("ST").values();
		// Sized before deserializing; entries that fail to deserialize are dropped, so the result
		// can hold fewer tickets than this count.
		int ticketSize = tgt_tickets.size() + st_tickets.size();
		List<Ticket> ticketList = new ArrayList<>(ticketSize);
		if( debug && ticketSize > 0) {
			logger.debug("getTickets: (" + ticketSize + ")");
		}
		int ticketCount = 0;
		for (Object t : tgt_tickets) {
			Ticket ticket = deserializeTicket(t);
			if( null != ticket ) {
				if( debug ) {
					logger.debug("(" + (++ticketCount) + " of " + ticketSize + ")" + "\n\n" +
							"  Object " + ticket + "\n" +
							"   is Class " + ticket.getClass() + "\n" +
							"   and has ClassLoader " + ticket.getClass().getClassLoader());
				}
				ticketList.add(ticket);
			}
		}
		for (Object t : st_tickets) {
			Ticket ticket = deserializeTicket(t);
			if( null != ticket ) {
				if( debug ) {
					logger.debug("(" + (++ticketCount) + " of " + ticketSize + ")" + "\n\n" +
							"  Object " + ticket + "\n" +
							"   is Class " + ticket.getClass() + "\n" +
							"   and has ClassLoader " + ticket.getClass().getClassLoader());
				}
				ticketList.add(ticket);
			}
		}
		return Collections.unmodifiableCollection(ticketList);
	}

	/**
	 * Counts before clearing; entries added between the size calls and clear are removed but not
	 * counted.
	 */
	public long deleteAll() {
		long count = 0;

		count += tgRegion.size();
		count += stRegion.size();

		tgRegion.clear();
		stRegion.clear();

		return count;
	}

	/**
	 * Remove a single ticket from the ticket registry.
	 * 
	 * @param ticketId the token used to lookup the ticket
	 * @return 1 if a ticket was removed, otherwise 0
	 */
	public long deleteSingleTicket(final String ticketId) {

		if (null == ticketId) {
			return 0;
		}
		logger.debug("Removing ticket [" + ticketId + "] from registry.");
		Object ticket = getRegion(ticketId).remove(ticketId);
		if (null == ticket) {
			logger.debug("   No ticket found or deleted with id == " + ticketId);
			return 0;
		}
		return 1;
	}

	/**
	 * Serialize the ticket
	 * @param ticket
	 * @return byte[]
	 */
	private byte[] serializeTicket(Ticket ticket) {
		// On an IOException the error is only logged and whatever bytes were written are stored,
		// which later fail to deserialize and read as null.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			oout.writeObject(ticket);
		} catch (IOException e) {
			logger.error(e);
		}
		return bout.toByteArray();
	}

	/**
	 * If serializedTickets is set, then the object is deserialized to a Ticket.
	 * Otherwise, the object is cast to a Ticket.
	 * @param t
	 * @return Ticket
	 */
	private Ticket deserializeTicket(Object t) {
		if (null == t) {
			return null;
		}
		Ticket ticket = null;
		if (serializeTickets) {
			byte[] bytes = (byte[]) t;
			ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
			try {
				ObjectInputStream oin = new ObjectInputStream(bin);
				ticket = (Ticket) oin.readObject();
			} catch (ClassNotFoundException | IOException e) {
				logger.error(e);
			}
		} 
		else {
			ticket = (Ticket) t;
		}
		return ticket;
	}

	/**
	 * Check if ticketId matches a TGT ID
	 * @param ticketId
	 * @return boolean
	 */
	private boolean hasTGTtypePrefix(String ticketId) {
		// The "PGTIOU" check is already covered by "PGT", so it never changes the result.
		return ticketId.startsWith("TGT") || ticketId.startsWith("PGT") || ticketId.startsWith("PGTIOU");
	}

	/**
	 * Check is ticketId matches an ST ID
	 * @param ticketId
	 * @return boolean
	 */
	private boolean hasSTtypePrefix(String ticketId) {
		// "PGT" ids are caught by the TGT check first, so only "ST" and "PT" ids reach this check.
		return ticketId.startsWith("ST") || ticketId.startsWith("PT");
	}

	/**
	 * Get the appropriate Region for the ticket
	 * @param ticketId
	 * @return Region<Object, Object>
	 */
	private Region<Object, Object> getRegion(String ticketId) {
		Region<Object, Object> result = null;
		if (hasTGTtypePrefix(ticketId)) {
			result = tgRegion;
		} else if (hasSTtypePrefix(ticketId)) {
			result = stRegion;
		}
		return result;
	}

	/**
	 * Called by the Spring container to perform some validation.
	 */
	@Override
	public void afterPropertiesSet() {
		if ( logger.isDebugEnabled() ) { 
			logger.debug("GemfireTicketRegistry afterPropertiesSet() ...");
		}
		if (null != tgRegion && null != stRegion) {
			return;
		}
		logger.error("GemfireTicketRegistry requires non-null ticket_granting_registry_region and non-null service_ticket_registry_region");
		throw new IllegalStateException("Gemfire region bean is null");
	}
	
	/**
	 * Scans every TGT in the region and keeps those whose root id matches; the root itself is
	 * always included even when it is not stored.
	 */
	public Set<TicketGrantingTicket> getAllTgts(TicketGrantingTicket rootTgt) {
		Set<TicketGrantingTicket> tgtSet;
		Map<String, TicketGrantingTicket> tgtMap;
		tgtSet = Collections.synchronizedSet(new HashSet<TicketGrantingTicket>());
		tgtMap = Collections.synchronizedMap(new HashMap<String, TicketGrantingTicket>());
		if (tgRegion != null) {
			Collection<Object> values = tgRegion.values();
			for (Object object : values) {
				Ticket ticket = deserializeTicket(object);
				if(ticket instanceof TicketGrantingTicket) {
					TicketGrantingTicket tgt = (TicketGrantingTicket)ticket;
					if( isChildOfRoot(tgt, rootTgt.getId()) ) {
						tgtMap.put(tgt.getId(), tgt);
					}
				}
			}
		}
		tgtSet.add(rootTgt);
		tgtSet.addAll(tgtMap.values());
		return tgtSet;
	}
	
	/**
	 * Compares ids rather than objects because deserialized tickets are separate instances.
	 */
	private boolean isChildOfRoot(TicketGrantingTicket tgt, String rootTgtId) {
		TicketGrantingTicket rootTgt = tgt.getRoot();
		if (rootTgt != null) {
			return rootTgt.getId().equals(rootTgtId);
		}	
		return false;
	}
}
