package com.ralnoro.svcs.authorization.client;

import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.core.GrantedAuthority;

/**
 * The authority a user holds by being a member of a group. The authority is the group name.
 */
public class GroupGrantedAuthority implements GrantedAuthority
{
   private static final long serialVersionUID = 1L;

   private final String groupName;

   public GroupGrantedAuthority(String groupName)
   {
      this.groupName = groupName;
   }

   public GroupGrantedAuthority(AuthorizationPrincipal groupPrincipal)
   {
      this(groupPrincipal.getName());
   }

   public GroupGrantedAuthority(GrantedAuthoritySid sid)
   {
      this(sid.getGrantedAuthority());
   }

   public String getGroupName()
   {
      return groupName;
   }

   @Override
   public String getAuthority()
   {
      return groupName;
   }

   @Override
   public boolean equals(Object that)
   {
      return (that instanceof GroupGrantedAuthority)
            && ((groupName == null) ? (((GroupGrantedAuthority) that).groupName == null) : groupName.equals(((GroupGrantedAuthority) that).groupName));
   }

   @Override
   public int hashCode()
   {
      return (groupName == null) ? 0 : groupName.hashCode();
   }

   @Override
   public String toString()
   {
      return groupName;
   }
}
