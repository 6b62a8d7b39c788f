// Stand-in for the maker's batch utility framework: parses the dates given on a command line.
package com.ralnoro.batch.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateParser
{
   private static final String[] PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" };

   private static final DateParser instance = new DateParser();

   public static DateParser getInstance()
   {
      return instance;
   }

   /**
    * @param value a date as yyyy-MM-dd, yyyy-MM-ddTHH:mm or yyyy-MM-ddTHH:mm:ss, or null.
    * @return the date, or null for null.
    * @throws IllegalArgumentException if the value is no such date.
    */
   public Date parseDate(String value)
   {
      if (value == null) {
         return null;
      }
      for (String pattern : PATTERNS) {
         SimpleDateFormat format = new SimpleDateFormat(pattern);
         format.setLenient(false);
         try {
            return format.parse(value.trim());
         }
         catch (ParseException e) {
            // try the next pattern
         }
      }
      throw new IllegalArgumentException("Invalid date: " + value + " (expected yyyy-MM-dd or yyyy-MM-ddTHH:mm[:ss])");
   }
}
