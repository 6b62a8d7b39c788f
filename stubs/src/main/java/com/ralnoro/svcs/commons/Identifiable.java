// Stand-in for the maker's services commons library: an object with an id and an object type.
package com.ralnoro.svcs.commons;

/**
 * An object that carries an id and the numeric type of the object it is.
 */
public interface Identifiable
{
   /**
    * @return the id of this object.
    */
   String getId();

   /**
    * @return the numeric object type of this object.
    */
   long getObjectType();
}
