// Stand-in for the maker's content services: walks the folder tree of the content repository.
package com.ralnoro.svcs.content.navigation.client;

import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;

import java.util.List;

public interface NavigationService
{
   /**
    * @return the node of the object of this type at the path, or null if there is none.
    */
   NavigationNode getObjectByPath(String path, long objectType);

   /**
    * @return the nodes in the container.
    * @throws ObjectNotFoundException if the container no longer exists.
    */
   List<NavigationNode> getChildren(ContainerNode container) throws ObjectNotFoundException;
}
