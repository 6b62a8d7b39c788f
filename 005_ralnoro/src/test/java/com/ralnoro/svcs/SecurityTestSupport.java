/*
 * Wires the security services by hand for tests, without a Spring container. The constructor joins
 * the authentication service to the user and session services and to a newly created trusted user.
 * newDatabase makes an isolated schema, userDetailsService points the DAO fields at it, and
 * contextFactory combines the two halves. The fields are public so tests reach the same session
 * service and trusted user that the services hold.
 */
package com.ralnoro.svcs;

import com.ralnoro.framework.config.LocalConfigurationService;
import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.session.LocalSessionService;
import com.ralnoro.services.user.LocalUserService;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.authentication.helper.TrustedUserFactory;
import com.ralnoro.svcs.authentication.impl.AuthenticationService;
import com.ralnoro.svcs.authorization.dao.JdbcAuthorityAssignmentDao;
import com.ralnoro.svcs.authorization.dao.JdbcPrivilegeDao;
import com.ralnoro.svcs.authorization.dao.JdbcRoleDao;
import com.ralnoro.svcs.authorization.dao.JdbcSidDao;
import com.ralnoro.svcs.authorization.impl.MetadataUserDetailsServiceWrapper;
import com.ralnoro.svcs.common.client.dao.omr.MetadataTemplate;
import com.ralnoro.svcs.identity.dao.SingleIdentityDAOHolder;
import com.ralnoro.svcs.identity.dao.omr.OmrIdentityInformationDAO;
import com.ralnoro.svcs.identity.impl.IdentityInformationServiceImpl;
import java.util.Properties;
import java.util.UUID;
import javax.sql.DataSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Builds the security services as the server does, on the metadata server stand-in's users and on a new
 * PostgreSQL schema (-Dtest.db.url, -Dtest.db.user, -Dtest.db.password; default the workflow database of the server tests).
 */
public class SecurityTestSupport
{
   /**
    * The user service and identityService's metadata template both read users from this one server
    * object.
    */
   public final LocalMetadataServer server = LocalMetadataServer.getInstance();
   public final LocalUserService userService = new LocalUserService(server);
   public final LocalSessionService sessionService = new LocalSessionService();
   public final AuthenticationService authenticationService = new AuthenticationService();
   public final UserContextInterface trustedUser;
   public final TrustedUserFactory trustedUserFactory = new TrustedUserFactory();
   public final JdbcSidDao sidDao = new JdbcSidDao();
   public final JdbcPrivilegeDao privilegeDao = new JdbcPrivilegeDao();
   public final JdbcRoleDao roleDao = new JdbcRoleDao();
   public final JdbcAuthorityAssignmentDao assignmentDao = new JdbcAuthorityAssignmentDao();

   public SecurityTestSupport() throws Exception
   {
      Properties settings = new Properties();
      // This Properties object is handed to the authentication service as its configuration, so
      // the concurrent-login setting is false for every instance made here.
      settings.setProperty("SAS Application Infrastructure.Policy.DisableConcurrentUserLogins", "false");
      authenticationService.setUserService(userService);
      authenticationService.setSessionService(sessionService);
      authenticationService.setConfigurationService(new LocalConfigurationService(settings));
      // The trusted user is shared: the authentication service, the trusted user factory and
      // contextFactory's secured user all get this same object, and tests use it to read sessions.
      trustedUser = userService.newUser(null, "wftrust", "Trust123", null, null, null, null);
      authenticationService.setUser(trustedUser);
      trustedUserFactory.setUserService(userService);
      trustedUserFactory.setTrustedUser(trustedUser);
   }

   /**
    * @return the identity service on the metadata server stand-in.
    */
   public IdentityInformationServiceImpl identityService() throws Exception
   {
      OmrIdentityInformationDAO dao = new OmrIdentityInformationDAO();
      dao.setMetadataTemplate(new MetadataTemplate(server));
      // Called by hand since nothing here runs bean initialisation, and placed after
      // setMetadataTemplate so the template is already set when it runs.
      dao.afterPropertiesSet();
      SingleIdentityDAOHolder holder = new SingleIdentityDAOHolder();
      holder.setIdentityDAO(dao);
      IdentityInformationServiceImpl service = new IdentityInformationServiceImpl();
      service.setIdentityDAOHolder(holder);
      return service;
   }

   /**
    * @return a data source on a new schema holding the security tables.
    */
   public static DataSource newDatabase()
   {
      String url = System.getProperty("test.db.url", "jdbc:postgresql://localhost:5432/workflow");
      DriverManagerDataSource admin = new DriverManagerDataSource(url, System.getProperty("test.db.user", "workflow"),
            System.getProperty("test.db.password", "workflow"));
      // The name is sec_ plus the 32 hex digits of a random UUID with its hyphens removed, a plain
      // identifier that differs on each call, so each call gets its own tables.
      String schema = "sec_" + UUID.randomUUID().toString().replace("-", "");
      new JdbcTemplate(admin).execute("create schema " + schema);
      // currentSchema makes unqualified table names resolve in the new schema. With the default
      // URL this appends ?currentSchema=sec_…, while a URL that already has a query, such as
      // ?ssl=true, gets &currentSchema= instead.
      DriverManagerDataSource ds = new DriverManagerDataSource(url + (url.contains("?") ? "&" : "?") + "currentSchema=" + schema,
            admin.getUsername(), admin.getPassword());
      new ResourceDatabasePopulator(new ClassPathResource("security-schema.sql")).execute(ds);
      return ds;
   }

   /**
    * @return the user details service reading metadata roles and groups and the database's authorities.
    */
   public MetadataUserDetailsServiceWrapper userDetailsService(DataSource ds)
   {
      // The DAOs are the class's fields, so each call repoints them to the given data source; the
      // role DAO needs the privilege DAO, and the assignment DAO needs the role DAO.
      sidDao.setDataSource(ds);
      privilegeDao.setDataSource(ds);
      roleDao.setDataSource(ds);
      roleDao.setPrivilegeDao(privilegeDao);
      assignmentDao.setDataSource(ds);
      assignmentDao.setRoleDao(roleDao);
      MetadataUserDetailsServiceWrapper uds = new MetadataUserDetailsServiceWrapper();
      uds.setSidDao(sidDao);
      uds.setAuthorityAssignmentDao(assignmentDao);
      uds.setUserFactory(trustedUserFactory);
      return uds;
   }

   /**
    * @return the factory that logs users on and makes their Spring Security contexts.
    */
   public SpringSecurityContextFactory contextFactory(DataSource ds)
   {
      SpringSecurityContextFactory f = new SpringSecurityContextFactory();
      f.setAuthenticationService(authenticationService);
      f.setSessionService(sessionService);
      f.setSecuredUser(trustedUser);
      // Each call builds a fresh user details service through userDetailsService, which also
      // repoints the shared DAO fields to ds.
      f.setUserDetailsService(userDetailsService(ds));
      return f;
   }
}
