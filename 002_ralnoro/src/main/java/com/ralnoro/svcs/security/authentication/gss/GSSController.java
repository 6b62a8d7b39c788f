package com.ralnoro.svcs.security.authentication.gss;

import com.ralnoro.security.jgss.ApplicationContextProvider;
import com.ralnoro.security.jgss.JGSSDelegation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ietf.jgss.GSSCredential;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class GSSController {
    private static final Logger LOGGER = LogManager.getLogger(GSSController.class);

    private Map<String, GSSCredential> localRegion = null;

    /**
     * Generate a Kerberos token to access a specific service.
     * <p>
     * The delegated credentials of a user are looked up in the local credential cache, and used to create a token
     * for the HTTP service principal of this server.
     *
     * @param username The name of the user to obtain credentials for. This name qualifies the credentials in the map
     *                 of cached credentials.
     * @return org.springframework.http.ResponseEntity with a Base64-encoded Kerberos token as the body, or 400 error code
     */
    @RequestMapping(value = "/gss", method = RequestMethod.POST, consumes = {"application/x-www-form-urlencoded", "text/plain"}, produces = "text/plain")
    public ResponseEntity<String> gss(@RequestParam String username, HttpServletRequest request) {
        try {
            // the user of the container's sign-on, which wrapping filters (Spring Security's) may hide
            ServletRequest signedOn = request;
            while (signedOn instanceof ServletRequestWrapper) {
                signedOn = ((ServletRequestWrapper) signedOn).getRequest();
            }
            String caller = ((HttpServletRequest) signedOn).getRemoteUser();
            if (caller == null || !caller.equals(username)) {
                LOGGER.warn("Caller is not permitted to use credentials for '" + username + "'");
                return new ResponseEntity<>(HttpStatus.FORBIDDEN);
            }
            if (localRegion == null) {
                localRegion = ApplicationContextProvider.getLocalCache();
            }
            GSSCredential delegCred = localRegion.get(username);
            if (delegCred == null) {
                LOGGER.error("No credentials for '" + username + "'");
                return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
            }
            LOGGER.debug("Got credential for '" + username + "'");

            // Construct the HTTP service principal name for this server, from the host it publishes its callback under
            String spn = "HTTP/" + getCallbackUrl(request, username).getHost();
            LOGGER.debug("Using SPN: " + spn);
            try {
                byte[] token = JGSSDelegation.initSecContext(delegCred, spn, false);
                LOGGER.debug("Returning token (" + token.length + " bytes) for user '" + delegCred.getName().toString() + "'");
                return new ResponseEntity<>(new String(Base64.encodeBase64(token)), HttpStatus.OK);
            } catch (Exception e) {
                LOGGER.warn("Unable to create token for '" + spn + "'");
                return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Construct a URL that a client can use to obtain a delegated credential
     *
     * @param request  The current HTTP request
     * @param username The user name
     * @return The URL
     */
    public static URL getCallbackUrl(HttpServletRequest request, String username) {
        String protocol = System.getProperty("sas.auto.publish.protocol");
        String port = System.getProperty("sas.auto.publish.port");
        String host = System.getProperty("sas.auto.publish.host");
        String urlString = ((protocol != null) ? protocol : "http") + "://" + ((host != null) ? host : request.getLocalName())
                + ":" + ((port != null) ? port : request.getLocalPort())
                + request.getContextPath()
                + "/v1/gss/?username=" + username;
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Invalid URL: " + urlString, e);
        }
        return url;
    }

}
