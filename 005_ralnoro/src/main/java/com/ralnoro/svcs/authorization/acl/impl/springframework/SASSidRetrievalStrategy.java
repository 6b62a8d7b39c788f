/*
 * Builds the list of security identities that Spring's ACL checks evaluate for an authenticated
 * user. The user's own principal identity comes first, followed by one group identity for each
 * group authority the user holds. Authorities of any other type add nothing to the list.
 */
package com.ralnoro.svcs.authorization.acl.impl.springframework;

import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.impl.AuthorizationPrincipalUtilities;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.acls.model.SidRetrievalStrategy;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

public class SASSidRetrievalStrategy implements SidRetrievalStrategy
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.security.acls.model.SidRetrievalStrategy#getSids(org.springframework.security.core.Authentication)
	 */
	@Override
	public List<Sid> getSids(final Authentication authentication)
	{
		// Assert.notNull throws IllegalArgumentException with this message when no Authentication
		// is supplied.
		Assert.notNull(authentication, "The Authentication object must not be null");
		final List<Sid> sids = new ArrayList<Sid>();
		// The principal's own identity is always the first entry, ahead of any group identities.
		sids.add(new PrincipalSid(authentication));

		for (final GrantedAuthority ga : authentication.getAuthorities())
		{
			if (ga instanceof GroupGrantedAuthority)
			{
				if (ga instanceof GroupGrantedAuthority)
				{
					final GroupGrantedAuthority groupGA = (GroupGrantedAuthority) ga;
					// The group name is wrapped as a Group-typed principal so the shared utility
					// can convert it to a Sid.
					final AuthorizationPrincipal groupPrincipal = new AuthorizationPrincipal(groupGA.getGroupName(),
							AuthorizationPrincipal.PrincipalType.Group);

					sids.add(AuthorizationPrincipalUtilities.sidForAuthorizationPrincipal(groupPrincipal));
				}

			}
		}

		return sids;
	}

}
