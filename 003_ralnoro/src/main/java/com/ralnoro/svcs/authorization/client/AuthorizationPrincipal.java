/*
 * Holds a principal's name and whether it is a user or a group, and equality, hash and text form
 * all use both.
 */
package com.ralnoro.svcs.authorization.client;

import java.io.Serializable;

/**
 * A user or a group to which authorities and ACL entries are given.
 */
public class AuthorizationPrincipal implements Serializable
{
   private static final long serialVersionUID = 1L;

   /**
    * The kinds of principal.
    */
   public enum PrincipalType
   {
      User,
      Group
   }

   private String name;
   private PrincipalType type;

   public AuthorizationPrincipal()
   {
      // The no-argument form yields a user with no name.
      this(null, PrincipalType.User);
   }

   /**
    * Creates a user principal.
    */
   public AuthorizationPrincipal(String name)
   {
      this(name, PrincipalType.User);
   }

   public AuthorizationPrincipal(String name, PrincipalType type)
   {
      this.name = name;
      this.type = type;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public PrincipalType getType()
   {
      return type;
   }

   public void setType(PrincipalType type)
   {
      this.type = type;
   }

   @Override
   public boolean equals(Object that)
   {
      if (this == that) {
         return true;
      }
      if (!(that instanceof AuthorizationPrincipal)) {
         return false;
      }
      AuthorizationPrincipal other = (AuthorizationPrincipal) that;
      // Name and type must both match, so a user and a group sharing a name are different
      // principals. Two null names count as equal.
      return ((name == null) ? (other.name == null) : name.equals(other.name)) && (type == other.type);
   }

   @Override
   public int hashCode()
   {
      return ((name == null) ? 0 : name.hashCode()) * 31 + ((type == null) ? 0 : type.hashCode());
   }

   @Override
   public String toString()
   {
      // Example: a group named editors prints as Group:editors, and a default principal with no
      // name prints as User:null.
      return type + ":" + name;
   }
}
