// Stands in for the maker's Kerberos delegation library: starts a GSS (Kerberos) security context with a delegated
// credential, through the JDK's GSS-API.
package com.ralnoro.security.jgss;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public final class JGSSDelegation {
    private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2";

    private JGSSDelegation() {
    }

    /**
     * @param credential the user's delegated credential.
     * @param spn        the service principal, such as HTTP/host.
     * @param delegate   whether the service may in turn delegate the credential.
     * @return the initial token for the service.
     */
    public static byte[] initSecContext(GSSCredential credential, String spn, boolean delegate) throws GSSException {
        GSSManager manager = GSSManager.getInstance();
        GSSName service = manager.createName(spn.replace('/', '@'), GSSName.NT_HOSTBASED_SERVICE);
        GSSContext context = manager.createContext(service, new Oid(KRB5_MECHANISM), credential, GSSContext.DEFAULT_LIFETIME);
        try {
            context.requestCredDeleg(delegate);
            return context.initSecContext(new byte[0], 0, 0);
        } finally {
            context.dispose();
        }
    }
}
