package com.ralnoro.svcs.authorization.client;

/**
 * A privilege: the right to do one thing (object type 201).
 */
public class Privilege extends Authority
{
   private static final long serialVersionUID = 1L;

   public Privilege()
   {
   }

   public Privilege(String id, String name)
   {
      super(id, name);
   }

   public long getObjectType()
   {
      // Fixed type code of privileges; Role uses 200.
      return 201L;
   }
}
