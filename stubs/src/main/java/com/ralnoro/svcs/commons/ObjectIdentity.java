// Stand-in for the maker's services commons library: the identity (object type and id) of a stored or secured object.
package com.ralnoro.svcs.commons;

import java.io.Serializable;

/**
 * Identifies a secured or stored object by its object type and its id.
 */
public class ObjectIdentity implements Serializable
{
   private static final long serialVersionUID = 1L;

   private long _objectType;
   private String _id;

   public ObjectIdentity()
   {
   }

   public ObjectIdentity(long objectType, String id)
   {
      _objectType = objectType;
      _id = id;
   }

   /**
    * Creates the identity of the specified object.
    *
    * @param identifiable the object.
    */
   public ObjectIdentity(Identifiable identifiable)
   {
      this(identifiable.getObjectType(), identifiable.getId());
   }

   public long getObjectType()
   {
      return _objectType;
   }

   public void setObjectType(long objectType)
   {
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

   @Override
   public boolean equals(Object that)
   {
      if (this == that) {
         return true;
      }
      if (!(that instanceof ObjectIdentity)) {
         return false;
      }
      ObjectIdentity oi = (ObjectIdentity) that;
      return (_objectType == oi._objectType) && ((_id == null) ? (oi._id == null) : _id.equals(oi._id));
   }

   @Override
   public int hashCode()
   {
      return (int) (_objectType ^ (_objectType >>> 32)) * 31 + ((_id == null) ? 0 : _id.hashCode());
   }

   @Override
   public String toString()
   {
      return _objectType + ":" + _id;
   }
}
