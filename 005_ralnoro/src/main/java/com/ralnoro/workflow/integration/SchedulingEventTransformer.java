package com.ralnoro.workflow.integration;

import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.events.workflow.WorkflowEvent;
import com.ralnoro.svcs.scheduling.client.ServiceEvent;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.integration.annotation.Transformer;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A transformer class to transform a ServiceEvent into a WorkflowEvent
 * 
 */
public class SchedulingEventTransformer {

	private static final Logger logger = Logger.getLogger(SchedulingEventTransformer.class);

	private SpringSecurityContextFactory springSecurityContextFactory;

	public void setSpringSecurityContextFactory(SpringSecurityContextFactory springSecurityContextFactory) {
		this.springSecurityContextFactory = springSecurityContextFactory;
	}

	public SpringSecurityContextFactory getSpringSecurityContextFactory() {
		return springSecurityContextFactory;
	}

	/**
	 * Throws an IllegalStateException wrapping the cause when building the event throws.
	 */
	@Transformer
	public WorkflowEvent transform(ServiceEvent serviceEvent) {		

		Map inMap = serviceEvent.getAttributesMap();
		WorkflowEvent event = null;
		String processLabel = null;
		String instanceTitle = null;
		String runAs = null;

		// Captured before the try so the finally block can put back whatever context the calling
		// thread had.
		SecurityContext oldSecurityContext = SecurityContextHolder.getContext();
		SecurityContext dynamicSecurityContext = null;

		//if the "runas" attribute is set on the event, use it to create workflow as that user
		runAs = (String)inMap.get("runas");
		processLabel = (String)inMap.get("_sas_wf_label");
		instanceTitle = (String)inMap.get("_sas_wf_instance_title");

		// Copy of the incoming attributes, so removing "runas" below leaves the event's own map
		// unchanged.
		Map attributes = new HashMap(inMap.size());
		attributes.putAll(inMap);
		
		//remove the runas entry from the copied attributes
		attributes.remove("runas");
			
		oldSecurityContext = SecurityContextHolder.getContext();
		
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("SchedulingEventTransformer, transform() entered; creating WorkflowEvent(START_WORKFLOW," 
								+ processLabel + 
								") user = " + runAs);
			}

			//NOTE: The new security context needs to be set ONLY if runAs is not null
			if (null != runAs) {
				// Only when "runas" is present does the event get built under that login;
				// otherwise the caller's context is kept.
				dynamicSecurityContext = springSecurityContextFactory.newSecurityContextWithLoginId(runAs);
				SecurityContextHolder.setContext(dynamicSecurityContext);
			}

			// Built while the run-as context is active, in case the event captures the current
			// user on construction.
			event = new WorkflowEvent(1, attributes);
			
		} catch (Exception e) {
			logger.error("SchedulingEventTransformer, transform() failed to create WorkflowEvent(START_WORKFLOW," 
							+ processLabel + ") user = " + runAs, e);
			throw new IllegalStateException("Unable to create WorkflowEvent for " + processLabel, e);
		} finally {
			//restore the old security context, so further processing is unaffected
			SecurityContextHolder.setContext(oldSecurityContext);
		}
		
		return event;

	}

}
