// Stand-in for the maker's content services: finds a content object by its identity.
package com.ralnoro.svcs.content.lookup.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObjectDescriptor;

public interface LookupService
{
   /**
    * @return the object, or null if there is none with this identity.
    */
   ContentObjectDescriptor getContentObjectById(ObjectIdentity identity);
}
