/*
 * A servlet filter, run once per request, that reads a settings group from the configuration
 * service and publishes its logon, logoff and timeout policies as request attributes for the pages
 * further down the chain. It also resolves a URL for logging back in, either from the application
 * registration named by the _sasapp parameter or from a logon URL parameter that is accepted only
 * when the services manager finds it. On paths ending in /logout with a configured logoff URL, it
 * wraps the request so the service parameter returns that URL. It adds an X-Frame-Options header
 * when one is configured and sets a text direction attribute before passing the possibly wrapped
 * request on. The configuration service and services manager arrive through setters and must be
 * set before the first request.
 */
package com.ralnoro.svcs.security.authentication.customization;

import com.ralnoro.svcs.config.client.ApplicationNotFoundException;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apereo.cas.services.ServicesManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

public class CustomizationFilter extends OncePerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(CustomizationFilter.class);

    /**
     * Source of both the settings read on each request and the application registrations used by
     * getLoginUrl.
     */
    private ConfigurationServiceInterface configService;

    private ServicesManager servicesManager;

    private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(CustomizationFilter.class);

    public static final String DIRECTIVE_PARAM = "_directive";

    public static final String LOCALE_PARAM = "_locale";


    @Autowired
    public void setConfigService(ConfigurationServiceInterface configService) {
        this.configService = configService;
    }

    @Autowired
    public void setServicesManager(ServicesManager servicesManager) {
        this.servicesManager = servicesManager;
    }

    /**
     * This method determines the URL that should be used when redirecting a user to
     * login from a third party URL.
     * <p>
     * <p>If the request carries a parameter called _sasapp, it is taken as the name of a
     * SAS Application, and the external URL of its registration in the configuration
     * service is returned.</p>
     * <p>
     * <p>Otherwise a parameter with the name "sas_svcs_logon_LogonUrl" may be used. Its
     * value is returned only if it matches a registered service.</p>
     *
     * @param request The HttpServletRequest from the customization filter
     * @return LoginUrl the @{code service} parameter value passed to the authorizer for login.
     * If no appropriate value can be determined, then a null value is returned.
     **/
    public String getLoginUrl(HttpServletRequest request) {
        // A present _sasapp parameter decides the branch even when its lookup fails; the logon URL
        // parameter is then never consulted, and the result is null.
        String appName = request.getParameter("_sasapp");
        if (null != appName) {
            try {
                ApplicationRegistration appRegistration = configService.getRegistration(appName);
                if (null == appRegistration) {
                    return null;
                }
                String appUrl = appRegistration.getExternalUrl();
                if (null == appUrl) {
                    return null;
                }
                return appUrl;
            } catch (ApplicationNotFoundException e) {
                // A missing application is logged and turned into null rather than an error, so
                // filtering still continues.
                logger.warn("Logon Manager is unable to determine the application URL: " + e.getMessage());
                return null;
            }
        } else {
            String logonUrl = request.getParameter("sas_svcs_logon_LogonUrl");
            if (null != logonUrl) {
                logger.debug("Verify the supplied logon URL: " + logonUrl);
                // The value is first tried with ".*" appended and then as given. A service
                // registered under the pattern form is found as well as one registered under the
                // exact text: for example, the value abc matches a service named abc.*.
                if (servicesManager.findServiceByName(logonUrl + ".*") != null ||
                        servicesManager.findServiceByName(logonUrl) != null) {
                    return logonUrl;
                } else {
                    // A value that matches nothing is only logged, and the method falls through to
                    // return null.
                    logger.warn("Supplied logon URL '" + logonUrl + "' does not match any existing whitelisted service.");
                }
            }
        }
        return null;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {

        // Held in its own variable because logout requests may replace it with a wrapper, so
        // everything below must use httpRequest rather than request.
        HttpServletRequest httpRequest = request;

        // add properties for using custom logon, logoff and timeout messages
        Properties props = configService.getSettings("Logon Manager 9.4");
        // Settings are fetched on every request, so a change in the configuration service applies
        // to the next request. A missing key takes the default shown, and any value other than
        // true, in any letter case, gives false.
        boolean displayLogonMessage = Boolean.parseBoolean(props.getProperty("Policy.DisplayCustomLogonMessage",
                "false"));
        boolean displayLogoffMessage = Boolean.parseBoolean(props.getProperty("Policy.DisplayCustomLogoffMessage",
                "false"));
        boolean logonFromLogoff = Boolean.parseBoolean(props.getProperty("Policy.AllowUserLoginFromWebLogoff",
                "false"));
        boolean displayLogoffSecurityMessage = Boolean.parseBoolean(props.getProperty("Policy.DisplayLogoffSecurityMessage",
                "true"));
        boolean displayTimeoutSecurityMessage = Boolean.parseBoolean(
                props.getProperty("Policy.DisplayTimeoutSecurityMessage", "true"));
        boolean displayCustomTimeoutMessage = Boolean.parseBoolean(props.getProperty("Policy.DisplayCustomTimeoutMessage",
                "false"));
        boolean logonFromTimeout = Boolean.parseBoolean(props.getProperty("Policy.AllowUserLoginFromWebTimeout",
                "true"));
        boolean logoffOnTimeout = Boolean.parseBoolean(props.getProperty("Policy.LogoffOnTimeout", "false"));

        String logonTitle = props.getProperty("Logon.Title");

        httpRequest.setAttribute("sas_svcs_logon_DisplayCustomLogonMessage", displayLogonMessage);
        httpRequest.setAttribute("sas_svcs_logon_DisplayCustomLogoffMessage", displayLogoffMessage);
        httpRequest.setAttribute("sas_svcs_logon_DisplayLogoffSecurityMessage", displayLogoffSecurityMessage);
        httpRequest.setAttribute("sas_svcs_logon_DisplayCustomTimeoutMessage", displayCustomTimeoutMessage);
        httpRequest.setAttribute("sas_svcs_logon_DisplayTimeoutSecurityMessage", displayTimeoutSecurityMessage);
        httpRequest.setAttribute("sas_svcs_logon_LogoffOnTimeout", logoffOnTimeout);

        // A title made only of whitespace is treated as absent, and no attribute is set.
        if (null != logonTitle && logonTitle.trim().length() > 0) {
            httpRequest.setAttribute("sas_svcs_logon_LogonTitle", logonTitle);
        }

        // The URL is published only if at least one login-again policy is on. With the defaults
        // (logoff false, timeout true), a resolved URL yields LogonUrl and LogonAgainFromTimeout
        // but not LogonAgain.
        String logonUrl = getLoginUrl(httpRequest);
        if ((logonFromLogoff || logonFromTimeout) && null != logonUrl) {
            httpRequest.setAttribute("sas_svcs_logon_LogonUrl", logonUrl);
            if (logonFromLogoff) {
                httpRequest.setAttribute("sas_svcs_logon_LogonAgain", logonFromLogoff);
            }
            if (logonFromTimeout) {
                httpRequest.setAttribute("sas_svcs_logon_LogonAgainFromTimeout", logonFromTimeout);
            }
        }

        String logoffUrl = props.getProperty("Logoff.Url");
        String path = httpRequest.getServletPath();
        // The servlet path is tested, not the full URI, so any path ending in /logout matches,
        // such as /logout itself or /x/logout.
        if (path.endsWith("/logout") && StringUtils.hasText(logoffUrl)) {
            final String url = logoffUrl;
            // Only getParameter is overridden, so getParameterValues and getParameterMap still
            // return what the client sent for service. The attributes set above stay reachable
            // because the wrapper delegates attribute access.
            httpRequest = new HttpServletRequestWrapper(httpRequest) {
                @Override
                public String getParameter(String name) {
                    if ("service".equals(name)) {
                        return url;
                    }
                    return super.getParameter(name);
                }
            };
        }

        // Add X-Frame-Options header if defined by administrator
        String xFrameOptions = props.getProperty("WebApp.XFrameOptions");
        // addHeader appends rather than replaces, and the configured text is sent unchanged.
        if (StringUtils.hasText(xFrameOptions)) {
            response.addHeader("X-Frame-Options", xFrameOptions);
        }

        /* Right-to-left is used only when the requested locale is right-to-left and the
           resolved message bundle is in the requested language. */

        Locale requestLocale = httpRequest.getLocale();
        // The bundle lookup may fall back to another locale when no messages file exists for the
        // requested one; comparing languages below detects that fallback.
        ResourceBundle bundle = ResourceBundle.getBundle("messages", requestLocale);
        Locale bundleLocale = bundle.getLocale();
        ComponentOrientation orientation = ComponentOrientation.getOrientation(requestLocale);

        // For example, an Arabic request whose messages resolve to an Arabic bundle gives rtl. The
        // same request falling back to a bundle in another language gives ltr, as does any
        // left-to-right locale.
        boolean rightToLeft = !orientation.isLeftToRight() && requestLocale.getLanguage().equals(bundleLocale.getLanguage());
        String dir = rightToLeft ? "rtl" : "ltr";

        httpRequest.setAttribute("direction", dir);

        // The possibly wrapped request goes down the chain, so later filters and the logout
        // handling see the overridden service parameter.
        chain.doFilter(httpRequest, response);
    }
}
