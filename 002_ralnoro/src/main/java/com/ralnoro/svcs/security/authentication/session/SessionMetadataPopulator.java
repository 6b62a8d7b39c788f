/*
 * Tags each authentication that has a primary credential with a new random UUID session
 * identifier. The identifier is stored as an authentication attribute and also passed to
 * SessionHolder. Any non-null credential is supported except HttpBasedServiceCredential.
 */
package com.ralnoro.svcs.security.authentication.session;

import com.ralnoro.framework.commons.holders.SessionHolder;

import java.util.UUID;

import org.apereo.cas.authentication.AuthenticationBuilder;
import org.apereo.cas.authentication.AuthenticationTransaction;
import org.apereo.cas.authentication.Credential;
import org.apereo.cas.authentication.credential.HttpBasedServiceCredential;
import org.apereo.cas.authentication.metadata.BaseAuthenticationMetaDataPopulator;

public class SessionMetadataPopulator extends BaseAuthenticationMetaDataPopulator {
    public static final String SAS_SESSION_IDENTIFIER = "SAS_SESSION_IDENTIFIER";


    public void populateAttributes(final AuthenticationBuilder builder, final AuthenticationTransaction transaction) {
        // When the transaction has no primary credential, no identifier is made and nothing is
        // added.
        transaction.getPrimaryCredential().ifPresent(c -> {
            String sessionId = UUID.randomUUID().toString();
            builder.addAttribute(SAS_SESSION_IDENTIFIER, sessionId);

            // The value recorded in the attribute is also handed to SessionHolder.
            SessionHolder.set(sessionId);
        });
    }

    public boolean supports(Credential credential) {
        // Null credentials and HttpBasedServiceCredential instances are rejected.
        return credential != null && !(credential instanceof HttpBasedServiceCredential);
    }
}
