/*
 * Builds the ticket registry stack and the handling of concurrent logins. A decorator wraps the
 * GemFire ticket registry and is given a user-to-ticket DAO, the credentials cache and a proxy
 * over the concurrent-user handlers. The DAO is held in memory under the memory-ticket-registry
 * profile and uses JDBC over a JNDI data source otherwise. The deny and logoff handlers share that
 * DAO and a list of allowed concurrent users built from properties. The proxy holds both handlers
 * under the keys deny and logoff and also gets the configuration service. Most beans are refresh
 * scoped, so they are rebuilt on a context refresh.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.google.common.base.Strings;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.security.authentication.ticket.registry.GemFireTicketRegistry;
import com.ralnoro.svcs.security.authentication.ticket.registry.TicketRegistryDecorator;
import com.ralnoro.svcs.security.authentication.tickets.RetrieveTGTController;
import com.ralnoro.svcs.security.authentication.users.JdbcUserTicketDao;
import com.ralnoro.svcs.security.authentication.users.MemoryUserTicketDao;
import com.ralnoro.svcs.security.authentication.users.UserTicketDao;
import com.ralnoro.svcs.security.authentication.users.concurrent.ConcurrentUserHandler;
import com.ralnoro.svcs.security.authentication.users.concurrent.ConcurrentUserHandlerProxy;
import com.ralnoro.svcs.security.authentication.users.concurrent.DenyConcurrentUserHandler;
import com.ralnoro.svcs.security.authentication.users.concurrent.LogoffExistingConcurrentUserHandler;
import com.ralnoro.svcs.security.authentication.util.EncryptedMapDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.geode.cache.Region;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.config.CasCoreTicketIdGeneratorsConfiguration;
import org.apereo.cas.config.CasCoreUtilConfiguration;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.jndi.JndiTemplate;

@Configuration(value = "sasCoreTicketsConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
@AutoConfigureAfter({CasCoreUtilConfiguration.class, CasCoreTicketIdGeneratorsConfiguration.class})
@ImportResource("classpath:/spring-configuration/cas-gemfire-config.xml") // grab the local region from SPRING config
public class SasCoreTicketConfiguration
{
	private static final Logger LOGGER = LogManager.getLogger(SasCoreTicketConfiguration.class);
	@Bean
	DataSource datasource() {
		// On a NamingException the error is logged and null is returned instead of an exception
		// being thrown.
		DataSource dataSource = null;
		JndiTemplate jndi = new JndiTemplate();
		try {
			dataSource = jndi.lookup("java:/comp/env/jdbc/SharedServices", DataSource.class);
		} catch (NamingException e) {
			LOGGER.error("NamingException for java:comp/env/jdbc/SharedServices", e);
		}
		return dataSource;
	}

	@Bean(name = "ticketRegistry")
	@RefreshScope
	public TicketRegistryDecorator ticketRegistry(final UserTicketDao userTicketDao,
	                                              final ConcurrentUserHandlerProxy concurrentUserHandler,
												  final GemFireTicketRegistry ticketRegistryTarget,
												  final EncryptedMapDecorator credentialsCache)
	{
		LOGGER.warn("Runtime memory is used as the persistence storage for retrieving and managing tickets. Tickets that are issued during runtime will be LOST when the web server is restarted. This MAY impact SSO functionality.");
		// The decorator receives the DAO, the concurrency proxy, the GemFire target registry and
		// the credentials cache through setters, and all four are container beans injected as
		// parameters.
		final TicketRegistryDecorator decorator =  new TicketRegistryDecorator();
		decorator.setUserTicketDao(userTicketDao);
		decorator.setConcurrentUserHandler(concurrentUserHandler);
		decorator.setTicketRegistry(ticketRegistryTarget);
		decorator.setCache(credentialsCache);
		return decorator;
	}

	@Bean
	@RefreshScope
	public UserTicketDao userTicketDao(final Environment env)
	{
		final UserTicketDao userTicketDao;
		// Profile names are compared ignoring case, so Memory-Ticket-Registry also selects the
		// in-memory DAO.
		if (Arrays.stream( env.getActiveProfiles() ).anyMatch( profile -> profile.equalsIgnoreCase( "memory-ticket-registry" ) ))
		{
			userTicketDao = new MemoryUserTicketDao();
		}
		else
		{
			// Because proxyBeanMethods is false, datasource() runs again here and performs its own
			// JNDI lookup instead of returning the datasource bean.
			userTicketDao = new JdbcUserTicketDao( datasource() );
		}
		return userTicketDao;
	}

	@Bean
	@RefreshScope
	@Profile("locators")
	public GemFireTicketRegistry ticketRegistryTarget(
			final Region ticket_granting_registry_region,
			final Region service_ticket_registry_region,
			final @Value("${sas.logon.serialize.tickets:false}") Boolean serializeTickets)
	{
		final GemFireTicketRegistry registry = new GemFireTicketRegistry();
		registry.setTgRegion(ticket_granting_registry_region);
		registry.setStRegion(service_ticket_registry_region);
		registry.setSerializeTickets(serializeTickets);
		return registry;
	}

	@Bean
	@RefreshScope
	public ArrayList<String> allowedConcurrentUsers(final @Value("${sas.allowConcurrentUser.admin:}") String adminUser,
	                                                final @Value("${sas.allowConcurrentUser.trust:}") String trustUser,
													final @Value("${sas.allowConcurrentUser.additional:}") String additionalUsers)
	{
		// The capacity of 2 is only an initial size, and the list grows as further users are
		// added.
		ArrayList<String> acu = new ArrayList<String>(2);

		// Each property defaults to the empty string, and empty or null values are skipped.
		if (!Strings.isNullOrEmpty(adminUser))
		{
			acu.add(adminUser);
		}
		if (!Strings.isNullOrEmpty(trustUser))
		{
			acu.add(trustUser);
		}
		if (!Strings.isNullOrEmpty(additionalUsers))
		{
			// comma separated list, whitespace around the commas is ignored
			acu.addAll(Arrays.asList(additionalUsers.split("\\s*,\\s*")));
		}
		return acu;
	}

	@Bean
    @RefreshScope
	public DenyConcurrentUserHandler denyConcurrentUserHandler(final UserTicketDao userTicketDao, final ArrayList<String> allowedConcurrentUsers)
	{
		// The deny handler gets only the DAO and the allowed-user list, while the logoff handler
		// below also gets the ticket registry decorator.
		final DenyConcurrentUserHandler handler = new DenyConcurrentUserHandler();
		handler.setUserTicketDao(userTicketDao);
		handler.setAllowedConcurrentUsers(allowedConcurrentUsers);
		return  handler;
	}

	@Bean
    @RefreshScope
	public LogoffExistingConcurrentUserHandler logoffExistingConcurrentUserHandler(final UserTicketDao userTicketDao, final TicketRegistryDecorator ticketRegistry, final ArrayList<String> allowedConcurrentUsers)
	{
		final LogoffExistingConcurrentUserHandler handler = new LogoffExistingConcurrentUserHandler();
		handler.setUserTicketDao(userTicketDao);
		// The registry decorator holds the concurrency proxy, which holds this handler, so these
		// beans refer to one another in a cycle.
		handler.setTicketRegistry(ticketRegistry);
		handler.setAllowedConcurrentUsers(allowedConcurrentUsers);
		return handler;
	}

	@Bean
    @RefreshScope
	public ConcurrentUserHandlerProxy concurrentUserHandler(@Qualifier("svcs.configurationService") final ConfigurationServiceInterface csi, final DenyConcurrentUserHandler denyConcurrentUserHandler, final LogoffExistingConcurrentUserHandler logoffExistingConcurrentUserHandler)
	{
		final ConcurrentUserHandlerProxy proxy = new ConcurrentUserHandlerProxy();
		proxy.setConfigurationService(csi);
		// The keys deny and logoff are the names under which the proxy holds the two handlers.
		Map<String, ConcurrentUserHandler> handlerMap = new HashMap<>();
		handlerMap.put("deny", denyConcurrentUserHandler);
		handlerMap.put("logoff", logoffExistingConcurrentUserHandler);
		proxy.setHandlers(handlerMap);
		return proxy;
	}
	
	@Bean
    @RefreshScope
    @Scope("singleton")
	public RetrieveTGTController retrieveTGTController()
	{
		return new RetrieveTGTController();
	}
}
