/*
 * Ties a Quartz scheduler's lifetime to the web application. On startup the listener has Spring
 * inject its scheduler field from the root web application context. On shutdown it asks that
 * scheduler to stop, then waits until the scheduler reports that it has shut down. If injection
 * never happened, the shutdown callback does nothing.
 */
package com.ralnoro.svcs.security.authentication.listeners;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class QuartzListener implements ServletContextListener {
	private static final Logger logger = LogManager.getLogger(QuartzListener.class);

	/**
	 * Set only through autowireBean in contextInitialized and stays null if that never ran, which
	 * the null check below relies on.
	 */
	@Autowired
	private Scheduler scheduler;

	@Override
	public void contextInitialized(final ServletContextEvent event) {
		final WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(event.getServletContext());
		final AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
		// Fills this already-constructed listener's @Autowired fields from the context's bean
		// factory.
		factory.autowireBean(this);
	}

	@Override
	public void contextDestroyed(final ServletContextEvent event) {

		try {
			if (null != scheduler) {
				final int MAX_RETRY = 5;
				int attempt = 1;
				// shutdown is requested once; the loop below only polls isShutdown.
				scheduler.shutdown();
				while(true) {
					// attempt is compared before it is incremented, so values 1 to 5 pass and 6
					// breaks, giving at most five one-second waits.
					if (attempt++ > MAX_RETRY) {
						break;
					}

					try {
						Thread.sleep(1000);
						if (scheduler.isShutdown()) {
							if (logger.isDebugEnabled()) {
								logger.debug("CAS scheduler has shutdown successfully.");
							}

							break;
						}
					} catch (InterruptedException ie) {
						if (logger.isDebugEnabled()) {
							logger.debug("CAS scheduler shutdown was interrupted.", ie);
						}
						break;
					}
				}
			}
		} catch (SchedulerException se) {
			if (logger.isDebugEnabled()) {
				logger.debug("Failed to shutdown the CAS scheduler.", se);
			}
		}
	}
}
