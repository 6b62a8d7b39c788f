/*
 * Turns the entry create, destroy and invalidate callbacks of a GemFire region into CacheEvents
 * and hands them to a CacheEventPublisher. Each event carries this listener's configured cache
 * identifier, the entry key and the listener as source. The identifier arrives as a string and the
 * publisher is autowired. afterPropertiesSet requires both fields, and every callback uses them.
 */
package com.ralnoro.workflow.engine.persistence.cache;

import com.gemstone.gemfire.cache.EntryEvent;
import com.gemstone.gemfire.cache.util.CacheListenerAdapter;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The LruCacheListener publishes a CacheEvent for every entry created,
 * destroyed or invalidated in the region it listens on.  The
 * LruCacheDecorator class does NOT have a handle to the publisher.
 * 
 */
public class LruCacheListener extends CacheListenerAdapter implements InitializingBean {
	
	private static final Logger logger = Logger.getLogger(LruCacheListener.class);

	private CacheEventPublisher publisher;
	private CacheEvent.CacheIdentifier cacheIdentifier;
	
	public LruCacheListener() { }

	public CacheEventPublisher getPublisher() {
		return publisher;
	}

	@Autowired
	public void setPublisher(final CacheEventPublisher publisher) {
		this.publisher = publisher;
	}

	/**
	 * This throws NullPointerException if called before setCacheIdentifier, since the field is
	 * still null then.
	 */
	public String getCacheIdentifier() {
		return cacheIdentifier.toString();
	}

	/**
	 * valueOf needs the exact constant name, such as "POLICY". The string "policy" or an unknown
	 * name throws IllegalArgumentException, and null throws NullPointerException.
	 */
	public void setCacheIdentifier(final String cacheIdentifier) {
		this.cacheIdentifier = CacheEvent.CacheIdentifier.valueOf(cacheIdentifier);
	}
	
	@Override
	public void afterCreate(final EntryEvent event) {
		if(logger.isDebugEnabled()) {
			logger.debug("Create event received:  (region=" + event.getRegion().getName()
					+ ", key=" + event.getKey() + ")");
		}
		
		// A region entry whose key is not a String makes this cast throw ClassCastException, and
		// then no event is published for that entry.
		final CacheEvent cacheEvent = new CacheEvent(cacheIdentifier, CacheEvent.EventType.CREATED
												    ,(String)event.getKey()//Only string keys here please
												    ,this);

		publisher.publish(cacheEvent);
	}
	
	@Override
	public void afterDestroy(final EntryEvent event) {
		if(logger.isDebugEnabled()) {
			logger.debug("Destroy event received:  (region=" + event.getRegion().getName()
					+ ", key=" + event.getKey() + ")");
		}
		
		// Destroy and invalidate publish distinct event types, even though CacheEventHandler
		// handles both by clearing the key.
		final CacheEvent cacheEvent = new CacheEvent(cacheIdentifier, CacheEvent.EventType.DESTROYED
												    ,(String)event.getKey()//Only string keys here please
												    ,this);

		publisher.publish(cacheEvent);
	}
	
	@Override
	public void afterInvalidate(final EntryEvent event) {
		if(logger.isDebugEnabled()) {
			logger.debug("Invalidate event received:  (region=" + event.getRegion().getName()
					+ ", key=" + event.getKey() + ")");
		}
		
		final CacheEvent cacheEvent = new CacheEvent(cacheIdentifier, CacheEvent.EventType.INVALIDATED
												    ,(String)event.getKey()//Only string keys here please
												    ,this);

		publisher.publish(cacheEvent);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Checks the publisher first, then the identifier, and throws on the first field that is
		// null.
		if(null == publisher)
			throw new IllegalStateException("publisher is required!");
		if(null == cacheIdentifier)
			throw new IllegalStateException("cacheIdentifier is required!");
	}
}
