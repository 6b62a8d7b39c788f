// Stand-in for the maker's audit service: one name/value entry of an audit record.
package com.ralnoro.svcs.audit.client;

import java.io.Serializable;

public class AuditEntry implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String value;
   private final String oldValue;

   public AuditEntry(String name, String value)
   {
      this(name, null, value);
   }

   /** An entry for a changed value: the value before and after the change. */
   public AuditEntry(String name, String oldValue, String value)
   {
      this.name = name;
      this.oldValue = oldValue;
      this.value = value;
   }

   public String getOldValue() { return oldValue; }

   public String getName() { return name; }

   public String getValue() { return value; }

   @Override
   public String toString()
   {
      return name + "=" + ((oldValue == null) ? "" : oldValue + "->") + value;
   }
}
