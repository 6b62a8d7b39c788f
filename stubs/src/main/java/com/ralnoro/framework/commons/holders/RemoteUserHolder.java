// Stand-in for the maker's service framework: the remote (container-authenticated) user of the current call.
package com.ralnoro.framework.commons.holders;

public final class RemoteUserHolder
{
   private static final InheritableThreadLocal<String> user = new InheritableThreadLocal<String>();

   private RemoteUserHolder()
   {
   }

   public static String get()
   {
      return user.get();
   }

   public static void set(String value)
   {
      user.set(value);
   }
}
