// Stand-in for the maker's configuration service: no application is registered under the name.
package com.ralnoro.svcs.config.client;

public class ApplicationNotFoundException extends Exception
{
   private static final long serialVersionUID = 1L;

   public ApplicationNotFoundException(String name)
   {
      super("No application is registered as '" + name + "'.");
   }
}
