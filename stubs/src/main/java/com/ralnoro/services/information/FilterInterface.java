// Stand-in for the metadata server platform client: a search filter.
package com.ralnoro.services.information;

public interface FilterInterface
{
   String getType();

   void setType(String type);
}
