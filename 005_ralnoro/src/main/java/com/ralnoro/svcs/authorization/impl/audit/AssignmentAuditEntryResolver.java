package com.ralnoro.svcs.authorization.impl.audit;

/**
 * Names, for the audit service, the audit entries of the privileges a role is given when it is created or updated.
 */
public class AssignmentAuditEntryResolver
{
}
