/*
 * Registers the application's servlet filters, each wrapped in a FilterRegistrationBean with a URL
 * pattern, a name and, for most, async support. Collaborators come from injected fields, including
 * beans defined in the three imported XML files. The GSS filter receives two caches chosen lazily:
 * the injected region maps when present, otherwise new GemFire-backed maps. With
 * proxyBeanMethods=false, gssCache and gssLocalCache are plain method calls, and they return the
 * same map on each call by memoising it in fields. No registration sets an order, so filter
 * ordering is left to Spring's default handling.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.framework.webapp.servlet.ResponseHeaderFilter;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.data.caches.gemfire.GemFireBasedMap;
import com.ralnoro.svcs.security.authentication.customization.CustomizationFilter;
import com.ralnoro.svcs.security.authentication.direct.DirectAuthenticationFilter;
import com.ralnoro.svcs.security.authentication.filters.ClearPassProxyReceivingTicketValidationFilter;
import com.ralnoro.svcs.security.authentication.gss.GSSCredentialCachingFilter;
import com.ralnoro.svcs.security.authentication.guest.GuestAuthenticationFilter;
import com.ralnoro.svcs.security.authentication.tickets.PlainTextFilter;

import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.apereo.cas.services.ServicesManager;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.util.CollectionUtils;
import org.apereo.cas.web.config.CasCookieConfiguration;
import org.apereo.cas.web.cookie.CasCookieBuilder;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.ietf.jgss.GSSCredential;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

/**
 * Configures any filters that this application needs to implement
 */
@Configuration(value = "sasFilterConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
@ImportResource(locations = {
        "classpath*:/spring-configuration/sas-services.xml",
        "classpath*:/spring-configuration/sas-infrastructure.xml",
        "classpath*:/META-INF/wip-services-client-config.xml"
})
@AutoConfigureAfter({CasCookieConfiguration.class})
public class SasFilterConfiguration
{

   @Autowired
   @Qualifier("argumentExtractor")
   ArgumentExtractor argumentExtractor;
   // Providers defer the lookup until a filter bean is built, which also lets a refresh pick up
   // the current bean.
   @Autowired
   @Qualifier("centralAuthenticationService")
   private ObjectProvider<CentralAuthenticationService> centralAuthenticationService;
   @Autowired
   @Qualifier("ticketRegistry")
   private ObjectProvider<TicketRegistry> ticketRegistry;
   @Autowired
   @Qualifier("ticketGrantingTicketCookieGenerator")
   private ObjectProvider<CasCookieBuilder> ticketGrantingTicketCookieGenerator;
   @Autowired
   @Qualifier("svcs.configurationService")
   private ConfigurationServiceInterface configurationServiceInterface;
   @Autowired
   @Qualifier("servicesManager")
   private ServicesManager servicesManager;
   @Autowired
   @Qualifier("svcs.urlGenerator")
   private ObjectProvider<UrlGeneratorInterface> urlGenerator;
   // These stay null until gssCache or gssLocalCache first runs, then hold the chosen map for
   // every later call.
   private Map<String, URL> gssCache;
   private Map<String, GSSCredential> gssLocalCache;
   // Optional injection: the field remains null when no bean of this name exists, and that null
   // triggers the GemFire fallback in gssCache.
   @Autowired(required = false)
   @Qualifier("gss_region")
   private Map<String, URL> replicatedRegion;
   // Same optional rule for the local credential region, used by gssLocalCache.
   @Autowired(required = false)
   @Qualifier("gss_local_region")
   private Map<String, GSSCredential> localRegion;

   public SasFilterConfiguration() {
   }

   /**
    * Registers the direct authentication filter, reloadable with @RefreshScope.
    */
   @Bean
   @RefreshScope
   @SuppressWarnings("rawtypes")
   public FilterRegistrationBean directAuthenticationFilter() {

      FilterRegistrationBean registration = new FilterRegistrationBean();
      DirectAuthenticationFilter filter = new DirectAuthenticationFilter();
      filter.setArgumentExtractor(argumentExtractor);
      filter.setCentralAuthenticationService(centralAuthenticationService.getObject());
      filter.setTicketRegistry(ticketRegistry.getObject());
      filter.setTicketGrantingTicketCookieGenerator(ticketGrantingTicketCookieGenerator.getObject());

      registration.setFilter(filter);
      // CollectionUtils.wrap turns the single pattern into a collection, so this filter sees every
      // request path.
      registration.setUrlPatterns(CollectionUtils.wrap("/*"));
      registration.setName("directAuthenticationFilter");
      // Async support lets the filter also take part in requests that are handed to asynchronous
      // processing.
      registration.setAsyncSupported(true);
      return registration;
   }

   @Bean
   @RefreshScope
   @SuppressWarnings("rawtypes")
   public FilterRegistrationBean customizationFilter() {

      FilterRegistrationBean registration = new FilterRegistrationBean();
      CustomizationFilter filter = new CustomizationFilter();
      filter.setConfigService(configurationServiceInterface);
      filter.setServicesManager(servicesManager);

      registration.setFilter(filter);
      registration.setUrlPatterns(CollectionUtils.wrap("/*"));
      registration.setName("customizationFilter");
      registration.setAsyncSupported(true);
      return registration;
   }

   @Bean
   @RefreshScope
   @SuppressWarnings("rawtypes")
   public FilterRegistrationBean guestAuthenticationFilter() {

      FilterRegistrationBean registration = new FilterRegistrationBean();
      GuestAuthenticationFilter filter = new GuestAuthenticationFilter();
      filter.setConfigService(configurationServiceInterface);

      registration.setFilter(filter);
      registration.setUrlPatterns(CollectionUtils.wrap("/*"));
      registration.setName("guestAuthenticationFilter");
      registration.setAsyncSupported(true);
      return registration;
   }

   @Bean
   @RefreshScope
   public FilterRegistrationBean clearPassValidationFilter()
   {
      FilterRegistrationBean registration = new FilterRegistrationBean();
      ClearPassProxyReceivingTicketValidationFilter filter = new ClearPassProxyReceivingTicketValidationFilter();
      // The suffix matches the only URL pattern registered below, so this filter acts on
      // /clearPass alone.
      filter.setServiceSuffix("/clearPass");
      filter.setUseSession(false);
      filter.setUrlGenerator(urlGenerator.getObject());
      filter.setRedirectAfterValidation(false);
      registration.setFilter(filter);
      registration.setUrlPatterns(CollectionUtils.wrap("/clearPass"));
      registration.setName("clearPassValidationFilter");
      registration.setAsyncSupported(true);
      return registration;
   }

   @Bean
   @RefreshScope
   public FilterRegistrationBean responseHeaderFilter()
   {
      FilterRegistrationBean registration = new FilterRegistrationBean();
      ResponseHeaderFilter filter = new ResponseHeaderFilter();
      // Init parameters are not used as headers, so the only header added is the one in the
      // Properties object, with its value passed exactly as written.
      filter.setIeCompatibilityMode(false);
      filter.setUseInitParametersAsHeaders(false);
      Properties prop = new Properties();
      prop.put("X-UA-Compatible", "<![CDATA[IE=edge]]>");
      filter.setHeadersToSet(prop);
      registration.setFilter(filter);
      registration.setUrlPatterns(CollectionUtils.wrap("/*"));
      registration.setName("responseHeaderFilter");
      registration.setAsyncSupported(true);
      return registration;
   }

   @Bean
   public FilterRegistrationBean plainTextFilter()
   {
      FilterRegistrationBean registration = new FilterRegistrationBean();
      registration.setFilter(new PlainTextFilter());
      // addUrlPatterns appends to the registration's patterns, covering /tickets itself and every
      // path beneath it. Unlike the others, this bean is not refresh-scoped and does not enable
      // async support.
      registration.addUrlPatterns("/tickets", "/tickets/*");
      registration.setName("plainTextFilter");
      return registration;
   }

   @Bean
   @RefreshScope
   public FilterRegistrationBean gssFilter()
   {
      FilterRegistrationBean registration = new FilterRegistrationBean();
      // The argument order matters: the local credential cache comes first and the URL cache
      // second.
      registration.setFilter(new GSSCredentialCachingFilter(gssLocalCache(), gssCache()));
      registration.setUrlPatterns(CollectionUtils.wrap("/*"));
      registration.setName("gssFilter");
      registration.setAsyncSupported(true);
      return registration;
   }

   // If a gss_region bean was injected, that same map is returned. Otherwise a GemFireBasedMap
   // bound to the region name gss_region is created once and reused.
   public Map<String, URL> gssCache() {
      if (gssCache == null) {
         if (null != replicatedRegion) {
            gssCache = replicatedRegion;
         } else {
            GemFireBasedMap<String, URL> map = new GemFireBasedMap<>();
            map.setRegionName("gss_region");
            gssCache = map;
         }
      }
      return gssCache;
   }

   // Mirrors gssCache for credentials: it prefers the injected gss_local_region map and otherwise
   // creates one GemFireBasedMap for that region name.
   public Map<String, GSSCredential> gssLocalCache() {
      if (gssLocalCache == null) {
         if (null != localRegion) {
            gssLocalCache = localRegion;
         } else {
            GemFireBasedMap<String, GSSCredential> map = new GemFireBasedMap<>();
            map.setRegionName("gss_local_region");
            gssLocalCache = map;
         }
      }
      return gssLocalCache;
   }
}
