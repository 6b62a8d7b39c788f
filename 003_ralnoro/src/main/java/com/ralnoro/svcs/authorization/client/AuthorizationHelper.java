package com.ralnoro.svcs.authorization.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Sorts the current user's authorities, as the authorization service gives them, into roles,
 * privileges and groups.
 */
public class AuthorizationHelper
{
   private final AuthorizationService authorizationService;

   public AuthorizationHelper(AuthorizationService authorizationService)
   {
      this.authorizationService = authorizationService;
   }

   /**
    * Null details and null authorities both give an empty set. With nobody logged on, callers get
    * no authorities rather than an exception.
    */
   private Collection<? extends GrantedAuthority> getCurrentAuthorities()
   {
      UserDetails details = authorizationService.getUserDetails();
      if (details == null || details.getAuthorities() == null) {
         return Collections.emptySet();
      }
      return details.getAuthorities();
   }

   /**
    * This keeps the service's order and drops equal duplicates. Authorities that are not
    * TypedGrantedAuthority never match any type.
    */
   private Set<GrantedAuthority> getCurrentTyped(AuthorityType type)
   {
      Set<GrantedAuthority> ret = new LinkedHashSet<GrantedAuthority>();
      for (GrantedAuthority ga : getCurrentAuthorities()) {
         if ((ga instanceof TypedGrantedAuthority) && (((TypedGrantedAuthority) ga).getType() == type)) {
            ret.add(ga);
         }
      }
      return ret;
   }

   /**
    * @return the current user's roles.
    */
   public Set<GrantedAuthority> getCurrentRoles()
   {
      return getCurrentTyped(AuthorityType.ROLE);
   }

   /**
    * @return the current user's privileges and capabilities.
    */
   public Set<GrantedAuthority> getCurrentPrivileges()
   {
      return getCurrentTyped(AuthorityType.PRIVILEGE);
   }

   /**
    * @return the current user's groups, as {@link GroupGrantedAuthority} instances.
    */
   public Set<GrantedAuthority> getCurrentGroups()
   {
      // Selection is by class, not by type. A TypedGrantedAuthority of type GROUP that is not a
      // GroupGrantedAuthority is left out here.
      Set<GrantedAuthority> ret = new LinkedHashSet<GrantedAuthority>();
      for (GrantedAuthority ga : getCurrentAuthorities()) {
         if (ga instanceof GroupGrantedAuthority) {
            ret.add(ga);
         }
      }
      return ret;
   }

   /**
    * @return whether the current user holds an authority of that name.
    */
   public boolean hasAuthority(String authority)
   {
      // Only names are compared, of any type: "GROUP_sales" matches membership of group sales.
      // With no authorities the result is false.
      for (GrantedAuthority ga : getCurrentAuthorities()) {
         if (authority.equals(ga.getAuthority())) {
            return true;
         }
      }
      return false;
   }
}
