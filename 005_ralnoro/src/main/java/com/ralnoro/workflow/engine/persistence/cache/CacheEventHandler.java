/*
 * Routes each CacheEvent to one of five LruCacheDecorator instances, chosen by the event's cache
 * identifier. It then calls addKey for a created entry, or clearKey for a destroyed or invalidated
 * one. The decorators are injected through setters, and afterPropertiesSet fails bean
 * initialization if any is missing. Once initialization succeeds, every identifier in the switch
 * maps to a non-null target.
 */
package com.ralnoro.workflow.engine.persistence.cache;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationListener;

/**
 * The ApplicationListener for CacheEvent.
 * 
 * Each event is routed to the LruCacheDecorator of the cache it concerns,
 * which adds or removes the event's key from its LRU map.
 */ 
public class CacheEventHandler implements ApplicationListener<CacheEvent>, InitializingBean {
	
	/**
	 * There is one decorator per CacheIdentifier value; the handler never creates them and relies
	 * on the setters to fill them.
	 */
	private LruCacheDecorator processCache;
	private LruCacheDecorator operandCache;
	private LruCacheDecorator statusCache;
	private LruCacheDecorator policyCache;
	private LruCacheDecorator definitionCache;
		
	public CacheEventHandler() { }
	
	public LruCacheDecorator getProcessCache() {
		return processCache;
	}

	public void setProcessCache(final LruCacheDecorator processCache) {
		this.processCache = processCache;
	}

	public LruCacheDecorator getOperandCache() {
		return operandCache;
	}

	public void setOperandCache(final LruCacheDecorator operandCache) {
		this.operandCache = operandCache;
	}

	public LruCacheDecorator getStatusCache() {
		return statusCache;
	}

	public void setStatusCache(final LruCacheDecorator statusCache) {
		this.statusCache = statusCache;
	}

	public LruCacheDecorator getPolicyCache() {
		return policyCache;
	}

	public void setPolicyCache(final LruCacheDecorator policyCache) {
		this.policyCache = policyCache;
	}
	
	public LruCacheDecorator getDefinitionCache() {
		return definitionCache;
	}
	
	public void setDefinitionCache(final LruCacheDecorator definitionCache) {
		this.definitionCache = definitionCache;
	}

	@Override
	public void onApplicationEvent(final CacheEvent event) {
		final LruCacheDecorator cache;
		
		// This switch only selects the target cache. An identifier without a matching case ends in
		// IllegalStateException before any key is touched.
		switch(event.getCacheIdentifier()){
			case PROCESS:
				cache = processCache;
				break;
			case OPERAND:
				cache = operandCache;
				break;
			case POLICY:
				cache = policyCache;
				break;
			case STATUS:
				cache = statusCache;
				break;
			case DEFINITION:
				cache = definitionCache;
				break;
			default:
				throw new IllegalStateException("Unsupported CacheIdentifier: " + event.getCacheIdentifier());
		}
		
		switch(event.getType()){
			case CREATED:
				cache.addKey(event.getKey());
				break;
			// DESTROYED and INVALIDATED fall through to the same branch. For example, an event
			// (STATUS, INVALIDATED, "k1") ends as statusCache.clearKey("k1").
			case DESTROYED:
			case INVALIDATED:
				cache.clearKey(event.getKey());
				break;
			default:
				throw new IllegalStateException("Unsupported Type: " + event.getType());
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first null field, so a configuration missing
	 * several decorators reports only one per failed start.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		if(null == processCache)
			throw new IllegalStateException("processCache is required!");
		if(null == operandCache)
			throw new IllegalStateException("operandCache is required!");
		if(null == statusCache)
			throw new IllegalStateException("statusCache is required!");
		if(null == policyCache)
			throw new IllegalStateException("policyCache is required!");
		if(null == definitionCache)
			throw new IllegalStateException("definitionCache is required!");		
	}
}
