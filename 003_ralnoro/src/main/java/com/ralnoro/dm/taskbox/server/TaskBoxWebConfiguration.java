/*
 * Builds the task box web context: Spring MVC is enabled, the imported controllers handle
 * requests, and beans are declared for a DAO, eight command types, three deep link helpers and a
 * page view. The DAO is a singleton given three workflow services that this context does not
 * define and so takes from its parent, and each command bean receives that single DAO. A view
 * resolver maps view names to beans, which ties the view name index to the page written by
 * index().
 */
package com.ralnoro.dm.taskbox.server;

import com.ralnoro.dm.commands.taskbox.GetAllActiveTasksCommand;
import com.ralnoro.dm.commands.taskbox.GetUserCommand;
import com.ralnoro.dm.commands.taskbox.GetWorkListCommand;
import com.ralnoro.dm.commands.taskbox.GetWorkflowDefinitionsCommand;
import com.ralnoro.dm.commands.taskbox.PerformTaskTransitionCommand;
import com.ralnoro.dm.commands.taskbox.ReleaseTaskCommand;
import com.ralnoro.dm.commands.taskbox.StartWorkflowCommand;
import com.ralnoro.dm.commands.taskbox.StopWorkflowCommand;
import com.ralnoro.dm.common.spring.LogInjector;
import com.ralnoro.dm.common.ui.controller.DeepLinkController;
import com.ralnoro.dm.common.ui.deeplink.DeepLinkPathParser;
import com.ralnoro.dm.common.ui.deeplink.DefaultDeepLinkSanitizer;
import com.ralnoro.dm.common.ui.deeplink.DefaultDeepLinkValueMapper;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.view.AbstractView;
import org.springframework.web.servlet.view.BeanNameViewResolver;

/**
 * The task box web context, registered by {@link TaskBoxServerConfiguration} in a servlet context of its own: the controllers, their commands (one per request) and the DAO.
 */
@Configuration
@EnableWebMvc
@Import({ TaskBoxRestController.class, DeepLinkController.class })
public class TaskBoxWebConfiguration {

    // Declared static so Spring can create this bean without first creating an instance of the
    // configuration class.
    @Bean
    public static LogInjector logInjector() {
        return new LogInjector();
    }

    @Bean
    public WorkflowDAO workflowDAO(WorkflowTaskService workflowTaskService,
            WorkflowTaskQueryService workflowTaskQueryService, WorkflowDefinitionService workflowDefinitionService) {
        // The DAO is filled through setters, and every command below shares this one instance.
        WorkflowDAO dao = new WorkflowDAO();
        dao.setWorkflowTaskService(workflowTaskService);
        dao.setWorkflowTaskQueryService(workflowTaskQueryService);
        dao.setWorkflowDefinitionService(workflowDefinitionService);
        return dao;
    }

    // Prototype scope gives a new command object each time the bean is requested, so per-call
    // state in a command is not shared. Only the DAO inside it is shared.
    @Bean @Scope("prototype")
    public GetWorkListCommand getWorkListCommand(WorkflowDAO workflowDAO) {
        GetWorkListCommand command = new GetWorkListCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public GetAllActiveTasksCommand getAllActiveTasksCommand(WorkflowDAO workflowDAO) {
        GetAllActiveTasksCommand command = new GetAllActiveTasksCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public GetUserCommand getUserCommand(WorkflowDAO workflowDAO) {
        GetUserCommand command = new GetUserCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public GetWorkflowDefinitionsCommand getWorkflowDefinitionsCommand(WorkflowDAO workflowDAO) {
        GetWorkflowDefinitionsCommand command = new GetWorkflowDefinitionsCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public StopWorkflowCommand stopWorkflowCommand(WorkflowDAO workflowDAO) {
        StopWorkflowCommand command = new StopWorkflowCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public ReleaseTaskCommand releaseTaskCommand(WorkflowDAO workflowDAO) {
        ReleaseTaskCommand command = new ReleaseTaskCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public PerformTaskTransitionCommand performTaskTransitionCommand(WorkflowDAO workflowDAO) {
        PerformTaskTransitionCommand command = new PerformTaskTransitionCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    @Bean @Scope("prototype")
    public StartWorkflowCommand startWorkflowCommand(WorkflowDAO workflowDAO) {
        StartWorkflowCommand command = new StartWorkflowCommand();
        command.setWorkflowDAO(workflowDAO);
        return command;
    }

    // The three deep link helpers are singletons with no configuration. Their bean names
    // deepLinkPathParser, deepLinkValueMapper and deepLinkSanitizer come from the method names.
    @Bean
    public DeepLinkPathParser deepLinkPathParser() {
        return new DeepLinkPathParser();
    }

    @Bean
    public DefaultDeepLinkValueMapper deepLinkValueMapper() {
        return new DefaultDeepLinkValueMapper();
    }

    @Bean
    public DefaultDeepLinkSanitizer deepLinkSanitizer() {
        return new DefaultDeepLinkSanitizer();
    }

    // Resolves a view name by looking up a bean of that name in this context, so a handler that
    // returns index renders the view below.
    @Bean
    public BeanNameViewResolver viewResolver() {
        return new BeanNameViewResolver();
    }

    /**
     * The task box page that a deep link opens; it hands the sanitized deep link sections and
     * parameters to the page's script.
     */
    @Bean
    public View index() {
        // Writes a fixed HTML page whose body carries the two model values as data attributes,
        // turned into text by string concatenation.
        return new AbstractView() {
            @Override
            protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
                    HttpServletResponse response) throws IOException {
                // The content type, with its charset, is set before getWriter is called, because
                // the writer's encoding is fixed when the writer is obtained.
                response.setContentType("text/html;charset=UTF-8");
                Object parameters = model.get("deepLinkParameters");
                // Example: with deepLinkSections a/b and no deepLinkParameters, the body gets
                // data-deep-link-sections set to a/b and no parameters attribute. A missing
                // sections value is written as the text null, while a missing parameters value
                // drops that attribute.
                response.getWriter().write("<!DOCTYPE html><html><head><title>Task box</title></head>"
                        + "<body data-deep-link-sections=\"" + model.get("deepLinkSections") + "\""
                        + (null == parameters ? "" : " data-deep-link-parameters=\"" + parameters + "\"")
                        + "></body></html>");
            }
        };
    }
}
