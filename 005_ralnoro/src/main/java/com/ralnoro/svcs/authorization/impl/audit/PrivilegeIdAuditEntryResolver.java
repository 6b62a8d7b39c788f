package com.ralnoro.svcs.authorization.impl.audit;

/**
 * Names, for the audit service, the audit entries of the privilege taken from a role.
 */
public class PrivilegeIdAuditEntryResolver
{
}
