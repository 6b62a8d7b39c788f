/*
 * Spring Security username-password token that also carries the login id. Because authorities go
 * to the three-argument super constructor, the token is created already marked as authenticated.
 */
package com.ralnoro.svcs.authentication.client;

import java.util.Collection;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * An authentication that also keeps the login id the user logged on with.
 */
public class LoginPreservingAuthenticationToken extends UsernamePasswordAuthenticationToken
{
   private static final long serialVersionUID = 1L;

   private final String loginId;

   public LoginPreservingAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities,
         String loginId)
   {
      super(principal, credentials, authorities);
      this.loginId = loginId;
   }

   public String getLoginId()
   {
      return loginId;
   }
}
