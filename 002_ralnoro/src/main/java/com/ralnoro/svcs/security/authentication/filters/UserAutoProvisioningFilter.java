/*
 * Creates a user record in an identity service the first time an authenticated principal is seen,
 * then always passes the request on. doFilterInternal resolves the service base URL once under a
 * lock. It then checks for the user with userExists (a HEAD request). If the user is missing,
 * createUser POSTs a JSON user built from the principal name and the optional name and email
 * headers, and addGroupMember can then add the user to a group by following that group's "members"
 * link. Every REST call sends Basic credentials from getAuthHeaders. afterPropertiesSet must run
 * before the first request, because it validates and decodes the admin password and builds the
 * shared RestTemplate.
 */
package com.ralnoro.svcs.security.authentication.filters;

import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jasig.cas.client.util.CommonUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * A filter that will automatically create a user record for a user who has authenticated to the vAPP container. If
 * enabled, this filter needs to run *after* another filter that performs the authentication and attaches a
 * {@link Principal} to the request.
 */
public final class UserAutoProvisioningFilter extends OncePerRequestFilter {
    private static final Logger _logger = LogManager.getLogger(UserAutoProvisioningFilter.class);
    /**
     * Service name passed to the URL generator on the first authenticated request to find the
     * identity service base URL.
     */
    private final String WIP_IDENTITY_SERVICE = "Web Infra Platform Identity Services 9.4";

    private String adminUser = null;
    private String adminPassword = null;
    private String groupName = null;
    private String nameHeader = null;
    private String emailHeader = null;
    private UrlGeneratorInterface urlGenerator;

    /**
     * Base URL that every REST path such as /rest/users is appended to; the first authenticated
     * request overwrites it with the generated URL.
     */
    private String identityServiceUrl = null;
    private ClientHttpRequestFactory clientHttpRequestFactory = null;
    /**
     * Flag for double-checked initialisation; volatile so a thread that reads true also sees the
     * identityServiceUrl written before it.
     */
    volatile boolean isInitialized = false;
    final Object initLock = new Object();

    /**
     * Assigned only in afterPropertiesSet and shared by all requests, so it stays null until that
     * method has run.
     */
    RestTemplate restTemplate;

    /**
     * Optionally supply a different request factory instead of the default
     *
     * @param clientHttpRequestFactory A factory for request instances
     */
    public void setClientHttpRequestFactory(ClientHttpRequestFactory clientHttpRequestFactory) {
        this.clientHttpRequestFactory = clientHttpRequestFactory;
    }

    public String getAdminUser() {
        return adminUser;
    }

    /**
     * Set the username of an identity manager administrator.
     *
     * @param adminUser The name of a user with identity administration privileges
     */
    public void setAdminUser(String adminUser) {
        this.adminUser = adminUser;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    /**
     * Set the administrator password. This can be plain text or an encoded SAS password string.
     *
     * @param adminPassword The password of the administrator user
     */
    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Specify the name of an identities group. If specified, new users will be automatically added to this group.
     *
     * @param groupName The name of an identities group.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNameHeader() {
        return nameHeader;
    }

    /**
     * If the caller provides a full name for the user (i.e. first name + last name) in an HTTP header, it can be used by this filter.
     *
     * @param nameHeader The name of an HTTP header pointing to the user's full name
     */
    public void setNameHeader(String nameHeader) {
        this.nameHeader = nameHeader;
    }

    public String getEmailHeader() {
        return emailHeader;
    }

    /**
     * If the caller provides an email address for the user in an HTTP header, it can be used by this filter.
     *
     * @param emailHeader The name of an HTTP header pointing to the user's email address
     */
    public void setEmailHeader(String emailHeader) {
        this.emailHeader = emailHeader;
    }

    public void afterPropertiesSet() {
        // Either a fixed URL or a generator must be configured; assertTrue throws when both are
        // missing.
        CommonUtils.assertTrue(CommonUtils.isNotBlank(identityServiceUrl) || urlGenerator != null, "identityServiceUrl or urlGenerator must be set");
        CommonUtils.assertTrue(CommonUtils.isNotBlank(adminUser) && CommonUtils.isNotBlank(adminPassword),
                "adminUser and adminPassword must be set");
        // Decodes an encoded password once at startup, so getAuthHeaders always works with the
        // plain value; a decode failure aborts startup with a message naming only the user.
        if (SasPasswordString.isEncoded(adminPassword)) {
            try {
                adminPassword = SasPasswordString.decode(adminPassword);
            } catch (SasPasswordEncodingException ex) {
                throw new IllegalStateException("Unable to decode password for " + adminUser + ": " + ex.getMessage());
            }
        }
        // A factory given through setClientHttpRequestFactory takes effect only if it was set
        // before this method runs.
        if (clientHttpRequestFactory != null) {
            restTemplate = new RestTemplate(clientHttpRequestFactory);
        } else {
            restTemplate = new RestTemplate();
        }
    }

    @Override
    public synchronized void destroy() {
        // NOOP
    }

    public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
        this.urlGenerator = urlGenerator;
    }

    @Override
    public void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        // A request with no principal skips provisioning and goes straight to the chain, which is
        // why an authenticating filter must run earlier.
        Principal principal = request.getUserPrincipal();
        if (principal != null) {
            if (!isInitialized) {
                synchronized (initLock) {
                    if (!isInitialized) {
                        // Called with empty extra arguments; the result replaces any configured
                        // identityServiceUrl.
                        identityServiceUrl = urlGenerator.generateInternalUrl(WIP_IDENTITY_SERVICE, "", "");
                        _logger.debug("Identity service URL is " + identityServiceUrl);
                        isInitialized = true;
                    }
                }
            }
            try {
                // Runs on every authenticated request, so a known user still costs one HEAD round
                // trip each time.
                if (!userExists(principal.getName())) {
                    String displayName = null;
                    if (CommonUtils.isNotBlank(nameHeader)) {
                        // Headers are read only when their names are configured; an absent header
                        // gives null, and createUser then falls back to the username.
                        displayName = request.getHeader(nameHeader);
                    }
                    String emailAddress = null;
                    if (CommonUtils.isNotBlank(emailHeader)) {
                        emailAddress = request.getHeader(emailHeader);
                    }
                    createUser(principal.getName(), displayName, emailAddress);
                    // Group membership is added only right after creation, so existing users are
                    // never re-added; it runs even when createUser returned early on a JSON error.
                    if (CommonUtils.isNotBlank(groupName)) {
                        addGroupMember(principal.getName(), groupName);
                    }
                }
            } catch (HttpClientErrorException ex) {
                _logger.error(ex.getMessage());
                if (ex.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                    _logger.error("Try giving " + adminUser + " the user administration or unrestricted role");
                }
            }
        }
        filterChain.doFilter(request, response);
    }

    /*
     * Check if user record already exists in the identity manager
     */
    private boolean userExists(String username) throws HttpClientErrorException {
        try {
            // RestTemplate expands and URL-encodes {username} from the trailing argument.
            ResponseEntity<String> response = restTemplate.exchange(
                    identityServiceUrl + "/rest/users/{username}", HttpMethod.HEAD,
                    new HttpEntity<>("parameters", getAuthHeaders()), String.class, username);

            // Any status other than 200 that arrives without an exception counts as "does not
            // exist".
            if (response.getStatusCode() != HttpStatus.OK) {
                return false;
            }
            if (_logger.isDebugEnabled()) {
                _logger.debug("User '" + username + "' already exists");
            }
            return true;

        } catch (HttpClientErrorException ex) {
            // A 404 means the user is absent; any other client error is rethrown to
            // doFilterInternal's handler.
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                if (_logger.isDebugEnabled()) {
                    _logger.debug("User '" + username + "' does not exist");
                }
                return false;
            }
            throw ex;
        }
    }

    /*
     * Create the user record.
     */
    private void createUser(String username, String displayName, String emailAddress) {
        String postContent = null;
        try {
            JSONObject jUser = new JSONObject();
            jUser.put("description", "Auto-Provisioned User");
            // Falls back to the login name, so principal "jdoe" with no name header is stored with
            // name "jdoe".
            jUser.put("name", CommonUtils.isNotBlank(displayName) ? displayName : username);
            jUser.put("id", username);

            // Determine the external login Id
            JSONArray externalLoginIds = new JSONArray();
            // The username is the only external login id, matching the id field.
            externalLoginIds.put(username);
            jUser.put("externalLoginIds", externalLoginIds);

            // The email entry is added only when non-blank, as a single-element list labelled
            // primary.
            if (CommonUtils.isNotBlank(emailAddress)) {
                JSONObject jEmailAddress = new JSONObject();
                jEmailAddress.put("value", emailAddress);
                jEmailAddress.put("type", "custom");
                jEmailAddress.put("label", "primary");
                JSONArray jEmailAddresses = new JSONArray();
                jEmailAddresses.put(jEmailAddress);
                jUser.put("emailAddresses", jEmailAddresses);
            }
            postContent = jUser.toString();
        } catch (JSONException e) {
            _logger.error("JSONException creating JSON object: " + e.getMessage());
            // On a JSON build failure the POST is skipped and the failure is only logged.
            return;
        }

        // Send the request to create the user
        HttpHeaders headers = getAuthHeaders();
        // The user payload is sent with this vendor media type rather than plain JSON.
        headers.set("Content-Type", "application/vnd.sas.identity.user+json");
        HttpEntity<String> entity = new HttpEntity<>(postContent, headers);
        ResponseEntity<String> response = restTemplate.exchange(
                identityServiceUrl + "/rest/users", HttpMethod.POST, entity, String.class);

        // Only 200 is logged as success; any other status that reaches here is reported from the
        // body's errorCode and message, or from the status alone when the body is not JSON.
        if (response.getStatusCode() == HttpStatus.OK) {
            _logger.debug("Created new user " + username);
        } else {
            try {
                JSONObject error = new JSONObject(response.getBody());
                _logger.error("Attempt to create user '" + username + "' returned error code " + error.get("errorCode") + ": " + error.get("message"));
            } catch (JSONException ex) {
                _logger.error("Attempt to create user '" + username + "' returned HTTP status code " + response.getStatusCode());
            }
        }
    }

    /**
     * Fetches the group, finds the href of its "members" link, and POSTs a user member reference
     * to that href.
     */
    private void addGroupMember(String username, String groupName) {

        URI membersHref = null;
        HttpHeaders headers = getAuthHeaders();
        // This header object is reused for the later POST, so Authorization and Accept carry over
        // to it.
        headers.set("Accept", "application/json");
        HttpEntity<String> entity = new HttpEntity<>("parameters", headers);
        ResponseEntity<String> response = restTemplate.exchange(
                identityServiceUrl + "/rest/groups/{groupName}", HttpMethod.GET, entity, String.class, groupName);

        try {
            // A non-200 body is read as an error object; if it is not JSON, the JSONException
            // handler below logs the parse failure instead.
            if (response.getStatusCode() != HttpStatus.OK) {
                JSONObject error = new JSONObject(response.getBody());
                _logger.error("Attempt to get group '" + groupName + "' returned error code " + error.get("errorCode") + ": " + error.get("message"));
                return;
            }
            JSONObject group = new JSONObject(response.getBody());
            // getJSONArray throws JSONException when "links" is missing, which the catch below
            // logs before returning.
            JSONArray links = group.getJSONArray("links");
            if (links != null) {
                for (int i = 0; i < links.length(); i++) {
                    JSONObject link = links.getJSONObject(i);
                    // The first link whose rel is "members" wins, and its href is used as given,
                    // not resolved against identityServiceUrl.
                    if ("members".equals(link.get("rel"))) {
                        membersHref = new URI(link.getString("href"));
                        break;
                    }
                }
            }
        } catch (URISyntaxException use) {
            _logger.error("Invalid URI syntax for href: " + use.getMessage());
            return;
        } catch (JSONException je) {
            _logger.error("Unable to parse JSON from response: " + je.getMessage());
            return;
        }

        // Still null when the group has no "members" link, in which case only an error is logged.
        if (membersHref != null) {
            String postContent = null;
            try {
                JSONObject json = new JSONObject();
                json.put("id", username);
                json.put("type", "user");
                postContent = json.toString();
            } catch (JSONException e) {
                _logger.error("JSONException creating JSON object: " + e.getMessage());
                return;
            }

            // Sets the member-request media type on the same headers used for the GET.
            headers.set("Content-Type", "application/vnd.sas.identity.group.member.request+json");
            entity = new HttpEntity<>(postContent, headers);
            response = restTemplate.exchange(membersHref, HttpMethod.POST, entity, String.class);

            if (response.getStatusCode() == HttpStatus.OK) {
                _logger.debug("Added " + username + " to group " + groupName);
            } else {
                try {
                    JSONObject error = new JSONObject(response.getBody());
                    _logger.error("Attempt to add user '" + username + "' to group '" + groupName
                            + "' returned error code " + error.get("errorCode") + ": " + error.get("message"));
                } catch (JSONException ex) {
                    _logger.error("Attempt to add user '" + username + "' to group '" + groupName
                            + "' returned HTTP status code " + response.getStatusCode());
                }
            }
        } else {
            _logger.error("Could not locate href for the members relation of group " + groupName);
        }
    }

    private HttpHeaders getAuthHeaders() {
        // Builds a Basic Authorization value; for example, user "u" and password "p" give "u:p",
        // which encodes to "Basic dTpw".
        String auth = adminUser + ":" + adminPassword;
        byte[] encodedAuth;
        try {
            encodedAuth = Base64.encodeBase64(auth.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 support is required of every Java platform, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(ex.getMessage());
        }

        // Base64 output is pure ASCII, so decoding it with the platform default charset gives the
        // same text.
        String authHeader = "Basic " + new String(encodedAuth);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Authorization", authHeader);
        return headers;
    }
}
