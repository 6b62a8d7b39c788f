/*
 * Forwards CacheEvents to the ApplicationEventPublisher that Spring injects through
 * setApplicationEventPublisher. The publisher field starts null, so publish works only after that
 * injection.
 */
package com.ralnoro.workflow.engine.persistence.cache;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;

/**
 * The publisher of CacheEvents
 * 
 */
public class CacheEventPublisher implements ApplicationEventPublisherAware {

	private ApplicationEventPublisher publisher;

	public CacheEventPublisher() {
	}

	@Override
	public void setApplicationEventPublisher(final ApplicationEventPublisher publisher) {
		this.publisher = publisher;
	}

	public void publish(final CacheEvent event) {
		publisher.publishEvent(event);
	}
}
