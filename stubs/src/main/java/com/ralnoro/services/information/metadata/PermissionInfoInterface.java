// Stand-in for the metadata server platform client: the outcome of one permission for one identity.
package com.ralnoro.services.information.metadata;

public interface PermissionInfoInterface
{
   enum PermissionType { GRANT, DENY }

   String getPermission();

   PermissionType getPermissionType();
}
