package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.svcs.authentication.client.LoginPreservingAuthenticationToken;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.util.Assert;

/**
 * Responsible for converting SAS security contexts to Spring security contexts.
 * When converting to a Spring security context an underlying Spring UserDetails
 * object is loaded using the {@link UserDetailsService} configured in this bean.
 */
@Deprecated
public class SasToSpringSecurityContextConverter
{
   private UserDetailsService userDetailsService;

   @Required
   public void setUserDetailsService(UserDetailsService userDetailsService)
   {
      this.userDetailsService = userDetailsService;
   }

   public SecurityContext convert(com.ralnoro.svcs.authentication.client.SecurityContext sasSecurityContext)
   {
      return convert(sasSecurityContext, null);
   }

   /**
    * Convert provided or thread local SAS security context to a Spring security context.
    *
    * @param sasSecurityContext the SAS security context.  If null, the thread local SAS
    *                           security context is used.
    * @param loginId the loginId to set in the Spring authentication.  If null, no
    *                loginId is set.
    * @return the Spring security context, or null if no SAS security context is available
    */
   public SecurityContext convert(com.ralnoro.svcs.authentication.client.SecurityContext sasSecurityContext, String loginId)
   {
      SecurityContext springSecurityContext = null;

      // A null argument falls back to the thread-local SAS context; only if that is also absent is
      // null returned.
      if (sasSecurityContext == null)
         sasSecurityContext = SecurityContextHolder.get();
      if (sasSecurityContext == null)
         return null;

      // The converted context is cached on the SAS context, so later calls reuse it and the
      // loginId argument is ignored once a context exists.
      springSecurityContext = sasSecurityContext.getSpringSecurityContext();
      if (springSecurityContext == null)
      {
         String userId = sasSecurityContext.getId();
         springSecurityContext =
            (loginId == null) ?
            newSecurityContextWithUserId(userId) :
            newSecurityContextWithUserIdAndLoginId(userId, loginId);
         sasSecurityContext.setSpringSecurityContext(springSecurityContext);
      }

      return springSecurityContext;
   }

   private SecurityContext newSecurityContextWithUserId(String userId)
   {
      // Asserted before the lookup so a missing id fails with a clear message rather than inside
      // the user details service.
      Assert.notNull(userId, "Userid is required.");
      // random placeholder credential for the token
      String credentials = UUID.randomUUID().toString();
      UserDetails userDetails = userDetailsService.loadUserByUsername(userId);
      Authentication authToken =
         new UsernamePasswordAuthenticationToken(userDetails, credentials,
            userDetails.getAuthorities());
      SecurityContext ctx = new SecurityContextImpl();
      ctx.setAuthentication(authToken);
      return ctx;
   }

   private SecurityContext newSecurityContextWithUserIdAndLoginId(String userId, String loginId)
   {
      Assert.notNull(userId, "Userid is required.");
      // random placeholder credential for the token
      String credentials = UUID.randomUUID().toString();
      UserDetails userDetails = userDetailsService.loadUserByUsername(userId);
      // Same as the plain variant, but the token keeps the login id so ImpersonationServiceImpl
      // can read it back.
      Authentication authToken =
         new LoginPreservingAuthenticationToken(userDetails, credentials,
            userDetails.getAuthorities(), loginId);
      SecurityContext ctx = new SecurityContextImpl();
      ctx.setAuthentication(authToken);
      return ctx;
   }
}
