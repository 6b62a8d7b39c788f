package com.ralnoro.svcs.authorization.client;

import org.springframework.security.acls.domain.GrantedAuthoritySid;

/**
 * The authority a user holds by being a member of a group, of type GROUP. The authority is the group name after the
 * prefix "GROUP_" (the studio drops the first 6 characters of a group authority to get the group name).
 */
public class GroupGrantedAuthority extends TypedGrantedAuthority
{
   private static final long serialVersionUID = 1L;

   private static final String PREFIX = "GROUP_";

   private final String groupName;

   public GroupGrantedAuthority(String groupName)
   {
      super(PREFIX + groupName, AuthorityType.GROUP);
      this.groupName = groupName;
   }

   public GroupGrantedAuthority(AuthorizationPrincipal groupPrincipal)
   {
      this(groupPrincipal.getName());
   }

   public GroupGrantedAuthority(GrantedAuthoritySid sid)
   {
      // The sid's authority must start with "GROUP_". The first 6 characters are dropped without
      // checking: "GROUP_sales" gives group name "sales".
      this(sid.getGrantedAuthority().substring(PREFIX.length()));
   }

   public String getGroupName()
   {
      return groupName;
   }

   @Override
   public String getAuthority()
   {
      // This is rebuilt from groupName and holds the same value the constructor gave the
      // superclass.
      return PREFIX + groupName;
   }

   @Override
   public boolean equals(Object that)
   {
      // This is equal only to another GroupGrantedAuthority with the same group name; the prefix
      // and type are not compared.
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
      // This gives the bare group name, while getAuthority() keeps the prefix.
      return groupName;
   }
}
