/*
 * Builds the template store and the services around it. An embedded Jackrabbit repository, created
 * from a repository XML on the classpath with its home folder taken from configuration, is wrapped
 * by a single SASJcrTemplate; the versioning and stream services and the template DAO all reach
 * the repository through that template, the DAO under TEMPLATE_PATH with three node mappers. The
 * template, import, export, content and admin services, the tag worker and the audit advices are
 * created with their no-argument constructors. Scheduling is switched on so that scheduled methods
 * of the beans run. The remote exports use the same exporter setup and /remoting/ prefix as
 * WorkflowRemotingConfiguration, so its handler mapping and executor serve them too.
 */
package com.ralnoro.workflow.server;

import com.ralnoro.svcs.common.client.dao.jcr.SASJcrTemplate;
import com.ralnoro.svcs.content.lifecycle.spi.ExportSupportService;
import com.ralnoro.svcs.content.lifecycle.spi.ImportSupportService;
import com.ralnoro.svcs.content.streaming.client.ByteStreamService;
import com.ralnoro.svcs.content.streaming.client.JcrStreamService;
import com.ralnoro.svcs.content.versioning.client.JcrVersioningService;
import com.ralnoro.svcs.content.versioning.client.VersioningService;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.admin.impl.WorkflowAdminServiceImpl;
import com.ralnoro.workflow.engine.aop.admin.SuccessfulActivateAuditAdvice;
import com.ralnoro.workflow.engine.aop.admin.SuccessfulAddTagAuditAdvice;
import com.ralnoro.workflow.engine.aop.template.SuccessfulCreateWorkflowTemplateAuditAdvice;
import com.ralnoro.workflow.engine.aop.template.SuccessfulDeleteWorkflowTemplateAuditAdvice;
import com.ralnoro.workflow.engine.aop.template.SuccessfulGetAllWorkflowTemplateAuditAdvice;
import com.ralnoro.workflow.engine.aop.template.SuccessfulGetWorkflowTemplateAuditAdvice;
import com.ralnoro.workflow.engine.aop.template.SuccessfulUpdateWorkflowTemplateAuditAdvice;
import com.ralnoro.workflow.engine.impl.WorkflowTagMetadataExtractionWorker;
import com.ralnoro.workflow.engine.services.content.impl.ContentServiceBean;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.template.dao.JcrWorkflowTemplateDAO;
import com.ralnoro.workflow.template.dao.JcrWorkflowTemplateImportDAO;
import com.ralnoro.workflow.template.dao.TemplateCreateNodeMapper;
import com.ralnoro.workflow.template.dao.TemplateDescriptorNodeMapper;
import com.ralnoro.workflow.template.dao.TemplateFullNodeMapper;
import com.ralnoro.workflow.template.impl.WorkflowTemplateExportServiceImpl;
import com.ralnoro.workflow.template.impl.WorkflowTemplateImportServiceImpl;
import com.ralnoro.workflow.template.impl.WorkflowTemplateServiceImpl;
import com.ralnoro.workflow.util.spring.FilteringHttpInvokerServiceExporter;

import java.io.File;
import java.io.InputStream;

import javax.jcr.Repository;
import javax.jcr.SimpleCredentials;

import org.apache.jackrabbit.core.RepositoryImpl;
import org.apache.jackrabbit.core.config.RepositoryConfig;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocationExecutor;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The workflow templates and the workflow administration: an embedded Jackrabbit
 * repository in the folder of the setting {@code workflow.jcr.home} that holds the templates and
 * their versions, the template, import, export, content and admin services, the tag file job, and
 * the remote exports that the Studio and WorkflowLoader call.
 */
@Configuration
@EnableScheduling
public class WorkflowTemplateConfiguration {

	/** Where the templates are kept in the repository. */
	static final String TEMPLATE_PATH = "/workflow/templates";

	/**
	 * Spring calls shutdown on the repository when the context closes, so the repository is
	 * stopped together with the application.
	 */
	@Bean(destroyMethod = "shutdown")
	public RepositoryImpl jcrRepository(@Value("${workflow.jcr.home:jcr}") String home) throws Exception {
		// The resource name has no leading slash, so it is looked up in this class's package on
		// the classpath. Try-with-resources closes the stream only after both create calls have
		// returned, because the return expression is evaluated before the resource is closed.
		try (InputStream xml = WorkflowTemplateConfiguration.class.getResourceAsStream("jackrabbit-repository.xml")) {
			// The home defaults to the relative folder jcr, and getAbsolutePath resolves it
			// against the process's working directory; for example a working directory of /srv/wf
			// gives /srv/wf/jcr.
			return RepositoryImpl.create(RepositoryConfig.create(xml, new File(home).getAbsolutePath()));
		}
	}

	@Bean
	public SASJcrTemplate jcrTemplate(Repository jcrRepository) {
		// Injected with the jcrRepository bean through the JCR Repository interface that
		// RepositoryImpl implements; this one template is then shared by the versioning and stream
		// services and the template DAO.
		return new SASJcrTemplate(jcrRepository, new SimpleCredentials("admin", "admin".toCharArray()));
	}

	/**
	 * The versioning and stream services both read and write through the same template, and so
	 * through the same repository as the DAO.
	 */
	@Bean
	public JcrVersioningService versioningService(SASJcrTemplate jcrTemplate) { return new JcrVersioningService(jcrTemplate); }

	@Bean
	public JcrStreamService streamService(SASJcrTemplate jcrTemplate) { return new JcrStreamService(jcrTemplate); }

	@Bean
	public TemplateDescriptorNodeMapper templateDescriptorNodeMapper() { return new TemplateDescriptorNodeMapper(); }

	@Bean
	public TemplateFullNodeMapper templateFullNodeMapper() { return new TemplateFullNodeMapper(); }

	@Bean
	public TemplateCreateNodeMapper templateCreateNodeMapper() { return new TemplateCreateNodeMapper(); }

	/**
	 * Bean named fullWorkflowTemplateDAO; it is given the shared template, TEMPLATE_PATH as its
	 * base path and all three mappers, each injected by type from the beans above.
	 */
	@Bean
	public JcrWorkflowTemplateDAO fullWorkflowTemplateDAO(SASJcrTemplate jcrTemplate, TemplateDescriptorNodeMapper descriptorMapper,
			TemplateFullNodeMapper templateFullNodeMapper, TemplateCreateNodeMapper templateCreateNodeMapper) {
		JcrWorkflowTemplateDAO dao = new JcrWorkflowTemplateDAO();
		dao.setJcrTemplate(jcrTemplate);
		dao.setBasePath(TEMPLATE_PATH);
		dao.setCreateMapper(templateCreateNodeMapper);
		dao.setDescriptorMapper(descriptorMapper);
		dao.setFullMapper(templateFullNodeMapper);
		return dao;
	}

	@Bean
	public WorkflowTemplateServiceImpl workflowTemplateService() { return new WorkflowTemplateServiceImpl(); }

	@Bean
	public JcrWorkflowTemplateImportDAO jcrWorkflowTemplateImportDAO() { return new JcrWorkflowTemplateImportDAO(); }

	@Bean
	public WorkflowTemplateImportServiceImpl workflowTemplateImportService() { return new WorkflowTemplateImportServiceImpl(); }

	@Bean
	public WorkflowTemplateExportServiceImpl workflowTemplateExportService() { return new WorkflowTemplateExportServiceImpl(); }

	@Bean
	public ContentServiceBean contentServiceBean() { return new ContentServiceBean(); }

	@Bean
	public WorkflowAdminServiceImpl workflowAdminService() { return new WorkflowAdminServiceImpl(); }

	/** Every five minutes, registers the tags of the file named by -DSAS_WF_TAGS. */
	@Bean
	public WorkflowTagMetadataExtractionWorker workflowTagMetadataExtractionWorker() { return new WorkflowTagMetadataExtractionWorker(); }

	// audit advices of the admin and template services

	@Bean
	public SuccessfulActivateAuditAdvice successfulActivateAuditAdvice() { return new SuccessfulActivateAuditAdvice(); }

	@Bean
	public SuccessfulAddTagAuditAdvice successfulAddTagAuditAdvice() { return new SuccessfulAddTagAuditAdvice(); }

	@Bean
	public SuccessfulCreateWorkflowTemplateAuditAdvice successfulCreateWorkflowTemplateAuditAdvice() { return new SuccessfulCreateWorkflowTemplateAuditAdvice(); }

	@Bean
	public SuccessfulDeleteWorkflowTemplateAuditAdvice successfulDeleteWorkflowTemplateAuditAdvice() { return new SuccessfulDeleteWorkflowTemplateAuditAdvice(); }

	@Bean
	public SuccessfulGetAllWorkflowTemplateAuditAdvice successfulGetAllWorkflowTemplateAuditAdvice() { return new SuccessfulGetAllWorkflowTemplateAuditAdvice(); }

	@Bean
	public SuccessfulGetWorkflowTemplateAuditAdvice successfulGetWorkflowTemplateAuditAdvice() { return new SuccessfulGetWorkflowTemplateAuditAdvice(); }

	@Bean
	public SuccessfulUpdateWorkflowTemplateAuditAdvice successfulUpdateWorkflowTemplateAuditAdvice() { return new SuccessfulUpdateWorkflowTemplateAuditAdvice(); }

	// remote exports (the streams travel as byte arrays: ByteStreamService)

	private static HttpInvokerServiceExporter exporter(Object service, Class<?> serviceInterface, RemoteInvocationExecutor executor) {
		// Same construction as the helper in WorkflowRemotingConfiguration: the exporter answers
		// only the methods of serviceInterface, sends them to service and runs them through the
		// shared executor, and the container initialises it.
		HttpInvokerServiceExporter exporter = new FilteringHttpInvokerServiceExporter();
		exporter.setService(service);
		exporter.setServiceInterface(serviceInterface);
		exporter.setRemoteInvocationExecutor(executor);
		return exporter;
	}

	/**
	 * Prefixing with REMOTING_PATH puts the endpoint at /remoting/WorkflowTemplateService, where
	 * the slash-prefixed bean name is picked up by the remoting handler mapping.
	 */
	@Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "WorkflowTemplateService")
	public HttpInvokerServiceExporter workflowTemplateServiceExporter(WorkflowTemplateService service, RemoteInvocationExecutor executor) {
		return exporter(service, WorkflowTemplateService.class, executor);
	}

	@Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "WorkflowAdminService")
	public HttpInvokerServiceExporter workflowAdminServiceExporter(WorkflowAdminService service, RemoteInvocationExecutor executor) {
		return exporter(service, WorkflowAdminService.class, executor);
	}

	/**
	 * Exposes versioning through the VersioningService interface rather than the
	 * JcrVersioningService class, so callers see only that interface's methods.
	 */
	@Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "VersioningService")
	public HttpInvokerServiceExporter versioningServiceExporter(VersioningService service, RemoteInvocationExecutor executor) {
		return exporter(service, VersioningService.class, executor);
	}

	@Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "StreamService")
	public HttpInvokerServiceExporter streamServiceExporter(ByteStreamService service, RemoteInvocationExecutor executor) {
		return exporter(service, ByteStreamService.class, executor);
	}

	/** The content lifecycle's export and import of templates, which the host of a promotion calls. */
	@Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "WorkflowTemplateExportService")
	public HttpInvokerServiceExporter workflowTemplateExportServiceExporter(ExportSupportService service, RemoteInvocationExecutor executor) {
		return exporter(service, ExportSupportService.class, executor);
	}

	@Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "WorkflowTemplateImportService")
	public HttpInvokerServiceExporter workflowTemplateImportServiceExporter(ImportSupportService service, RemoteInvocationExecutor executor) {
		// Injected by the ImportSupportService type, so the context must hold exactly one bean of
		// that type, or one marked primary, for Spring to call this method.
		return exporter(service, ImportSupportService.class, executor);
	}
}
