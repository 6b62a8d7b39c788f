package com.ralnoro.workflow.util.spring;

import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;
import com.ralnoro.workflow.engine.services.notification.NotificationService;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.engine.services.policy.MessageSenderInterface;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives the objects that Spring does not create (policies, timer jobs, label path mappers) the
 * engine's services. It is a bean of the server's context: when the context sets itself here, each
 * getter finds the one bean of its type in it.
 */
public class WorkflowServiceUtil implements ApplicationContextAware {

	/**
	 * Set by the Spring bean instance but read by static getters. Until the context has set it,
	 * every getter throws IllegalStateException.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		setContext(applicationContext);
	}

	/**
	 * The setter and getters synchronize on the class, so a context set on one thread is seen by
	 * others.
	 */
	private static synchronized void setContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * Nothing is cached. Each call looks the bean up in the current context, so a new context
	 * replaces every service at once.
	 */
	private static synchronized <T> T getBean(Class<T> type) {
		if (null == context) {
			throw new IllegalStateException("The workflow services are not started.");
		}
		// Spring's getBean by type throws when the context has no bean of the type or more than
		// one.
		return context.getBean(type);
	}

	public static WorkflowEngineServiceInterface getEngineService() {
		return getBean(WorkflowEngineServiceInterface.class);
	}

	public static ProcessObjectService getProcessObjectService() {
		return getBean(ProcessObjectService.class);
	}

	public static AuthenticationService getAuthenticationService() {
		return getBean(AuthenticationService.class);
	}

	public static AuthorizationService getAuthorizationService() {
		return getBean(AuthorizationService.class);
	}

	public static DirectoryService getDirectoryService() {
		return getBean(DirectoryService.class);
	}

	public static NotificationService getNotificationService() {
		return getBean(NotificationService.class);
	}

	public static MessageSenderInterface getMessageSender() {
		return getBean(MessageSenderInterface.class);
	}

	public static MailServiceInterface getMailService() {
		return getBean(MailServiceInterface.class);
	}

	public static JobExecutionServiceInterface getJobExecutionService() {
		return getBean(JobExecutionServiceInterface.class);
	}

	public static JobRetrievalServiceInterface getJobRetrievalService() {
		return getBean(JobRetrievalServiceInterface.class);
	}

	/**
	 * @return the name under which the workflow's settings are registered in the configuration
	 *         service: the setting workflow.application.name, "Workflow" by default
	 */
	public static synchronized String getApplicationName() {
		if (null == context) {
			throw new IllegalStateException("The workflow services are not started.");
		}
		// "Workflow" is used when the property is not set.
		return context.getEnvironment().getProperty("workflow.application.name", "Workflow");
	}
}
