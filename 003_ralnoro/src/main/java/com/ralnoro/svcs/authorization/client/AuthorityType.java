package com.ralnoro.svcs.authorization.client;

/**
 * The kinds of authority a principal can be granted.
 */
public enum AuthorityType
{
   /**
    * GroupGrantedAuthority always carries GROUP; TypedGrantedAuthority can carry any of these.
    */
   ROLE,
   PRIVILEGE,
   GROUP
}
