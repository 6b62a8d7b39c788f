/*
 * Base for users and groups, holding an id and a display name. Equality and hash rest on the id
 * within one concrete class.
 */
package com.ralnoro.svcs.identity.client;

import java.io.Serializable;

/**
 * A user or a group known to the identity service. The id is the identity's name.
 */
public abstract class Identity implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String id;
   private String displayName;

   protected Identity()
   {
   }

   protected Identity(String id, String displayName)
   {
      this.id = id;
      this.displayName = displayName;
   }

   public String getId()
   {
      return id;
   }

   public void setId(String id)
   {
      this.id = id;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   @Override
   public boolean equals(Object that)
   {
      if (this == that) {
         return true;
      }
      // Using getClass rather than instanceof makes a User and a Group with the same id unequal.
      if ((that == null) || !getClass().equals(that.getClass())) {
         return false;
      }
      Identity other = (Identity) that;
      return (id == null) ? (other.id == null) : id.equals(other.id);
   }

   @Override
   public int hashCode()
   {
      // Mixing in the class hash keeps this consistent with equals. The display name takes no part
      // in either.
      return getClass().hashCode() ^ ((id == null) ? 0 : id.hashCode());
   }

   @Override
   public String toString()
   {
      return id;
   }
}
