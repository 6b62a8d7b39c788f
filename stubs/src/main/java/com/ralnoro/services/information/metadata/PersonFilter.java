// Stand-in for the metadata server platform client: a search filter on persons.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.Filter;

public class PersonFilter extends Filter
{
   public PersonFilter(String attribute, int condition, String value)
   {
      super(attribute, condition, value);
      setType("Person");
   }
}
