package com.ralnoro.svcs.authorization.acl.impl.springframework;

import java.util.List;

import org.springframework.security.acls.domain.AuditLogger;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.AccessControlEntry;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.acls.model.PermissionGrantingStrategy;
import org.springframework.security.acls.model.Sid;
import org.springframework.util.Assert;

public class SASPermissionGrantingStrategy implements PermissionGrantingStrategy
{

	/** The auditLogger used, will never be <code>null</code> */
	private final transient AuditLogger auditLogger;

	public SASPermissionGrantingStrategy(AuditLogger auditLogger)
	{
		Assert.notNull(auditLogger, "auditLogger cannot be null");
		this.auditLogger = auditLogger;
	}

	/**
	 * Determine if a granting strategy exists for the Acl for the requested Sids and permissions. 
	 * 
	 * Parent access control lists (ie. access control list inheritance) must be considered.
	 * 
	 * The overall goal is to return true if one or more principals are granted one or more permissions.
	 * This code returns TRUE if a given principal (not group) is granted a permission.
	 * A given principal may not be denied the permission. 
	 * This code also returns TRUE if the user is granted permission from at least one group SID and none of the ACLs for 
	 * the other group SIDs deny the permission.
	 * 
	 * After consideration of all the entries in the Acl, if none of the above statements holds true, revert to default behavior.
	 * 
	 * @param acl
	 * @param permissions
	 * @param sids
	 * @param administrativeMode
	 */
	@Override
	public boolean isGranted(final Acl acl, final List<Permission> permissions, final List<Sid> sids,
			final boolean administrativeMode) throws NotFoundException
	{
		final List<AccessControlEntry> aces = acl.getEntries();

		AccessControlEntry firstRejection = null;
		boolean granted = false;

		for (final Permission p : permissions)
		{
			for (final Sid sid : sids)
			{
				// Holding PRIV_OVERRIDE_PERMISSIONS as a SID grants at once, before any entry is
				// read, so even denials are ignored and nothing is audited.
				boolean overridePermissions = (sid instanceof GrantedAuthoritySid) && "PRIV_OVERRIDE_PERMISSIONS".equals(((GrantedAuthoritySid)sid).getGrantedAuthority());
				if (overridePermissions)
				{
					return true;
				}
				
				for (final AccessControlEntry ace : aces)
				{
					// see if we have a matching permission and sid in the ACL... of course this code only works for
					// unique permissions but it does not get us into checking for user v role or invalid granting.
					// we are only concerned about granting or denying a permission to someone, not imposing some domain rule
					// about applying the permission (i.e. 'can't grant read if the principal has write already' silliness)
					if ((ace.getPermission().getMask() == p.getMask()) && ace.getSid().equals(sid))
					{
						if (ace.isGranting()){
							if (!administrativeMode){
								auditLogger.logIfNeeded(true, ace);
							}
							// A grant to the principal itself wins at once, even over group
							// denials already recorded.
							if (sid instanceof PrincipalSid){
								return true;
							}
							else{
								// A group grant only counts if no denial turns up later; the break
								// means the first matching entry decides for this SID.
								granted = true;
								break;
							}
						}
						else{
							// Only the first denial is kept, and it is the one audited below.
							if (firstRejection == null){
								firstRejection = ace;
							}	
							break;
						}
					}
				}
			}
		}
		
		// at this point we are either granted or denied (and we want denied/negative to trump). 
		// continue intermediate ACLs on a condition.
		if (firstRejection != null){
			if (!administrativeMode){
				auditLogger.logIfNeeded(false, firstRejection);
			}
			return false;
		}
		else if (granted){
			return true;
		}
		else if (acl.isEntriesInheriting() && (acl.getParentAcl() != null))
		{
			// The parent ACL is consulted only when this ACL matched nothing for any permission
			// and SID.
			return acl.getParentAcl().isGranted(permissions, sids, false);
		}
		else
		{
			// No matching entry and no inheritable parent gives NotFoundException rather than
			// false, as the Spring ACL contract expects.
			throw new NotFoundException("Unable to locate a matching ACE for passed permissions and SIDs");
		}
	}

}
