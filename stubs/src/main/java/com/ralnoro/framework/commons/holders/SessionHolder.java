// Stand-in for the maker's service framework: the logon session id of the current call.
package com.ralnoro.framework.commons.holders;

public final class SessionHolder
{
   private static final InheritableThreadLocal<String> session = new InheritableThreadLocal<String>();

   private SessionHolder()
   {
   }

   public static String get()
   {
      return session.get();
   }

   public static void set(String value)
   {
      session.set(value);
   }
}
