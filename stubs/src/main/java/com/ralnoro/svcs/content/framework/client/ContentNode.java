// Stand-in for the maker's content services: a content object that has a path in the folder tree.
package com.ralnoro.svcs.content.framework.client;

public interface ContentNode extends ContentComponent
{
   /**
    * @return the path, for example /Reports/Sales.
    */
   String getPath();
}
