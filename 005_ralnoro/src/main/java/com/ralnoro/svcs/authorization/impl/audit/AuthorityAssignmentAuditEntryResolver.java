package com.ralnoro.svcs.authorization.impl.audit;

/**
 * Names, for the audit service, the audit entries of the principal a role is assigned to or revoked from.
 */
public class AuthorityAssignmentAuditEntryResolver
{
}
