// Stand-in for the maker's audit service: the kinds of audited action.
package com.ralnoro.svcs.audit.client;

public enum AuditableAction
{
   CREATE,
   READ,
   UPDATE,
   DELETE,
   ADD,
   REMOVE,
   LOGIN,
   LOGOUT
}
