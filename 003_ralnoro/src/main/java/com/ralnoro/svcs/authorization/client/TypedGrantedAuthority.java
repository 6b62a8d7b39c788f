/*
 * Pairs an authority string with its AuthorityType. Both fields are final, and both take part in
 * equality and hash.
 */
package com.ralnoro.svcs.authorization.client;

import org.springframework.security.core.GrantedAuthority;

/**
 * A granted role or privilege: its name and its type.
 */
public class TypedGrantedAuthority implements GrantedAuthority
{
   private static final long serialVersionUID = 1L;

   private final String authority;
   private final AuthorityType type;

   public TypedGrantedAuthority(String authority, AuthorityType type)
   {
      this.authority = authority;
      this.type = type;
   }

   @Override
   public String getAuthority()
   {
      return authority;
   }

   public AuthorityType getType()
   {
      return type;
   }

   @Override
   public boolean equals(Object that)
   {
      if (this == that) {
         return true;
      }
      if (!(that instanceof TypedGrantedAuthority)) {
         return false;
      }
      TypedGrantedAuthority other = (TypedGrantedAuthority) that;
      // The same string under different types is not equal, for example ADMIN as a ROLE and ADMIN
      // as a PRIVILEGE. Two null authority strings compare equal.
      return ((authority == null) ? (other.authority == null) : authority.equals(other.authority)) && (type == other.type);
   }

   @Override
   public int hashCode()
   {
      return ((authority == null) ? 0 : authority.hashCode()) * 31 + ((type == null) ? 0 : type.hashCode());
   }

   @Override
   public String toString()
   {
      // Prints only the authority string, so two authorities that differ only in type print alike.
      return authority;
   }
}
