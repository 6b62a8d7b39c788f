// Stand-in for the maker's service framework: the name of the client application of the current call.
package com.ralnoro.framework.commons.holders;

public final class ClientApplicationNameHolder
{
   private static final InheritableThreadLocal<String> name = new InheritableThreadLocal<String>();

   private static volatile String baseApplicationName;

   private ClientApplicationNameHolder()
   {
   }

   public static String getName()
   {
      return (name.get() != null) ? name.get() : baseApplicationName;
   }

   public static String get()
   {
      return name.get();
   }

   /** Sets the name of the client application of the calls of this thread (and the threads it starts). */
   public static void set(String value)
   {
      name.set(value);
   }

   public static void setName(String value)
   {
      name.set(value);
   }

   /**
    * Sets the name of this web application, the name of every call that sets none of its own.
    */
   public static void setBaseApplicationName(String value)
   {
      baseApplicationName = value;
   }
}
