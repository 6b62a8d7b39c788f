/*
 * Adds an attribute named SAS_DIRECT_AUTHENTICATION to each authentication, holding the primary
 * credential's isAuthClientRequest flag. populateAttributes casts that credential to
 * SasCredentials, matching the only type supports accepts, and adds nothing when there is no
 * primary credential.
 */
package com.ralnoro.svcs.security.authentication.direct;

import com.ralnoro.svcs.security.authentication.tickets.SasCredentials;

import org.apereo.cas.authentication.AuthenticationBuilder;
import org.apereo.cas.authentication.AuthenticationTransaction;
import org.apereo.cas.authentication.Credential;
import org.apereo.cas.authentication.metadata.BaseAuthenticationMetaDataPopulator;

/**
 * Adds an attribute to the authentication recording whether the credentials came from an auth client request.
 */
public class DirectAuthenticationMetadataPopulator extends BaseAuthenticationMetaDataPopulator
{
	private static final String SAS_DIRECT_AUTHENTICATION = "SAS_DIRECT_AUTHENTICATION";

	@Override
	public void populateAttributes(AuthenticationBuilder builder, AuthenticationTransaction transaction)
	{
		transaction.getPrimaryCredential().ifPresent(c -> builder.addAttribute(SAS_DIRECT_AUTHENTICATION,
									SasCredentials.class.cast(c).isAuthClientRequest()));
	}

	@Override
	public boolean supports(Credential credential)
	{
		// A null credential fails instanceof, so it is reported as unsupported.
		return credential instanceof SasCredentials;
	}
}
