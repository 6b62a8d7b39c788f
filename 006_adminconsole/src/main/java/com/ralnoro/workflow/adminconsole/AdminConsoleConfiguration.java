/*
 * Registers the admin console's beans in the workflow server: a WorkflowClientFacade built from
 * the server's workflow services, the ProcessEntryDao object that serves as the console's servlet,
 * and an exporter that offers that same object to remote callers as IWorkflowAdminService. The
 * servlet registration and the exporter take the one ProcessEntryDao bean, so console pages and
 * remote calls reach the same instance.
 */
package com.ralnoro.workflow.adminconsole;

import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.util.spring.FilteringHttpInvokerServiceExporter;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocationExecutor;

/**
 * Runs the admin console inside the workflow server: the ProcessEntryDao servlet (started with the
 * server, at /adminconsole/), the workflowClientFacade bean it takes from the server's context, and
 * its IWorkflowAdminService exported over HTTP invoker remoting at /remoting/IWorkflowAdminService
 * beside the other workflow services, so that each call runs as the user that the caller sends.
 */
@Configuration
public class AdminConsoleConfiguration {

	/**
	 * The definition, task and task-query services are required, so the context fails to start
	 * without them. The template, admin and stream services are optional: getIfAvailable returns
	 * null when no such bean exists, and the facade's field is then left null.
	 */
	@Bean
	public WorkflowClientFacade workflowClientFacade(WorkflowDefinitionService workflowDefinitionService,
			WorkflowTaskService workflowTaskService, WorkflowTaskQueryService workflowTaskQueryService,
			ObjectProvider<WorkflowTemplateService> workflowTemplateService,
			ObjectProvider<WorkflowAdminService> workflowAdminService, ObjectProvider<StreamService> streamService) {
		WorkflowClientFacade facade = new WorkflowClientFacade();
		facade.setWorkflowDefinitionService(workflowDefinitionService);
		facade.setWorkflowTaskService(workflowTaskService);
		facade.setWorkflowTaskQueryService(workflowTaskQueryService);
		facade.setWorkflowTemplateService(workflowTemplateService.getIfAvailable());
		facade.setWorkflowAdminService(workflowAdminService.getIfAvailable());
		facade.setStreamService(streamService.getIfAvailable());
		return facade;
	}

	@Bean
	public ProcessEntryDao processEntryDao() {
		return new ProcessEntryDao();
	}

	@Bean
	public ServletRegistrationBean<ProcessEntryDao> adminConsoleServlet(ProcessEntryDao processEntryDao) {
		ServletRegistrationBean<ProcessEntryDao> registration =
				new ServletRegistrationBean<ProcessEntryDao>(processEntryDao, "/adminconsole/*");
		registration.setName("adminconsole");
		// A load-on-startup of 1 makes the container initialise the servlet while the application
		// starts, instead of on its first request.
		registration.setLoadOnStartup(1);
		return registration;
	}

	/**
	 * The bean name starts with a slash, which is the form Spring's bean-name URL mapping uses as
	 * a request path for handler beans.
	 */
	@Bean(name = "/remoting/IWorkflowAdminService")
	public HttpInvokerServiceExporter workflowAdminConsoleExporter(ProcessEntryDao processEntryDao,
			RemoteInvocationExecutor remoteInvocationExecutor) {
		// The filtering exporter limits which classes a call's body may be read into. The service
		// interface limits the remotely callable methods to those of IWorkflowAdminService, and
		// the shared executor runs each invocation.
		HttpInvokerServiceExporter exporter = new FilteringHttpInvokerServiceExporter();
		exporter.setService(processEntryDao);
		exporter.setServiceInterface(IWorkflowAdminService.class);
		exporter.setRemoteInvocationExecutor(remoteInvocationExecutor);
		return exporter;
	}
}
