// Stand-in for the maker's labeled entity service: no entity has the given id.
package com.ralnoro.svcs.labeledentity.client;

public class LabeledEntityNotFoundException extends RuntimeException
{
   private static final long serialVersionUID = 1L;

   public LabeledEntityNotFoundException(String message)
   {
      super(message);
   }
}
