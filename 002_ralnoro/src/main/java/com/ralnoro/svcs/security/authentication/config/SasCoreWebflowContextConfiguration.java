/*
 * Spring configuration for the login webflow. It builds the flow configurer over the injected
 * login and logout flow registries, and it loads a Properties set through PropertySetFactoryBean
 * using the application DataSource. That Properties set feeds the user-ID check and guest-access
 * actions. It also assembles the ticket-granting-ticket action from a CAS event-resolution
 * context. Most beans are @RefreshScope, so a context refresh rebuilds them and re-reads the
 * properties and injected services each time.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.framework.services.config.dao.PropertySetFactoryBean;
import com.ralnoro.svcs.security.authentication.web.flow.CheckGuestAccessAction;
import com.ralnoro.svcs.security.authentication.web.flow.CheckUserIdAction;
import com.ralnoro.svcs.security.authentication.web.flow.EncodedPasswordCheckViaFormAction;
import com.ralnoro.svcs.security.authentication.web.flow.configurer.SasDefaultLoginWebflowConfigurer;
import com.ralnoro.svcs.security.authentication.web.flow.login.SasCreateTicketGrantingTicketAction;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.audit.AuditableExecution;
import org.apereo.cas.authentication.AuthenticationEventExecutionPlan;
import org.apereo.cas.authentication.AuthenticationServiceSelectionPlan;
import org.apereo.cas.authentication.AuthenticationSystemSupport;
import org.apereo.cas.authentication.MultifactorAuthenticationContextValidator;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.apereo.cas.services.ServicesManager;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.ticket.registry.TicketRegistrySupport;
import org.apereo.cas.web.cookie.CasCookieBuilder;
import org.apereo.cas.web.flow.CasWebflowConfigurer;
import org.apereo.cas.web.flow.SingleSignOnParticipationStrategy;
import org.apereo.cas.web.flow.resolver.impl.CasWebflowEventResolutionConfigurationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.webflow.definition.registry.FlowDefinitionRegistry;
import org.springframework.webflow.engine.builder.support.FlowBuilderServices;
import org.springframework.webflow.execution.Action;

/**
 * This configuration customizes the login flow through its own defaultWebflowConfigurer.
 * Additionally PropertySetFactoryBean exposes the SAS configuration properties
 * to this ApplicationContext, so the webflow actions can use the SAS configuration.
 */
@Configuration("sasCoreWebflowConfiguration")
@EnableConfigurationProperties(CasConfigurationProperties.class)
public class SasCoreWebflowContextConfiguration
{
   private static final Logger log = LoggerFactory.getLogger(SasCoreWebflowContextConfiguration.class);
   @Autowired
   private FlowBuilderServices flowBuilderServices;
   @Autowired
   private FlowDefinitionRegistry loginFlowRegistry;
   @Autowired
   private ConfigurableApplicationContext applicationContext;
   @Autowired
   private CasConfigurationProperties casProperties;
   @Autowired
   private FlowDefinitionRegistry logoutFlowRegistry;
   /**
    * The ObjectProvider fields resolve their beans only when getObject is called in
    * createTicketGrantingTicketAction, so those beans need not exist when this configuration is
    * constructed. If no matching bean is available at that point, getObject throws.
    */
   @Autowired @Qualifier("authenticationContextValidator")
   private ObjectProvider<MultifactorAuthenticationContextValidator> authenticationContextValidator;
   @Autowired @Qualifier("centralAuthenticationService")
   private ObjectProvider<CentralAuthenticationService> centralAuthenticationService;
   @Autowired @Qualifier("servicesManager")
   private ObjectProvider<ServicesManager> servicesManager;
   @Autowired @Qualifier("defaultTicketRegistrySupport")
   private ObjectProvider<TicketRegistrySupport> ticketRegistrySupport;
   @Autowired @Qualifier("defaultAuthenticationSystemSupport")
   private ObjectProvider<AuthenticationSystemSupport> authenticationSystemSupport;
   @Autowired @Qualifier("warnCookieGenerator")
   private ObjectProvider<CasCookieBuilder> warnCookieGenerator;
   @Autowired @Qualifier("singleSignOnParticipationStrategy")
   private ObjectProvider<SingleSignOnParticipationStrategy> webflowSingleSignOnParticipationStrategy;
   @Autowired @Qualifier("authenticationEventExecutionPlan")
   private ObjectProvider<AuthenticationEventExecutionPlan> authenticationEventExecutionPlan;
   @Autowired @Qualifier("ticketGrantingTicketCookieGenerator")
   private ObjectProvider<CasCookieBuilder> ticketGrantingTicketCookieGenerator;
   @Autowired @Qualifier("authenticationServiceSelectionPlan")
   private ObjectProvider<AuthenticationServiceSelectionPlan> authenticationServiceSelectionPlan;
   @Autowired @Qualifier("registeredServiceAccessStrategyEnforcer")
   private ObjectProvider<AuditableExecution> registeredServiceAccessStrategyEnforcer;
    /**
     * Injected directly rather than through a provider, so a TicketRegistry bean must exist when
     * this configuration is created.
     */
    @Autowired
    private TicketRegistry ticketRegistry;

   /**
    * Kept as text and parsed later with Boolean.valueOf, which yields true only for "true" in any
    * letter case. With the property unset the default "false" applies, and a value such as "yes"
    * also becomes false.
    */
   @Value("${sas.logon.disable.system.logins:false}")   private String disableSystemLogins;
   private static final Logger LOGGER = LoggerFactory.getLogger(SasCoreWebflowContextConfiguration.class);

   @Bean
   @Order(0)
   @RefreshScope
   @Lazy(value = false)
   public CasWebflowConfigurer defaultWebflowConfigurer() {
       SasDefaultLoginWebflowConfigurer c = new SasDefaultLoginWebflowConfigurer(flowBuilderServices,
                                                                 loginFlowRegistry, applicationContext, casProperties);
       // The constructor takes only the login registry, so the logout registry has to be attached
       // separately before the configurer initialises the flows.
       c.setLogoutFlowDefinitionRegistry(logoutFlowRegistry);
       // HIGHEST_PRECEDENCE equals Integer.MIN_VALUE, so this configurer sorts ahead of
       // configurers with any other order value.
       c.setOrder(Ordered.HIGHEST_PRECEDENCE);
       return c;
   }

   @Bean
   PropertySetFactoryBean bootstrapProperties(DataSource dataSource) throws Exception {
      PropertySetFactoryBean propertySetFactoryBean = new PropertySetFactoryBean();
      propertySetFactoryBean.setDataSource(dataSource);
      return propertySetFactoryBean;
   }

   @RefreshScope
   @Bean
   public CheckUserIdAction checkUserIdAction(Properties bootstrapProperties) {
      CheckUserIdAction c = new CheckUserIdAction();
      // Evaluated on every creation or refresh, so a changed sas.logon.disable.system.logins value
      // takes effect after a refresh.
      c.setDisableSystemLogins(Boolean.valueOf(disableSystemLogins));
      String metadataUser = bootstrapProperties.getProperty("metadata.user");
      // The deny list always holds exactly one ID. For example, metadata.user=svcuser gives
      // ["svcuser"], while an absent or empty value falls back to the fixed ID below. List.of
      // returns an immutable list.
      if (null != metadataUser && !metadataUser.isEmpty()) {
         c.setUserIdsToDeny(List.of(metadataUser));
      } else {
         c.setUserIdsToDeny(List.of("sasadm@saspw"));
      }
      return c;
   }

   @Bean
   @RefreshScope
   public EncodedPasswordCheckViaFormAction checkEncodedPasswordAction() {
      return new EncodedPasswordCheckViaFormAction();
   }

   @Bean
   @RefreshScope
   @Lazy
   public CheckGuestAccessAction checkGuestAccessAction(Properties bootstrapProperties) {
      CheckGuestAccessAction c = new CheckGuestAccessAction();

      String webAnonymousUserid = bootstrapProperties.getProperty("web.anonymous.userid");
      if (null != webAnonymousUserid) {
         c.setWebanonUserId(webAnonymousUserid);
      }
      String webAnonymousPassword = bootstrapProperties.getProperty("web.anonymous.password");
      if (null != webAnonymousPassword) {
         c.setWebanonPassword(webAnonymousPassword);
      }
      return c;
   }

   /**
    * Creates the ticket granting ticket action, reloadable with @RefreshScope.
    */
   @RefreshScope
   @Bean(name = {"createTicketGrantingTicketAction"})
   public Action createTicketGrantingTicketAction() {

       // builder, for all of the services the SasCreateTicketGrantingTicketAction relies upon
       CasWebflowEventResolutionConfigurationContext context = CasWebflowEventResolutionConfigurationContext.builder()
               .authenticationContextValidator(this.authenticationContextValidator.getObject())
               .authenticationSystemSupport(this.authenticationSystemSupport.getObject())
               .centralAuthenticationService(this.centralAuthenticationService.getObject())
               .servicesManager(this.servicesManager.getObject())
               .ticketRegistrySupport(this.ticketRegistrySupport.getObject())
               .warnCookieGenerator(this.warnCookieGenerator.getObject())
               .ticketGrantingTicketCookieGenerator(this.ticketGrantingTicketCookieGenerator.getObject())
               .authenticationRequestServiceSelectionStrategies(this.authenticationServiceSelectionPlan.getObject())
               .registeredServiceAccessStrategyEnforcer(this.registeredServiceAccessStrategyEnforcer.getObject())
               .casProperties(casProperties)
               .singleSignOnParticipationStrategy(this.webflowSingleSignOnParticipationStrategy.getObject())
               .ticketRegistry(ticketRegistry)
               .authenticationEventExecutionPlan(this.authenticationEventExecutionPlan.getObject())
               .applicationContext(this.applicationContext).build();

       // The action receives only the built context, so any new dependency it needs must be added
       // to the builder chain above.
       return new SasCreateTicketGrantingTicketAction(context);
   }
}
