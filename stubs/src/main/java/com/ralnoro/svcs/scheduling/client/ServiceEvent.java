// Stand-in for the maker's scheduling service client: an event that a schedule raises, with its attributes.
package com.ralnoro.svcs.scheduling.client;

import java.io.Serializable;
import java.util.Map;

public class ServiceEvent implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final Map<String, String> attributesMap;

   public ServiceEvent(Map<String, String> attributesMap)
   {
      this.attributesMap = attributesMap;
   }

   public Map<String, String> getAttributesMap() { return attributesMap; }
}
