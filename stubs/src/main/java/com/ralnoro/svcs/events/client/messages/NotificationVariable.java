// Stand-in for the maker's event service: a name/value variable filled into a notification template.
package com.ralnoro.svcs.events.client.messages;

import java.io.Serializable;

public class NotificationVariable implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String value;
   private int type;

   public NotificationVariable(String name, String value)
   {
      this.name = name;
      this.value = value;
   }

   /**
    * A typed value: dates and numbers as such, string lists joined with commas; the type says how the
    * message template reads the variable.
    */
   public NotificationVariable(String name, Object value, int type)
   {
      this.name = name;
      this.value = (value instanceof String[]) ? String.join(",", (String[]) value) : String.valueOf(value);
      this.type = type;
   }

   public int getType() { return type; }

   public String getName() { return name; }

   public String getValue() { return value; }

   @Override
   public String toString() { return name + "=" + value; }
}
