/*
 * A Spring Security UserDetails that holds a name, a fixed set of authorities and two account
 * flags. Credentials never expire and the account is always enabled.
 */
package com.ralnoro.svcs.authorization.client;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * A user and its authorities. It has no password: users are authenticated elsewhere.
 */
public class UserDetailsImpl implements UserDetails
{
   private static final long serialVersionUID = 1L;

   private final String username;
   private final Set<GrantedAuthority> authorities;
   private final boolean accountNonExpired;
   private final boolean accountLocked;

   public UserDetailsImpl(String username, Collection<? extends GrantedAuthority> authorities, boolean accountNonExpired, boolean accountLocked)
   {
      this.username = username;
      // Copies the input into a LinkedHashSet, which keeps the given order and drops duplicates. A
      // null collection throws a NullPointerException here.
      this.authorities = new LinkedHashSet<GrantedAuthority>(authorities);
      this.accountNonExpired = accountNonExpired;
      this.accountLocked = accountLocked;
   }

   /**
    * Returns the internal set itself, so changes made by a caller alter this user's authorities.
    */
   public Collection<GrantedAuthority> getAuthorities() { return authorities; }

   public String getPassword() { return null; }

   public String getUsername() { return username; }

   public boolean isAccountNonExpired() { return accountNonExpired; }

   /**
    * The flag is stored as "locked", while Spring asks for "non-locked", so it is negated:
    * accountLocked true gives false.
    */
   public boolean isAccountNonLocked() { return !accountLocked; }

   public boolean isCredentialsNonExpired() { return true; }

   public boolean isEnabled() { return true; }

   @Override
   public String toString()
   {
      return username;
   }
}
