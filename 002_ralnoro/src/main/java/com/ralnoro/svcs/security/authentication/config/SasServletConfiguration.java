/*
 * Declares the web layer's controllers and a servlet, plus one handler mapping that routes fixed
 * paths to controllers by bean name. The mapping refers to passThroughViewController and
 * timeoutController as strings, so renaming those bean methods breaks the routes without a compile
 * error. The timeout, users, home-redirect and REST controllers are refresh-scoped and are rebuilt
 * on refresh.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.security.authentication.gss.GSSController;
import com.ralnoro.svcs.security.authentication.logon.TimeoutController;
import com.ralnoro.svcs.security.authentication.tickets.TicketsController;
import com.ralnoro.svcs.security.authentication.users.SessionsController;
import com.ralnoro.svcs.security.authentication.users.UserTicketDao;
import com.ralnoro.svcs.security.authentication.users.UsersController;
import com.ralnoro.svcs.security.authentication.web.RedirectHomeToLoginController;
import com.ralnoro.svcs.security.authentication.web.RestEndpointController;
import com.ralnoro.svcs.security.authentication.web.support.LogoutAwareArgumentExtractor;
import com.ralnoro.svcs.webapp.servlet.http.DirectorServlet;

import java.util.Properties;

import org.apereo.cas.configuration.CasConfigurationProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.mvc.UrlFilenameViewController;

/**
 * Servlet and controller configuration for the authentication web application
 */
@Configuration(value = "sasServletConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
public class SasServletConfiguration {

    /**
     * Resolved by bean name and handed to UsersController on each creation.
     */
    @Autowired
    @Qualifier("userTicketDao")
    private UserTicketDao userTicketDao;

    /**
     * Timeout controller, reloadable with @RefreshScope.
     */
    @Bean
    @RefreshScope
    public TimeoutController timeoutController(UrlGeneratorInterface urlGenerator) {
        // The UrlGeneratorInterface parameter is resolved by type from the context.
        TimeoutController controller = new TimeoutController();

        // Inject the UrlGeneratorInterface bean
        controller.setUrlGenerator(urlGenerator);

        return controller;
    }

    @Bean
    @RefreshScope
    public UsersController usersController() {
        UsersController controller = new UsersController();

        controller.setUserTicketDao(this.userTicketDao);

        return controller;
    }

    @Bean
    public DirectorServlet directorServlet() {
        return new DirectorServlet();
    }

    @Bean
    public UrlFilenameViewController passThroughViewController() {
        UrlFilenameViewController viewController = new UrlFilenameViewController();
        // The view name is taken from the request path with the suffix added. For example,
        // /formLogin resolves to formLoginView and /unlicensed to unlicensedView.
        viewController.setSuffix("View");

        return viewController;
    }

    @Bean
    public SimpleUrlHandlerMapping handlerMappingFormBasedLogin() {
        SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping();
        Properties prop = new Properties();

        //  Map component beans to URLs
        prop.put("/formLogin", "passThroughViewController");
        prop.put("/formLoginError", "passThroughViewController");

        // Both the /timeout and /TimedOut.do paths reach the same controller.
        prop.put("/timeout", "timeoutController");
        prop.put("/TimedOut.do", "timeoutController");

        prop.put("/unlicensed", "passThroughViewController");

        mapping.setMappings(prop);
        // Paths are matched against the full path within the application rather than the part
        // after the servlet mapping.
        mapping.setAlwaysUseFullPath(true);
        // The lowest possible order value makes this mapping consulted before any other handler
        // mapping.
        mapping.setOrder(Integer.MIN_VALUE);

        return mapping;
    }

    @Bean
    public SessionsController sessionsController() {
        return new SessionsController();
    }

    @Bean
    public TicketsController ticketsController() {
        return new TicketsController();
    }

    @Bean
    public LogoutAwareArgumentExtractor logoutAwareArgumentExtractor(@Qualifier("svcs.configurationService") ConfigurationServiceInterface configService) {
        LogoutAwareArgumentExtractor extractor = new LogoutAwareArgumentExtractor();
        extractor.setConfigurationService(configService);
        return extractor;
    }

    @Bean
    public GSSController gssController() {
        return new GSSController();
    }

    @Bean
    @RefreshScope
    public RedirectHomeToLoginController redirectHomeToLogin() {
        return new RedirectHomeToLoginController();
    }

    @Bean
    @RefreshScope
    public RestEndpointController restEndpointController() {
        return new RestEndpointController();
    }
}
