// Stand-in for the maker's services client library: a content object kept inside another one.
package com.ralnoro.svcs.common.client;

import com.ralnoro.svcs.commons.ObjectIdentity;

public interface Embeddable
{
   /**
    * @return the identity of the object that holds this one.
    */
   ObjectIdentity getParentId();
}
