package com.ralnoro.workflow.server;

import com.ralnoro.dm.taskbox.server.TaskBoxServerConfiguration;
import com.ralnoro.workflow.adminconsole.AdminConsoleConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * The workflow server: one process with an embedded servlet container that creates the workflow
 * engine and its services (see {@link WorkflowEngineConfiguration}) on a PostgreSQL database and
 * exports them over HTTP invoker remoting (see {@link WorkflowRemotingConfiguration}).
 * <p>
 * Settings come from application.properties beside this class's package (database URL, user,
 * password, port) and can be overridden with -D options, for example
 * {@code -Dspring.datasource.url=jdbc:postgresql://localhost:5432/workflow}.
 */
@SpringBootConfiguration
@ImportAutoConfiguration({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
		DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class })
@Import({ WorkflowEngineConfiguration.class, SecurityServicesConfiguration.class, WorkflowRemotingConfiguration.class,
		// policies, outside events and the management bean
		PolicyServicesConfiguration.class,
		// the templates in JCR and the workflow administration
		WorkflowTemplateConfiguration.class,
		// the workflow web services (009) and the form value retriever service (001)
		WorkflowWebServicesConfiguration.class, ValueRetrieverServiceConfiguration.class,
		// the task box (003) and the admin console (006)
		TaskBoxServerConfiguration.class, AdminConsoleConfiguration.class })
public class WorkflowServer {

	// Only the four auto-configurations named above are applied. Any other Spring Boot default has
	// to come from the imported configurations.
	public static void main(String[] args) {
		// Options of the form --name=value in args also override application.properties, as the
		// tests do with --server.port=0.
		SpringApplication.run(WorkflowServer.class, args);
	}
}
