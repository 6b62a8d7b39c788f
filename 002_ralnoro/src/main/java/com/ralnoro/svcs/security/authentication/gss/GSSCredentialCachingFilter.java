package com.ralnoro.svcs.security.authentication.gss;

import com.ralnoro.framework.commons.holders.RemoteUserHolder;
import com.ralnoro.services.security.login.OMIServerPrincipal;
import com.ralnoro.svcs.authentication.vfabrictcsvr.VfabricTCSvrSubjectProvider;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosTicket;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;

/**
 * Preserve any delegated credentials sent from the authentication client, in a cache local to this container, and publish a
 * callback URL for obtaining them in a cache shared with other containers. This is only done if the delegated credential
 * contains a TGT.
 */
public class GSSCredentialCachingFilter implements Filter {
    private static final Logger _logger = LogManager.getLogger(GSSCredentialCachingFilter.class);
    private Map<String, GSSCredential> localRegion;
    private Map<String, URL> replicatedRegion;
    /**
     * Evaluated once at class load. On an IBM JRE, isTgt skips inspection and always returns true.
     */
    private static final boolean IS_IBM_JAVA = System.getProperty("java.vendor").contains("IBM");

    @Override
    public void destroy() {
    }

    /**
     * Supply data containers to cache any GSSCredential objects provided during the authentication process.
     *
     * @param localCache      A cache local to this JVM.
     * @param replicatedCache A map shared with other JVMs, holding callback URLs used to obtain delegated credentials.
     */
    public GSSCredentialCachingFilter(Map<String, GSSCredential> localCache, Map<String, URL> replicatedCache) {
        // The caller owns both maps. This filter only adds entries to them and never removes any.
        this.localRegion = localCache;
        this.replicatedRegion = replicatedCache;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse response, FilterChain filterChain) throws IOException,
            ServletException {
        String remoteUser = ((HttpServletRequest) servletRequest).getRemoteUser();
        // The container realm supplies the delegated credential under this attribute. Without one
        // the request passes through untouched.
        GSSCredential delegCred = (GSSCredential) servletRequest.getAttribute("org.apache.catalina.realm.GSS_CREDENTIAL");
        if (delegCred != null) {
            _logger.info("Received delegated credentials for " + remoteUser);
            String username = getUsername(remoteUser);
            // "unknown" as the resolved name means no usable principal, and such credentials are
            // never cached.
            if (username.equals("unknown")) {
                _logger.warn("OMI principal is unknown for " + remoteUser + ", credentials will not be cached");
            } else if (isTgt(delegCred)) {
                // Save the credential in the local region of this container
                localRegion.put(username, delegCred);
                _logger.debug("Saved credentials for " + remoteUser + " in local cache");

                try {
                    // The lifetime is only logged. Nothing here expires the cached entry.
                    int lifetime = delegCred.getRemainingLifetime();
                    _logger.debug("Credentials for " + remoteUser + " have remaining lifetime of " + lifetime + " secs");
                } catch (GSSException e) {
                    _logger.warn("Could not get remaining lifetime from credentials", e);
                }

                // Cache the REST endpoint the user can be contacted at to get a service ticket later.
                URL callbackUrl = GSSController.getCallbackUrl((HttpServletRequest) servletRequest, username);

                // The replicated map holds, under the same key as localRegion, a URL back to this
                // container's /v1/gss endpoint, which GSSController answers from localRegion.
                replicatedRegion.put(username, new URL(callbackUrl.toString()));
                _logger.debug("Cached URL endpoint to obtain delegated credentials for " + remoteUser + ": " + callbackUrl);
            }
        }
        // The chain always continues, whether or not anything was cached.
        filterChain.doFilter(servletRequest, response);
    }

    /**
     * Determine whether a delegated credential provided by the GSS API contains a ticket-granting ticket. On an IBM JRE
     * this is assumed to be the case.
     *
     * @param delegCred The delegated credential provided by the GSS API
     * @return true if the credential can be saved
     */
    private boolean isTgt(GSSCredential delegCred) {
        // Off IBM, GSSUtil.createSubject builds a Subject from the credential. Any KerberosTicket
        // among its private credentials counts as present. Any reflection or invocation failure,
        // including the class being absent, yields false.
        if (IS_IBM_JAVA) {
            _logger.debug("Assuming delegated credential provided by GSS API contains the TGT on IBM JRE");
            return true;
        }
        try {
            // GSSUtil is loaded by reflection
            Class<?> gssUtil = Class.forName("com.sun.security.jgss.GSSUtil");
            Method createSubject = gssUtil.getMethod("createSubject", GSSName.class, GSSCredential.class);
            Subject subject = (Subject) createSubject.invoke(null, null, delegCred);
            if (subject.getPrivateCredentials(KerberosTicket.class).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            _logger.warn("Unable to determine if delegated credential provided by GSS API contains the TGT", e);
        }
        _logger.debug("Delegated credentials provided by GSS API do not appear to contain the TGT");
        return false;
    }

    /*
     * Find the OMI Server Principal name in the user's Subject, falling back to the remote user if there is none.
     */
    private String getUsername(String remoteUser) {
        // Set the ThreadLocal remote user to be accessed by VfabricTCSvrSubjectProvider
        RemoteUserHolder.set(remoteUser);
        // RemoteUserHolder must be set before getSubject, because the provider reads the
        // thread-local remote user. The first OMIServerPrincipal found wins.
        VfabricTCSvrSubjectProvider subjectProvider = new VfabricTCSvrSubjectProvider();
        Subject subject = subjectProvider.getSubject();
        if (subject != null) {
            for (Principal principal : subject.getPrincipals()) {
                if (principal instanceof OMIServerPrincipal) {
                    _logger.debug("Using OMIServerPrincipal '" + principal.getName() + "'");
                    return principal.getName();
                }
            }
        }
        _logger.debug("Could not find OMIServerPrincipal, reverting to remote user '" + remoteUser + "'");
        return remoteUser;
    }


}
