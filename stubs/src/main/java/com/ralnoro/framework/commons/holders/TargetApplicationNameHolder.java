// Stand-in for the maker's service framework: the name of the application the current call logs on to.
package com.ralnoro.framework.commons.holders;

public final class TargetApplicationNameHolder
{
   private static final InheritableThreadLocal<String> name = new InheritableThreadLocal<String>();

   private TargetApplicationNameHolder()
   {
   }

   public static String getName()
   {
      return name.get();
   }

   public static void setName(String value)
   {
      name.set(value);
   }
}
