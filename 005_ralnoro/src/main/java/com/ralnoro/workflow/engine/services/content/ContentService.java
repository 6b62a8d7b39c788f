package com.ralnoro.workflow.engine.services.content;

import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.Set;

/**
 * Loads workflow templates from the content repository into the engine as definitions.
 */
public interface ContentService {

	/**
	 * The form without a version; the next one names the version.
	 */
	Set<ProcessMediationObject> loadWorkflowTemplate(String name) throws ServiceRequestException;

	Set<ProcessMediationObject> loadWorkflowTemplate(String name, String version) throws ServiceRequestException;
}
