// Stand-in for the metadata server platform client: a metadata object read as a tree of named values.
package com.ralnoro.services.information.browse;

public interface BrowseMetadataInterface
{
   /**
    * @return the attribute or association (a List of BrowseMetadataInterface) of that name.
    */
   Object get(String name);

   String getReposId();

   String getNativeType();

   String getName();
}
