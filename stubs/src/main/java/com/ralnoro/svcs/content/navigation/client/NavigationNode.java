// Stand-in for the maker's content services: a place in the folder tree and the object at it.
package com.ralnoro.svcs.content.navigation.client;

import com.ralnoro.svcs.commons.Identifiable;
import com.ralnoro.svcs.content.framework.client.ContentComponent;

public interface NavigationNode extends Identifiable
{
   ContentComponent getContentObject();
}
