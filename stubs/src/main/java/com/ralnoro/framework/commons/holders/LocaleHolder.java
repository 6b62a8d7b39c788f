// Stand-in for the maker's service framework: the locale of the current call.
package com.ralnoro.framework.commons.holders;

import java.util.Locale;

public final class LocaleHolder
{
   private LocaleHolder()
   {
   }

   /**
    * The locale of the current call: here always the default locale of this machine.
    */
   public static Locale getLocale()
   {
      return Locale.getDefault();
   }
}
