/*
 * A user group with only the id and display name of Identity, which by Identity's class check
 * never equals a User with the same id.
 */
package com.ralnoro.svcs.identity.client;

/**
 * A group of users.
 */
public class Group extends Identity
{
   private static final long serialVersionUID = 1L;

   public Group()
   {
   }

   public Group(String id, String displayName)
   {
      super(id, displayName);
   }
}
