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
import org.springframework.security.authorization.AuthenticatedAuthorizationManager;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.access.ExceptionTranslationFilter;
import org.springframework.security.web.access.intercept.AuthorizationFilter;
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
 * Runs the task box inside the workflow server, at the address its REST methods name
 * (http://host:port/taskbox/...): a DispatcherServlet with a web context of its own, on the
 * workflow services of the server's context. Each request is handed on as one of a web application
 * whose context path is /taskbox, as the deep links expect. Users log on with HTTP Basic
 * authentication through the server's authentication provider; the workflow services run as them.
 */
@Configuration
public class TaskBoxServerConfiguration {

    /**
     * The servlet mapping and the filter's URL pattern both use this value, so changing it moves
     * both together.
     */
    public static final String TASKBOX_PATH = "/taskbox";

    @Bean
    public ServletRegistrationBean<DispatcherServlet> taskBoxServlet() {
        // The web context is not refreshed here. The DispatcherServlet refreshes it when the
        // servlet is initialized, and Spring then sets the server's root context as its parent,
        // which supplies the workflow services that WorkflowDAO is given.
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(TaskBoxWebConfiguration.class);
        DispatcherServlet servlet = new DispatcherServlet(context) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void service(final HttpServletRequest request, HttpServletResponse response)
                    throws ServletException, IOException {
                // Example: with an empty server context path and the URL /taskbox/tasks/7, the
                // container reports servlet path /taskbox and path info /tasks/7. The wrapper
                // instead reports context path /taskbox, servlet path /tasks/7 and no path info.
                super.service(new HttpServletRequestWrapper(request) {
                    @Override
                    public String getContextPath() {
                        return request.getContextPath() + request.getServletPath();
                    }

                    @Override
                    public String getServletPath() {
                        // A request for /taskbox itself has no path info, so the servlet path
                        // becomes / to keep it non-empty.
                        return null == request.getPathInfo() ? "/" : request.getPathInfo();
                    }

                    @Override
                    public String getPathInfo() {
                        return null;
                    }
                }, response);
            }
        };
        ServletRegistrationBean<DispatcherServlet> registration =
                new ServletRegistrationBean<DispatcherServlet>(servlet, TASKBOX_PATH + "/*");
        registration.setName("taskbox");
        // Loading at startup initializes the servlet, and so refreshes its web context, when the
        // server starts rather than on the first request. A bean error in TaskBoxWebConfiguration
        // therefore shows up at startup.
        registration.setLoadOnStartup(1);
        return registration;
    }

    @Bean
    public FilterRegistrationBean<FilterChainProxy> taskBoxSecurityFilter(
            AuthenticationProvider securityServicesAuthenticationProvider) {
        // One entry point serves both the Basic filter and the exception translation. Every
        // authentication failure therefore answers 401 with a WWW-Authenticate challenge for the
        // realm taskbox.
        BasicAuthenticationEntryPoint entryPoint = new BasicAuthenticationEntryPoint();
        entryPoint.setRealmName("taskbox");
        // The filters run in the listed order. The Basic filter authenticates when an
        // Authorization header is present and lets other requests pass unauthenticated. The
        // exception translation filter catches access-denied and authentication exceptions thrown
        // after it, and the authorization filter rejects any request that is not authenticated.
        // The exception filter must stay before the authorization filter to catch its denial.
        FilterChainProxy chain = new FilterChainProxy(new DefaultSecurityFilterChain(AnyRequestMatcher.INSTANCE,
                new BasicAuthenticationFilter(new ProviderManager(securityServicesAuthenticationProvider), entryPoint),
                new ExceptionTranslationFilter(entryPoint),
                new AuthorizationFilter(AuthenticatedAuthorizationManager.authenticated())));
        FilterRegistrationBean<FilterChainProxy> registration = new FilterRegistrationBean<FilterChainProxy>(chain);
        registration.addUrlPatterns(TASKBOX_PATH + "/*");
        registration.setName("taskboxSecurity");
        return registration;
    }
}
