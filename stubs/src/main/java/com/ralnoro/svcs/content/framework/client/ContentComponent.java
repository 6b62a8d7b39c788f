// Stand-in for the maker's content services: an object of the content repository as the clients see it.
package com.ralnoro.svcs.content.framework.client;

import com.ralnoro.svcs.commons.Identifiable;

public interface ContentComponent extends Identifiable
{
   String getName();

   /**
    * @return the name of the object's type, for example Folder.
    */
   String getObjectTypeName();
}
