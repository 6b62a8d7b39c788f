/*
 * Reacts to entries being destroyed in a Geode cache region that holds ticket-granting tickets.
 * The old value may be stored as a Java-serialized byte array or as the ticket object itself, and
 * either form is turned back into a TicketGrantingTicket. Single logout is then performed for that
 * ticket, and the GemFireTicketCleaner tidies up after it. This work runs on a pool with a
 * hand-off queue and falls back to the event thread when no pool thread can take it. Every other
 * cache and region callback is a no-op.
 */
package com.ralnoro.svcs.security.authentication.listeners;

import com.ralnoro.svcs.security.authentication.ticket.registry.GemFireTicketCleaner;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.CacheListener;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.RegionEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.logout.LogoutManager;
import org.apereo.cas.logout.SingleLogoutExecutionRequest;
import org.apereo.cas.ticket.TicketGrantingTicket;

public class TGTCacheListener implements CacheListener<Object, Object> {
	private static final Logger logger = LogManager.getLogger(TGTCacheListener.class);

	private GemFireTicketCleaner gemFireTicketCleaner;

	private LogoutManager logoutManager;

	private ThreadPoolExecutor executor;

	public TGTCacheListener(GemFireTicketCleaner gemFireTicketCleaner, int coreThreads, int maxThreads, LogoutManager logoutManager) {
		this.gemFireTicketCleaner = gemFireTicketCleaner;
		// SynchronousQueue holds no tasks, so execute hands each task to an idle thread or starts
		// one, up to maxThreads, and otherwise throws RejectedExecutionException. Threads above
		// coreThreads end after one idle minute.
		executor = new ThreadPoolExecutor(coreThreads, maxThreads, 1, TimeUnit.MINUTES, new SynchronousQueue<>());
		this.logoutManager = logoutManager;
	}

	@Override
	public void afterCreate(EntryEvent<Object, Object> event) {

	}

	@Override
	public void afterUpdate(EntryEvent<Object, Object> event) {

	}

	@Override
	public void afterInvalidate(EntryEvent<Object, Object> event) {

	}

	@Override
	public void afterDestroy(final EntryEvent<Object, Object> event) {
		// The event is captured by the task and read later, possibly on a pool thread rather than
		// the cache's event thread.
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				Object ticketObj = event.getOldValue();
				TicketGrantingTicket ticket = null;

				// A byte[] old value is read with Java serialization. Any stream or cast failure
				// logs a warning and drops the event without logout or cleanup.
				if (ticketObj instanceof byte[]) {
					byte[] bytes = ((byte []) ticketObj);
					ByteArrayInputStream bin = new ByteArrayInputStream(bytes);

					try {
						ObjectInputStream oin = new ObjectInputStream(bin);
						ticket = (TicketGrantingTicket) oin.readObject();
					} catch (Exception e) {
						logger.warn("Exception when deserializing ticket.", e);
						return;
					}
				} else if (ticketObj instanceof TicketGrantingTicket) {
					ticket = (TicketGrantingTicket) ticketObj;
				}

				if (null != ticket) {
					if (logger.isDebugEnabled()) {
						logger.debug("Got gemfire event for destroyed ticket " + ticket.getId() + " (granting ticket " + ticket.getTicketGrantingTicket() + ")");
					}

					// Logout runs before the cleaner, so cleanup follows the single-logout
					// requests.
					logoutManager.performLogout(SingleLogoutExecutionRequest.builder().ticketGrantingTicket(ticket).build());
					gemFireTicketCleaner.cleanUpAfterDelete(ticket);
				}
			}
		};

		try {
			executor.execute(task);
		} catch (RejectedExecutionException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Executor is at capacity. Running cleanup on current thread.");
			}

			task.run();
		}
	}

	@Override
	public void afterRegionInvalidate(RegionEvent<Object, Object> event) {

	}

	@Override
	public void afterRegionDestroy(RegionEvent<Object, Object> event) {

	}

	@Override
	public void afterRegionClear(RegionEvent<Object, Object> event) {

	}

	@Override
	public void afterRegionCreate(RegionEvent<Object, Object> event) {

	}

	@Override
	public void afterRegionLive(RegionEvent<Object, Object> event) {

	}

	@Override
	public void close() {

	}
}
