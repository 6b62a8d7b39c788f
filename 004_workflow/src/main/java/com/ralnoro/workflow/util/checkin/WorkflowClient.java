/*
 * Holds the client-side workflow, versioning and stream service references, set through its
 * setters, and manages one login session that those services use. login asks the URL generator for
 * the logon address, logs on through a new AuthenticationClient, publishes that client in
 * AuthenticationClientHolder and puts the user and password into the Spring security context.
 * logout ends the session and clears that context. setUrlGenerator must be called before login, or
 * the first line of login throws a NullPointerException.
 */
package com.ralnoro.workflow.util.checkin;

import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.svcs.content.versioning.client.VersioningService;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

public class WorkflowClient {
	/**
	 * Used only by login, to build the logon address; it has no getter.
	 */
	private UrlGeneratorInterface urlGenerator;
	/**
	 * Stays null until login has built it, which is why logout checks for null before using it.
	 */
	private AuthenticationClient ssoClient;

	private WorkflowTaskService workflowTaskService;
	private WorkflowTaskQueryService workflowTaskQueryService;
	private WorkflowDefinitionService workflowDefinitionService;
	private WorkflowTemplateService workflowTemplateService;
	private VersioningService versioningService;
	private StreamService streamService;
	private WorkflowEngineServiceInterface workflowService;
	private WorkflowAdminService workflowAdminService;

	public StreamService getStreamService() {
		return streamService;
	}

	public void setStreamService(StreamService streamService) {
		this.streamService = streamService;
	}

	public WorkflowEngineServiceInterface getWorkflowService() {
		return workflowService;
	}

	public void setWorkflowService(WorkflowEngineServiceInterface workflowService) {
		this.workflowService = workflowService;
	}

	public WorkflowAdminService getWorkflowAdminService() {
		return workflowAdminService;
	}

	public void setWorkflowAdminService(WorkflowAdminService workflowAdminService) {
		this.workflowAdminService = workflowAdminService;
	}

	public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
        this.urlGenerator = urlGenerator;
    }

	public void setWorkflowTaskService(WorkflowTaskService workflowTaskService) {
        this.workflowTaskService = workflowTaskService;
    }

	public WorkflowTaskService getWorkflowTaskService() {
	    return workflowTaskService;
	}

	public void setWorkflowTaskQueryService(WorkflowTaskQueryService workflowTaskQueryService) {
	    this.workflowTaskQueryService = workflowTaskQueryService;
	}

	public void setWorkflowDefinitionService(WorkflowDefinitionService workflowDefinitionService) {
	    this.workflowDefinitionService = workflowDefinitionService;
	}

	public WorkflowTemplateService getWorkflowTemplateService() {
        return workflowTemplateService;
    }

	public void setWorkflowTemplateService(WorkflowTemplateService workflowTemplateService) {
        this.workflowTemplateService = workflowTemplateService;
    }

	/**
	 * Runs its steps in a fixed order. If generateUrl, the constructor or logon throws, the holder
	 * and the security context keep their earlier values. The last two steps run only after logon
	 * has returned.
	 */
	public void login(String uid, String passwd) throws WorkflowServiceException {
		String logonUrl = urlGenerator.generateUrl("Logon Manager 9.4", "", "");
		// Each call replaces any earlier client without logging it out.
		ssoClient = new AuthenticationClient(logonUrl);
		ssoClient.logon(uid, passwd);
		AuthenticationClientHolder.set(ssoClient);
		// The remote calls carry the user of the security context.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(uid, passwd));
	}

	/**
	 * Any exception from the sign-off call is swallowed, so the security context is cleared in
	 * every case. ssoClient is not reset afterwards, so a later logout calls logout again on the
	 * same client.
	 */
	public void logout() {
        if (null != ssoClient) {
            try {
                ssoClient.logout();
            } catch (Exception e) {
            }
        }
        SecurityContextHolder.clearContext();
    }

    public VersioningService getVersioningService() {
        return this.versioningService;
    }

    public void setVersioningService(VersioningService versioningService) {
        this.versioningService = versioningService;
    }

	public WorkflowDefinitionService getWorkflowDefinitionService() {
	    return this.workflowDefinitionService;
	}

	public WorkflowTaskQueryService getWorkflowTaskQueryService() {
	    return this.workflowTaskQueryService;
	}

}
