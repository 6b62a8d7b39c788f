// Stand-in for the maker's services commons library: base class of identifiable data objects.
package com.ralnoro.svcs.commons;

import java.io.Serializable;

/**
 * Base class of the identifiable data objects: holds the id and the object type.
 */
public abstract class IdentifiableBase implements Identifiable, Serializable
{
   private static final long serialVersionUID = 1L;

   private String _id;
   private long _objectType;

   public IdentifiableBase()
   {
   }

   public IdentifiableBase(String id, long objectType)
   {
      _id = id;
      _objectType = objectType;
   }

   public String getId()
   {
      return _id;
   }

   public void setId(String id)
   {
      _id = id;
   }

   public long getObjectType()
   {
      return _objectType;
   }

   public void setObjectType(long objectType)
   {
      _objectType = objectType;
   }
}
