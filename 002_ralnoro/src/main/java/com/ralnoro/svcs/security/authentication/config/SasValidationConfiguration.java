/*
 * Registers the validation endpoints as subclasses from this program's web package instead of the
 * stock CAS controllers. Each controller is built from a ServiceValidateConfigurationContext
 * assembled the same way, then given an argument extractor and a service validity checker through
 * setters. The controller beans sit in two inner configurations: one for the proxy, service,
 * legacy and ClearPass endpoints, and one for the SAML endpoint, which applies only when the
 * OpenSAML class named in its condition is on the classpath. The checker is built by the outer
 * class's serviceValidityChecker method from the ticket registry and service matching strategy
 * held in the outer instance's injected fields. A view factory configurer lets the ClearPass
 * endpoint reuse the service validate views.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.svcs.security.authentication.web.ClearPassValidateController;
import com.ralnoro.svcs.security.authentication.web.ServiceValidityChecker;
import com.ralnoro.svcs.security.authentication.web.ServiceValidityCheckerImpl;

import lombok.val;

import org.apache.commons.lang3.tuple.Pair;

import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.authentication.AuthenticationSystemSupport;
import org.apereo.cas.authentication.principal.ServiceMatchingStrategy;
import org.apereo.cas.config.SamlConfiguration;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.apereo.cas.services.ServicesManager;
import org.apereo.cas.support.saml.web.SamlValidateController;
import org.apereo.cas.ticket.proxy.ProxyHandler;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.util.CollectionUtils;
import org.apereo.cas.validation.CasProtocolValidationSpecification;
import org.apereo.cas.validation.RequestedAuthenticationContextValidator;
import org.apereo.cas.validation.ServiceTicketValidationAuthorizersExecutionPlan;
import org.apereo.cas.web.ServiceValidateConfigurationContext;
import org.apereo.cas.web.ServiceValidationViewFactory;
import org.apereo.cas.web.ServiceValidationViewFactoryConfigurer;
import org.apereo.cas.web.config.CasValidationConfiguration;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.apereo.cas.web.v1.LegacyValidateController;
import org.apereo.cas.web.v2.ProxyValidateController;
import org.apereo.cas.web.v2.ServiceValidateController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.web.servlet.View;

/**
 * CAS server validation layer customizations.
 */
@Configuration(value = "sasValidationConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
public class SasValidationConfiguration {

    /**
     * Field-injected registry that is copied into each checker built by serviceValidityChecker.
     * The controller bean methods take their own registry as a parameter instead, and Spring
     * resolves the two separately by type.
     */
    @Autowired
    private TicketRegistry ticketRegistry;

    /**
     * Matching strategy that is copied into each checker; it has no other use in this class.
     */
    @Autowired
    private ServiceMatchingStrategy serviceMatchingStrategy;

    /**
     * A non-static inner configuration, so its bean methods can call the enclosing class's private
     * serviceValidityChecker method. Its bean methods declare the CAS controller classes as return
     * types but return subclasses, so anything that injects by the base type receives the
     * customized controller.
     */
    @Configuration(value = "sasValidationControllerConfiguration", proxyBeanMethods = false)
    public class SasValidationControllerConfiguration extends
            CasValidationConfiguration.CasValidationControllerConfiguration {

        /**
         * Proxy validate controller controller.
         *
         * @param requestedContextValidator         the requested context validator
         * @param serviceValidationAuthorizers      the service validation authorizers
         * @param servicesManager                   the servicesManager
         * @param argumentExtractor                 the argument extractor
         * @param proxy20Handler                    the proxy20Handler
         * @param centralAuthenticationService      the centralAuthenticationService
         * @param casProperties                     the casProperties
         * @param ticketRegistry                    the ticketRegistry
         * @param authenticationSystemSupport       the authenticationSystemSupport
         * @param proxyValidateControllerValidationSpecification the proxy validate specification
         * @param serviceValidationViewFactory             the service validation view factory
         * @return the proxy validate controller
         */
        @Bean
        @RefreshScope(proxyMode = ScopedProxyMode.DEFAULT)
        public ProxyValidateController proxyValidateController(
                final RequestedAuthenticationContextValidator requestedContextValidator,
                final ServiceTicketValidationAuthorizersExecutionPlan serviceValidationAuthorizers,
                final ServicesManager servicesManager,
                final ArgumentExtractor argumentExtractor,
                final ProxyHandler proxy20Handler,
                final CentralAuthenticationService centralAuthenticationService,
                final CasConfigurationProperties casProperties,
                final TicketRegistry ticketRegistry,
                final AuthenticationSystemSupport authenticationSystemSupport,
                final CasProtocolValidationSpecification proxyValidateControllerValidationSpecification,
                final ServiceValidationViewFactory serviceValidationViewFactory){
            // The context for the proxy validate endpoint carries the proxy validate specification
            // and proxy20Handler. Several beans share the specification and proxy handler types,
            // and Spring can then use the parameter name to pick one, so renaming these parameters
            // can change which bean is injected.
            val context = ServiceValidateConfigurationContext.builder()
                    .ticketRegistry(ticketRegistry)
                    .authenticationSystemSupport(authenticationSystemSupport)
                    .servicesManager(servicesManager)
                    .centralAuthenticationService(centralAuthenticationService)
                    .argumentExtractor(argumentExtractor)
                    .requestedContextValidator(requestedContextValidator)
                    .validationAuthorizers(serviceValidationAuthorizers)
                    .casProperties(casProperties)
                    .validationViewFactory(serviceValidationViewFactory)
                    .validationSpecifications(CollectionUtils.wrapSet(proxyValidateControllerValidationSpecification))
                    .proxyHandler(proxy20Handler)
                    .build();
            // The name is fully qualified because the imported CAS ProxyValidateController, used
            // as the return type, has the same simple name.
            val proxyValidateController =
                    new com.ralnoro.svcs.security.authentication.web.ProxyValidateController(context);
            // custom changes
            proxyValidateController.setSasArgumentExtractor(argumentExtractor);

            // The checker is attached after construction, so the controller is fully wired only
            // when this method returns, not when the constructor finishes.
            proxyValidateController.setServiceValidityChecker(serviceValidityChecker());
            return proxyValidateController;
        }

        /**
         * Service validate controller controller.
         *
         * @param requestedContextValidator         the requested context validator
         * @param authenticationSystemSupport       the authentication system support
         * @param servicesManager                   the servicesManager
         * @param serviceValidationAuthorizers      the service validation authorizers
         * @param proxy20Handler                    the proxy20Handler
         * @param casProperties                     the casProperties
         * @param ticketRegistry                    the ticketRegistry
         * @param centralAuthenticationService      the centralAuthenticationService
         * @param argumentExtractor                 the argument extractor
         * @param serviceValidateControllerValidationSpecification the service validate specification
         * @param serviceValidationViewFactory             the service validation view factory
         * @return the service validate controller
         */
        @Bean
        @RefreshScope(proxyMode = ScopedProxyMode.DEFAULT)
        public ServiceValidateController serviceValidateController(
                final RequestedAuthenticationContextValidator requestedContextValidator,
                final AuthenticationSystemSupport authenticationSystemSupport,
                final ServicesManager servicesManager,
                final ServiceTicketValidationAuthorizersExecutionPlan serviceValidationAuthorizers,
                final ProxyHandler proxy20Handler,
                final CasConfigurationProperties casProperties,
                final TicketRegistry ticketRegistry,
                final CentralAuthenticationService centralAuthenticationService,
                final ArgumentExtractor argumentExtractor,
                final CasProtocolValidationSpecification serviceValidateControllerValidationSpecification,
                final ServiceValidationViewFactory serviceValidationViewFactory) {
            // Built the same way as the proxy context. Only the validation specification differs,
            // here the service validate specification, while the proxy handler is again
            // proxy20Handler.
            val context = ServiceValidateConfigurationContext.builder()
                    .ticketRegistry(ticketRegistry)
                    .authenticationSystemSupport(authenticationSystemSupport)
                    .servicesManager(servicesManager)
                    .centralAuthenticationService(centralAuthenticationService)
                    .argumentExtractor(argumentExtractor)
                    .requestedContextValidator(requestedContextValidator)
                    .validationAuthorizers(serviceValidationAuthorizers)
                    .casProperties(casProperties)
                    .validationViewFactory(serviceValidationViewFactory)
                    .validationSpecifications(CollectionUtils.wrapSet(serviceValidateControllerValidationSpecification))
                    .proxyHandler(proxy20Handler)
                    .build();
            // Fully qualified to avoid the clash with the imported CAS ServiceValidateController,
            // which is kept as the declared return type.
            val serviceValidateController =
                    new com.ralnoro.svcs.security.authentication.web.ServiceValidateController(context);
            // As in every controller here, the extractor is given twice: once inside the context
            // and once more through this setter.
            serviceValidateController.setSasArgumentExtractor(argumentExtractor);
            serviceValidateController.setServiceValidityChecker(serviceValidityChecker());
            return serviceValidateController;
        }

        /**
         * Legacy validate controller controller.
         *
         * @param requestedContextValidator         the requested context validator
         * @param proxy10Handler                    the proxy10Handler
         * @param serviceValidationAuthorizers      the service validation authorizers
         * @param servicesManager                   the servicesManager
         * @param ticketRegistry                    the ticketRegistry
         * @param argumentExtractor                 the argument extractor
         * @param centralAuthenticationService      the centralAuthenticationService
         * @param casProperties                     the casProperties
         * @param authenticationSystemSupport       the authentication system support
         * @param legacyValidateControllerValidationSpecification the legacy validate specification
         * @param serviceValidationViewFactory             the service validation view factory
         * @return the legacy validate controller
         */
        @Bean
        @RefreshScope(proxyMode = ScopedProxyMode.DEFAULT)
        public LegacyValidateController legacyValidateController(
                final RequestedAuthenticationContextValidator requestedContextValidator,
                final ProxyHandler proxy10Handler,
                final ServiceTicketValidationAuthorizersExecutionPlan serviceValidationAuthorizers,
                final ServicesManager servicesManager,
                final TicketRegistry ticketRegistry,
                final ArgumentExtractor argumentExtractor,
                final CentralAuthenticationService centralAuthenticationService,
                final CasConfigurationProperties casProperties,
                final AuthenticationSystemSupport authenticationSystemSupport,
                final CasProtocolValidationSpecification legacyValidateControllerValidationSpecification,
                final ServiceValidationViewFactory serviceValidationViewFactory){
            // The legacy endpoint is the only one wired with proxy10Handler instead of
            // proxy20Handler, and its specification is the legacy validate specification.
            val context = ServiceValidateConfigurationContext.builder()
                    .ticketRegistry(ticketRegistry)
                    .authenticationSystemSupport(authenticationSystemSupport)
                    .servicesManager(servicesManager)
                    .centralAuthenticationService(centralAuthenticationService)
                    .argumentExtractor(argumentExtractor)
                    .requestedContextValidator(requestedContextValidator)
                    .validationAuthorizers(serviceValidationAuthorizers)
                    .casProperties(casProperties)
                    .validationViewFactory(serviceValidationViewFactory)
                    .validationSpecifications(CollectionUtils.wrapSet(legacyValidateControllerValidationSpecification))
                    .proxyHandler(proxy10Handler)
                    .build();
            // Fully qualified, like the other controllers, because the CAS
            // LegacyValidateController is imported for the return type.
            val legacyValidateController =
                    new com.ralnoro.svcs.security.authentication.web.LegacyValidateController(context);
            legacyValidateController.setSasArgumentExtractor(argumentExtractor);
            legacyValidateController.setServiceValidityChecker(serviceValidityChecker());
            return legacyValidateController;
        }

        /**
         * ClearPass endpoint bean. Unlike the three beans above, its return type is this program's
         * own ClearPassValidateController. It receives the same service validate specification
         * (same parameter name as in serviceValidateController) and the same proxy20Handler as the
         * service validate endpoint. Its views come from the configurer registered in the outer
         * class.
         */
        @Bean
        @RefreshScope(proxyMode = ScopedProxyMode.DEFAULT)
        public ClearPassValidateController clearPassValidateController(
                final RequestedAuthenticationContextValidator requestedContextValidator,
                final AuthenticationSystemSupport authenticationSystemSupport,
                final ServicesManager servicesManager,
                final ServiceTicketValidationAuthorizersExecutionPlan serviceValidationAuthorizers,
                final ProxyHandler proxy20Handler,
                final CasConfigurationProperties casProperties,
                final TicketRegistry ticketRegistry,
                final CentralAuthenticationService centralAuthenticationService,
                final ArgumentExtractor argumentExtractor,
                final CasProtocolValidationSpecification serviceValidateControllerValidationSpecification,
                final ServiceValidationViewFactory serviceValidationViewFactory) {
            // Field for field, identical to the context built in serviceValidateController; the
            // two endpoints differ only in the controller class that receives it.
            val context = ServiceValidateConfigurationContext.builder()
                    .ticketRegistry(ticketRegistry)
                    .authenticationSystemSupport(authenticationSystemSupport)
                    .servicesManager(servicesManager)
                    .centralAuthenticationService(centralAuthenticationService)
                    .argumentExtractor(argumentExtractor)
                    .requestedContextValidator(requestedContextValidator)
                    .validationAuthorizers(serviceValidationAuthorizers)
                    .casProperties(casProperties)
                    .validationViewFactory(serviceValidationViewFactory)
                    .validationSpecifications(CollectionUtils.wrapSet(serviceValidateControllerValidationSpecification))
                    .proxyHandler(proxy20Handler)
                    .build();
            // Built from the imported class, so no qualification is needed here.
            val clearPassValidateController =
                    new ClearPassValidateController(context);
            clearPassValidateController.setSasArgumentExtractor(argumentExtractor);
            clearPassValidateController.setServiceValidityChecker(serviceValidityChecker());
            return clearPassValidateController;
        }
    }

    /**
     * Overrides the SAML controller bean from the parent class. This override builds the subclass
     * from this package with the same context the parent would use, then adds the extra wiring
     * afterwards.
     */
    @Configuration(value = "sasSamlConfiguration", proxyBeanMethods = false)
    @ConditionalOnClass(name = "org.opensaml.saml.saml1.core.Response")
    public class SasSamlConfiguration extends SamlConfiguration.SamlWebConfiguration {
        /**
         * Saml validate controller controller.
         *
         * @param casProperties                     the cas properties
         * @param serviceValidationViewFactory      the service validation view factory
         * @param argumentExtractor                 the argument extractor
         * @param proxy20Handler                    the proxy handler
         * @param servicesManager                   the servicesManager
         * @param ticketRegistry                    the ticketRegistry
         * @param centralAuthenticationService      the centralAuthenticationService
         * @param requestedContextValidator         the requested context validator
         * @param authenticationSystemSupport       the authentication system support
         * @param samlValidateControllerValidationSpecification the saml validate specification
         * @param validationAuthorizers             the validation authorizers
         * @return the saml validate controller
         */
        @Override
        @Bean
        public SamlValidateController samlValidateController(
                final CasConfigurationProperties casProperties,
                final ServiceValidationViewFactory serviceValidationViewFactory,
                final ArgumentExtractor argumentExtractor,
                final ProxyHandler proxy20Handler,
                final ServicesManager servicesManager,
                final TicketRegistry ticketRegistry,
                final CentralAuthenticationService centralAuthenticationService,
                final RequestedAuthenticationContextValidator requestedContextValidator,
                final AuthenticationSystemSupport authenticationSystemSupport,
                final CasProtocolValidationSpecification samlValidateControllerValidationSpecification,
                final ServiceTicketValidationAuthorizersExecutionPlan validationAuthorizers) {
            // The subclass from this package is built directly, from a context assembled the same
            // way as for the other controllers, so the bean is never the stock class.
            val context = ServiceValidateConfigurationContext.builder()
                    .ticketRegistry(ticketRegistry)
                    .authenticationSystemSupport(authenticationSystemSupport)
                    .servicesManager(servicesManager)
                    .centralAuthenticationService(centralAuthenticationService)
                    .argumentExtractor(argumentExtractor)
                    .requestedContextValidator(requestedContextValidator)
                    .validationAuthorizers(validationAuthorizers)
                    .casProperties(casProperties)
                    .validationViewFactory(serviceValidationViewFactory)
                    .validationSpecifications(CollectionUtils.wrapSet(samlValidateControllerValidationSpecification))
                    .proxyHandler(proxy20Handler)
                    .build();
            // Fully qualified because the CAS SamlValidateController is imported for the
            // overridden return type. Keeping that base type as the declared type keeps the
            // @Override valid.
            val samlValidateController =
                    new com.ralnoro.svcs.security.authentication.web.SamlValidateController(context);
            samlValidateController.setSasArgumentExtractor(argumentExtractor);
            // The same checker wiring as the controllers in the other inner configuration, reached
            // through the enclosing instance.
            samlValidateController.setServiceValidityChecker(serviceValidityChecker());
            return samlValidateController;
        }
    }
    
    /**
     * The ClearPass validation endpoint answers with the views of the service validate endpoint.
     */
    @Bean
    public ServiceValidationViewFactoryConfigurer clearPassValidationViewFactoryConfigurer() {
        // Registers a success and failure view pair for ClearPassValidateController; Pair.of takes
        // the success view first and the failure view second. Each view looks up the
        // ServiceValidateController view on every render rather than once at registration.
        // ClearPass responses therefore follow whatever views the factory holds for that class
        // when a request is answered.
        return factory -> factory.registerView(ClearPassValidateController.class, Pair.<View, View>of(
                (model, request, response) -> factory.getSuccessView(ServiceValidateController.class).render(model, request, response),
                (model, request, response) -> factory.getFailureView(ServiceValidateController.class).render(model, request, response)));
    }

    @Bean
    private ServiceValidityChecker serviceValidityChecker() {
        ServiceValidityCheckerImpl serviceValidityChecker = new ServiceValidityCheckerImpl();
        serviceValidityChecker.setTicketRegistry(ticketRegistry);
        serviceValidityChecker.setServiceMatchingStrategy(serviceMatchingStrategy);
        return serviceValidityChecker;
    }
}
