// Stand-in for the maker's event service: a name/value variable filled into a notification template.
package com.ralnoro.svcs.events.client.messages;

import java.io.Serializable;

public class NotificationVariable implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String value;

   public NotificationVariable(String name, String value)
   {
      this.name = name;
      this.value = value;
   }

   public String getName() { return name; }

   public String getValue() { return value; }

   @Override
   public String toString() { return name + "=" + value; }
}
