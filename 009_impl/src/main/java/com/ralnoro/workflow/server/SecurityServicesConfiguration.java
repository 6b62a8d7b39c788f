/*
 * Builds the server's security beans in layers. First come a trusted user logged on at start, and
 * the authentication service and context factory that log users on. On these sit JDBC DAOs, with
 * the delegation, impersonation, role, privilege and authority services; then an ACL stack with
 * its cache and permission evaluator; then two AOP advisors, one for access-control bookkeeping
 * and one for method security; and last the HTTP invoker exporters of the client interfaces. The
 * @Lazy parameters receive proxies that are resolved on first use, so an advisor can be built
 * before the beans it advises.
 */
package com.ralnoro.workflow.server;

import com.ralnoro.framework.config.LocalConfigurationService;
import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.DelegationService;
import com.ralnoro.svcs.authentication.client.ImpersonationService;
import com.ralnoro.svcs.authentication.client.WSAuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.dao.JdbcDelegationDao;
import com.ralnoro.svcs.authentication.dao.JdbcImpersonationDao;
import com.ralnoro.svcs.authentication.helper.CredentialCacheManager;
import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.authentication.helper.PasswordRecoveryUtil;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.authentication.helper.TrustedUserFactory;
import com.ralnoro.svcs.authentication.impl.AuthenticationService;
import com.ralnoro.svcs.authentication.impl.CloneServiceImpl;
import com.ralnoro.svcs.authentication.impl.CredentialManagementServiceImpl;
import com.ralnoro.svcs.authentication.impl.DelegationServiceImpl;
import com.ralnoro.svcs.authentication.impl.ImpersonationServiceImpl;
import com.ralnoro.svcs.authentication.impl.Nonce;
import com.ralnoro.svcs.authentication.impl.SimpleNonceStore;
import com.ralnoro.svcs.authorization.acl.client.AclService;
import com.ralnoro.svcs.authorization.acl.client.CreateAccessControl;
import com.ralnoro.svcs.authorization.acl.client.DeleteAccessControl;
import com.ralnoro.svcs.authorization.acl.impl.AccessControlInterceptor;
import com.ralnoro.svcs.authorization.acl.impl.AclServiceImpl;
import com.ralnoro.svcs.authorization.acl.impl.SASJdbcMutableAclService;
import com.ralnoro.svcs.authorization.acl.impl.springframework.ObjectIdentityRetrievalStrategyImpl;
import com.ralnoro.svcs.authorization.acl.impl.springframework.SASPermissionGrantingStrategy;
import com.ralnoro.svcs.authorization.acl.impl.springframework.SASSidRetrievalStrategy;
import com.ralnoro.svcs.authorization.client.AuthorityAssignmentService;
import com.ralnoro.svcs.authorization.client.AuthorizationService;
import com.ralnoro.svcs.authorization.client.PrivilegeService;
import com.ralnoro.svcs.authorization.client.RoleService;
import com.ralnoro.svcs.authorization.dao.JdbcAuthorityAssignmentDao;
import com.ralnoro.svcs.authorization.dao.JdbcPrivilegeDao;
import com.ralnoro.svcs.authorization.dao.JdbcRoleDao;
import com.ralnoro.svcs.authorization.dao.JdbcSidDao;
import com.ralnoro.svcs.authorization.impl.AuthorityAssignmentServiceImpl;
import com.ralnoro.svcs.authorization.impl.AuthorizationServiceImpl;
import com.ralnoro.svcs.authorization.impl.MetadataUserDetailsServiceWrapper;
import com.ralnoro.svcs.authorization.impl.OmrCapabilityResolver;
import com.ralnoro.svcs.authorization.impl.RoleAndPrivilegeServiceImpl;
import com.ralnoro.svcs.authorization.impl.SuperUserVoter;
import com.ralnoro.svcs.common.client.dao.omr.MetadataTemplate;
import com.ralnoro.svcs.config.client.LocalUrlGenerator;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.dao.SingleIdentityDAOHolder;
import com.ralnoro.svcs.identity.dao.omr.OmrIdentityInformationDAO;
import com.ralnoro.svcs.identity.impl.IdentityInformationServiceImpl;
import com.ralnoro.svcs.labeledentity.client.LocalLabeledEntityService;
import com.ralnoro.svcs.registry.client.LocalServiceRegistry;
import com.ralnoro.svcs.resource.platform.identity.client.LocalIdentityService;
import com.ralnoro.svcs.tag.client.LocalTagService;
import com.ralnoro.workflow.util.spring.FilteringHttpInvokerServiceExporter;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.sql.DataSource;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.Advisor;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.StaticMethodMatcherPointcut;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocationExecutor;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.ExpressionBasedAnnotationAttributeFactory;
import org.springframework.security.access.expression.method.ExpressionBasedPostInvocationAdvice;
import org.springframework.security.access.expression.method.ExpressionBasedPreInvocationAdvice;
import org.springframework.security.access.intercept.AfterInvocationProviderManager;
import org.springframework.security.access.intercept.aopalliance.MethodSecurityInterceptor;
import org.springframework.security.access.prepost.PostInvocationAdviceProvider;
import org.springframework.security.access.prepost.PreInvocationAuthorizationAdviceVoter;
import org.springframework.security.access.prepost.PrePostAnnotationSecurityMetadataSource;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.acls.AclPermissionEvaluator;
import org.springframework.security.acls.domain.AclAuthorizationStrategyImpl;
import org.springframework.security.acls.domain.ConsoleAuditLogger;
import org.springframework.security.acls.domain.SpringCacheBasedAclCache;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The authentication, authorization, identity, delegation and impersonation services of the server, on the
 * metadata server stand-in (users, groups and roles of its settings file), the user and session services of
 * {@link WorkflowEngineConfiguration} and the server's database. Their methods marked @Transactional run in
 * transactions.
 */
@Configuration
@EnableTransactionManagement
public class SecurityServicesConfiguration
{
   /**
    * Registers the process-wide instance as a bean, so every bean below that takes a
    * LocalMetadataServer reads its settings, users and roles from it.
    */
   @Bean
   public LocalMetadataServer metadataServer()
   {
      return LocalMetadataServer.getInstance();
   }

   /** The server's own (trusted) user, logged on at start. */
   @Bean
   public UserContextInterface localSecuredUser(LocalMetadataServer server, UserServiceInterface userService) throws ServiceException, RemoteException
   {
      // The trusted user's name comes from the trusted.user setting and its password from
      // user.<name>.password. For example, trusted.user=wfsrv makes the next line read
      // user.wfsrv.password. Either checked exception from newUser stops the bean from being made.
      String user = server.getSetting("trusted.user");
      return userService.newUser(null, user, server.getSetting("user." + user + ".password"), null, null, null, null);
   }

   @Bean
   public AuthenticationService authenticationService(UserServiceInterface userService, SessionServiceInterface sessionService,
         UserContextInterface localSecuredUser, Environment env)
   {
      AuthenticationService s = new AuthenticationService();
      s.setUserService(userService);
      s.setSessionService(sessionService);
      s.setUser(localSecuredUser);
      // An empty Properties gives the service a configuration with no entries of its own.
      s.setConfigurationService(new LocalConfigurationService(new Properties()));
      Properties sts = new Properties();
      // Nonce validation follows workflow.security.nonceValidation and defaults to "true" when
      // that property is unset; the value is passed on as the string stored under
      // SecurityTokenService.NonceValidationEnabled.
      sts.setProperty("SecurityTokenService.NonceValidationEnabled", env.getProperty("workflow.security.nonceValidation", "true"));
      // The nonce store gets a fresh ConcurrentHashMap, which request threads can update at the
      // same time, together with a registry built only from the setting above and the trusted
      // user.
      s.setNonceStore(new SimpleNonceStore(new ConcurrentHashMap<String, Nonce>(), new LocalServiceRegistry(sts), localSecuredUser));
      return s;
   }

   @Bean
   public TrustedUserFactory trustedUserFactory(UserServiceInterface userService, UserContextInterface localSecuredUser)
   {
      TrustedUserFactory f = new TrustedUserFactory();
      f.setUserService(userService);
      f.setTrustedUser(localSecuredUser);
      return f;
   }

   @Bean
   public FoundationServicesUserSessionFactory userSessionFactory(SessionServiceInterface sessionService, UserContextInterface localSecuredUser,
         TrustedUserFactory trustedUserFactory)
   {
      FoundationServicesUserSessionFactory f = new FoundationServicesUserSessionFactory();
      f.setSessionService(sessionService);
      f.setSecuredUser(localSecuredUser);
      f.setTrustedUserFactory(trustedUserFactory);
      return f;
   }

   @Bean
   public PasswordRecoveryUtil passwordRecoveryUtil()
   {
      return new PasswordRecoveryUtil();
   }

   @Bean
   public CredentialManagementServiceImpl credentialManagementService()
   {
      // Each credential management service built here gets its own new CredentialCacheManager; no
      // cache-manager bean is shared.
      return new CredentialManagementServiceImpl(new CredentialCacheManager());
   }

   @Bean
   public SpringSecurityContextFactory springSecurityContextFactory(AuthenticationServiceInterface authenticationService,
         SessionServiceInterface sessionService, UserContextInterface localSecuredUser, UserDetailsService userDetailsService)
   {
      // The UserDetailsService parameter is filled by the userDetailsService bean below, the
      // MetadataUserDetailsServiceWrapper built on the trusted user factory.
      SpringSecurityContextFactory f = new SpringSecurityContextFactory();
      f.setAuthenticationService(authenticationService);
      f.setSessionService(sessionService);
      f.setSecuredUser(localSecuredUser);
      f.setUserDetailsService(userDetailsService);
      return f;
   }

   /**
    * Authenticates a user id and password by logging the user on; the authentication is that of the new session.
    */
   @Bean
   public AuthenticationProvider securityServicesAuthenticationProvider(SpringSecurityContextFactory contexts)
   {
      return new AuthenticationProvider() {
         public Authentication authenticate(Authentication authentication)
         {
            // String.valueOf turns a null credential into the text "null" before it is passed on.
            // The token that comes back is the new context's, not the one passed in.
            return contexts.newSecurityContext(authentication.getName(), String.valueOf(authentication.getCredentials()), false).getAuthentication();
         }

         public boolean supports(Class<?> authentication)
         {
            // Only UsernamePasswordAuthenticationToken and its subclasses are accepted, so a
            // ProviderManager skips this provider for any other token type.
            return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
         }
      };
   }

   /** The addresses of the services the server calls: the logon server ("Logon Manager 9.4"). */
   @Bean
   public LocalUrlGenerator urlGenerator(Environment env)
   {
      Properties urls = new Properties();
      // The workflow.logon.url property, when set, replaces the default logon address; the key
      // names the service that this address belongs to.
      urls.setProperty("Logon Manager 9.4", env.getProperty("workflow.logon.url", "http://localhost:8080/SASLogon"));
      return new LocalUrlGenerator(urls);
   }

   @Bean
   public CloneServiceImpl cloneService()
   {
      return new CloneServiceImpl();
   }

   @Bean
   public JdbcDelegationDao delegationDao()
   {
      return new JdbcDelegationDao();
   }

   @Bean
   public JdbcImpersonationDao impersonationDao()
   {
      return new JdbcImpersonationDao();
   }

   @Bean
   public DelegationServiceImpl delegationService()
   {
      return new DelegationServiceImpl();
   }

   @Bean
   public ImpersonationServiceImpl impersonationService()
   {
      return new ImpersonationServiceImpl();
   }

   @Bean
   public JdbcSidDao sidDao()
   {
      return new JdbcSidDao();
   }

   @Bean
   public JdbcPrivilegeDao privilegeDao()
   {
      return new JdbcPrivilegeDao();
   }

   @Bean
   public JdbcRoleDao roleDao(JdbcPrivilegeDao privilegeDao)
   {
      // The role DAO is given the privilege DAO bean, so roles and privileges go through the one
      // privilege DAO instance.
      JdbcRoleDao dao = new JdbcRoleDao();
      dao.setPrivilegeDao(privilegeDao);
      return dao;
   }

   @Bean
   public JdbcAuthorityAssignmentDao authorityAssignmentDao()
   {
      return new JdbcAuthorityAssignmentDao();
   }

   @Bean
   public MetadataUserDetailsServiceWrapper userDetailsService(TrustedUserFactory trustedUserFactory)
   {
      // User details are served by a wrapper wired with the trusted user factory, which itself
      // holds the trusted user and the user service.
      MetadataUserDetailsServiceWrapper s = new MetadataUserDetailsServiceWrapper();
      s.setUserFactory(trustedUserFactory);
      return s;
   }

   @Bean
   public IdentityInformationServiceImpl identityInformationService(LocalMetadataServer server)
   {
      OmrIdentityInformationDAO dao = new OmrIdentityInformationDAO();
      dao.setMetadataTemplate(new MetadataTemplate(server));
      // The DAO is made outside the container, so its afterPropertiesSet has to be called by hand.
      // A failure there is rethrown unchecked as IllegalStateException, which stops the context
      // from starting.
      try {
         dao.afterPropertiesSet();
      }
      catch (Exception e) {
         throw new IllegalStateException(e);
      }
      // The service is given the DAO only through a holder of that single DAO, built on the shared
      // metadata server.
      SingleIdentityDAOHolder holder = new SingleIdentityDAOHolder();
      holder.setIdentityDAO(dao);
      IdentityInformationServiceImpl s = new IdentityInformationServiceImpl();
      s.setIdentityDAOHolder(holder);
      return s;
   }

   /** The metadata server's roles, beside the roles of the role service. */
   @Bean
   public LocalIdentityService platformIdentityService(LocalMetadataServer server)
   {
      return new LocalIdentityService(server);
   }

   @Bean
   public LocalLabeledEntityService labeledEntityService()
   {
      return new LocalLabeledEntityService();
   }

   @Bean
   public LocalTagService tagService()
   {
      return new LocalTagService();
   }

   @Bean
   public RoleAndPrivilegeServiceImpl roleAndPrivilegeService()
   {
      return new RoleAndPrivilegeServiceImpl();
   }

   @Bean
   public AuthorityAssignmentServiceImpl authorityAssignmentService()
   {
      return new AuthorityAssignmentServiceImpl();
   }

   @Bean
   public SASPermissionGrantingStrategy permissionGrantingStrategy()
   {
      // Audit events of permission grants go to a ConsoleAuditLogger, which writes them to
      // standard output.
      return new SASPermissionGrantingStrategy(new ConsoleAuditLogger());
   }

   @Bean
   public AclAuthorizationStrategyImpl aclAuthorizationStrategy()
   {
      // The one-argument constructor uses PRIV_OVERRIDE_PERMISSIONS for all three kinds of ACL
      // change: ownership, auditing and general entries.
      return new AclAuthorizationStrategyImpl(new SimpleGrantedAuthority("PRIV_OVERRIDE_PERMISSIONS"));
   }

   @Bean
   public AclCache aclCache(SASPermissionGrantingStrategy granting, AclAuthorizationStrategyImpl aclAuthorization)
   {
      // ACLs are cached in an in-memory ConcurrentMapCache named acl, which has no eviction of its
      // own. The cache puts the granting and authorization strategies back into the ACLs it
      // returns, so they match the ones the lookup builds.
      return new SpringCacheBasedAclCache(new ConcurrentMapCache("acl"), granting, aclAuthorization);
   }

   @Bean
   public SASJdbcMutableAclService springAclService(DataSource dataSource, AclCache aclCache, SASPermissionGrantingStrategy granting,
         AclAuthorizationStrategyImpl aclAuthorization)
   {
      // The lookup strategy and the ACL service are given the same aclCache bean and the same two
      // strategies, so both see one set of cached ACLs.
      return new SASJdbcMutableAclService(dataSource, SASJdbcMutableAclService.newLookupStrategy(dataSource, aclCache, aclAuthorization, granting),
            aclCache);
   }

   @Bean
   public AclServiceImpl aclService()
   {
      return new AclServiceImpl();
   }

   /** Gives new secured objects their ACL and deletes the ACL of deleted ones (@CreateAccessControl, @DeleteAccessControl). */
   @Bean
   public Advisor accessControlAdvisor(@Lazy AclService aclService)
   {
      // The @Lazy AclService is a proxy resolved on its first call, so this advisor can be made
      // before the ACL service bean, whose own methods it may advise.
      AccessControlInterceptor interceptor = new AccessControlInterceptor();
      interceptor.setAclService(aclService);
      // A method with either annotation matches the union pointcut; a method with both is still
      // advised only once, by the same interceptor.
      return new DefaultPointcutAdvisor(new ComposablePointcut(AnnotationMatchingPointcut.forMethodAnnotation(CreateAccessControl.class))
            .union(AnnotationMatchingPointcut.forMethodAnnotation(DeleteAccessControl.class)), interceptor);
   }

   /** Decides hasPermission(object, permission) on the objects' ACLs. */
   @Bean
   public AclPermissionEvaluator springPermissionEvaluator(SASJdbcMutableAclService springAclService)
   {
      AclPermissionEvaluator e = new AclPermissionEvaluator(springAclService);
      // Sids and object identities come from the project's own strategies instead of the
      // evaluator's defaults.
      e.setSidRetrievalStrategy(new SASSidRetrievalStrategy());
      e.setObjectIdentityRetrievalStrategy(new ObjectIdentityRetrievalStrategyImpl());
      return e;
   }

   @Bean
   public OmrCapabilityResolver capabilityResolver()
   {
      return new OmrCapabilityResolver();
   }

   @Bean
   public AuthorizationServiceImpl authorizationService(AclPermissionEvaluator springPermissionEvaluator)
   {
      AuthorizationServiceImpl s = new AuthorizationServiceImpl();
      // The ACL permission evaluator is set as the service's default evaluator.
      s.setDefaultPermissionEvaluator(springPermissionEvaluator);
      return s;
   }

   /** The voter, added to the method security's voters, that lets the settings file's super.user through every check. */
   @Bean
   public SuperUserVoter superUserVoter(LocalMetadataServer server)
   {
      SuperUserVoter v = new SuperUserVoter();
      // The super user's id is read from the super.user setting once, when this bean is made.
      v.setUserId(server.getSetting("super.user"));
      return v;
   }

   /**
    * Method security: the @PreAuthorize, @PostAuthorize and @PostFilter checks of the services, hasPermission decided on the
    * objects' ACLs; the super user's voter lets him through the checks before and after the call.
    */
   @Bean
   public Advisor methodSecurityAdvisor(AclPermissionEvaluator springPermissionEvaluator, SuperUserVoter superUserVoter,
         @Lazy AuthenticationProvider securityServicesAuthenticationProvider)
   {
      DefaultMethodSecurityExpressionHandler expressions = new DefaultMethodSecurityExpressionHandler();
      expressions.setPermissionEvaluator(springPermissionEvaluator);
      // One expression handler, carrying the ACL evaluator, is used to parse the annotations and
      // to run the before and after checks, so hasPermission is decided the same way in all three.
      PrePostAnnotationSecurityMetadataSource attributes = new PrePostAnnotationSecurityMetadataSource(
            new ExpressionBasedAnnotationAttributeFactory(expressions));
      ExpressionBasedPreInvocationAdvice before = new ExpressionBasedPreInvocationAdvice();
      before.setExpressionHandler(expressions);
      AfterInvocationProviderManager after = new AfterInvocationProviderManager();
      // The after-call provider first asks the super user voter. On ACCESS_GRANTED the returned
      // value goes back untouched, so @PostAuthorize and @PostFilter neither reject nor filter for
      // the super user; every other user goes through the usual post-invocation advice.
      after.setProviders(Collections.singletonList(new PostInvocationAdviceProvider(new ExpressionBasedPostInvocationAdvice(expressions)) {
         public Object decide(Authentication authentication, Object call, Collection<ConfigAttribute> config, Object returned)
         {
            return (AccessDecisionVoter.ACCESS_GRANTED == superUserVoter.vote(authentication, (MethodInvocation) call, config)) ? returned
                  : super.decide(authentication, call, config, returned);
         }
      }));
      MethodSecurityInterceptor interceptor = new MethodSecurityInterceptor();
      interceptor.setSecurityMetadataSource(attributes);
      // AffirmativeBased grants access as soon as any voter grants, so the super user's vote alone
      // passes the before-call check even when the @PreAuthorize expression would deny it.
      interceptor.setAccessDecisionManager(new AffirmativeBased(Arrays.asList(new PreInvocationAuthorizationAdviceVoter(before), superUserVoter)));
      interceptor.setAfterInvocationManager(after);
      // The interceptor sends only tokens not yet marked as authenticated to this manager, which
      // passes them to the provider above. Through @Lazy, that provider is resolved only at first
      // use.
      interceptor.setAuthenticationManager(new ProviderManager(securityServicesAuthenticationProvider));
      return new DefaultPointcutAdvisor(new StaticMethodMatcherPointcut() {
         public boolean matches(Method method, Class<?> targetClass)
         {
            // An empty attribute list means the method has no pre- or post-annotation, so methods
            // without one are never wrapped by the interceptor.
            return !attributes.getAttributes(method, targetClass).isEmpty();
         }
      }, interceptor);
   }

   private static HttpInvokerServiceExporter exporter(Object service, Class<?> serviceInterface, RemoteInvocationExecutor executor)
   {
      // Each exporter reads call bodies through the class filter and runs calls through the one
      // shared executor; the interface limits the exported methods to those it declares.
      HttpInvokerServiceExporter exporter = new FilteringHttpInvokerServiceExporter();
      exporter.setService(service);
      exporter.setServiceInterface(serviceInterface);
      exporter.setRemoteInvocationExecutor(executor);
      return exporter;
   }

   // the services exported to the Studio and the tools, under /remoting/<interface name>

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "AuthenticationService")
   public HttpInvokerServiceExporter authenticationServiceExporter(AuthenticationServiceInterface authenticationService, RemoteInvocationExecutor executor)
   {
      // Each exporter's bean name begins with the remoting path, and the handler mapping by bean
      // name uses such names as request paths, so renaming a bean moves the URL its remote clients
      // call.
      return exporter(authenticationService, AuthenticationServiceInterface.class, executor);
   }

   /** The nonce check of web-service calls. */
   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "WSAuthenticationService")
   public HttpInvokerServiceExporter wsAuthenticationServiceExporter(WSAuthenticationServiceInterface authenticationService,
         RemoteInvocationExecutor executor)
   {
      // This service is exported on its own path and under the WS interface, so only that
      // interface's methods can be called here.
      return exporter(authenticationService, WSAuthenticationServiceInterface.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "DelegationService")
   public HttpInvokerServiceExporter delegationServiceExporter(DelegationService delegationService, RemoteInvocationExecutor executor)
   {
      // The injected service is the container's bean, so any advisor above that matches its
      // methods, for method security or access control, also wraps calls that arrive remotely.
      return exporter(delegationService, DelegationService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "ImpersonationService")
   public HttpInvokerServiceExporter impersonationServiceExporter(ImpersonationService impersonationService, RemoteInvocationExecutor executor)
   {
      // Like the delegation service, the impersonation service is reached through the container's
      // bean, with whatever advice applies to it.
      return exporter(impersonationService, ImpersonationService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "AuthorizationService")
   public HttpInvokerServiceExporter authorizationServiceExporter(AuthorizationService authorizationService, RemoteInvocationExecutor executor)
   {
      return exporter(authorizationService, AuthorizationService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "AclService")
   public HttpInvokerServiceExporter aclServiceExporter(AclService aclService, RemoteInvocationExecutor executor)
   {
      // The ACL service exported here is the container's bean, the same one the access-control
      // advisor reaches lazily.
      return exporter(aclService, AclService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "RoleService")
   public HttpInvokerServiceExporter roleServiceExporter(RoleService roleService, RemoteInvocationExecutor executor)
   {
      // The role service is injected by type, like every exporter's service; more than one bean of
      // this interface would make the context fail to start unless one is marked primary.
      return exporter(roleService, RoleService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "PrivilegeService")
   public HttpInvokerServiceExporter privilegeServiceExporter(PrivilegeService privilegeService, RemoteInvocationExecutor executor)
   {
      return exporter(privilegeService, PrivilegeService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "AuthorityAssignmentService")
   public HttpInvokerServiceExporter authorityAssignmentServiceExporter(AuthorityAssignmentService authorityAssignmentService,
         RemoteInvocationExecutor executor)
   {
      // The authority assignment service is injected by type, like every exporter's service.
      return exporter(authorityAssignmentService, AuthorityAssignmentService.class, executor);
   }

   @Bean(name = WorkflowRemotingConfiguration.REMOTING_PATH + "IdentityInformationService")
   public HttpInvokerServiceExporter identityInformationServiceExporter(IdentityInformationService identityInformationService,
         RemoteInvocationExecutor executor)
   {
      // Like the other exporters, this resolves the service by type; the class filter still
      // applies to every call body that arrives on this path.
      return exporter(identityInformationService, IdentityInformationService.class, executor);
   }
}
