/*
 * Sends an HTTP POST to a URL built either from substituted operands or from a named directive,
 * then stores the response status in an optional data object. doRun reads its script parameters
 * through getOperand and resolves theURL with createURL. createURL fills in the workflow
 * application's host for relative paths. The POST carries the URL's query plus either basic
 * credentials or a proxy ticket from createContextPassingKey. Failures and statuses above 299 are
 * logged and passed to sendMail. The instance fields theURL and workflowApp are shared, so
 * sendMail and createContextPassingKey rely on doRun having set theURL first.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.svcs.config.client.Application;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailAddress;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.StringUtils;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Implements the following business rule:
 * 
 * 
 * <pre>
 *  A WORKFLOW PROCESS
 *  Executes an HTTP POST of information defined by parameter values 
 *  supplied to this Policy.
 *  
 * </pre>
 * 
 * 
 */
public class HttpRequestPolicy extends AbstractPolicyActionImpl implements PolicyAction {
	/**
	 * Breaks lines in the admin mail body built by sendMail.
	 */
	private static final String SEPARATOR = System.getProperty("line.separator");
	/**
	 * Set by doRun and read by sendMail and createContextPassingKey; it may still be null when a
	 * failure is reported, hence the null checks in every message.
	 */
	private URL theURL = null;
	/**
	 * Cached on the first sendMail call; createURL also reassigns it when it needs the
	 * registration host.
	 */
	private Application workflowApp = null;

	public HttpRequestPolicy() {
		super(false);
	}

	@Override
	public void doRun() {

		LabelPath statusCodePath = null;
		// Stays 999 when no response is obtained, for example when the directive is missing or an
		// exception occurs before executeMethod; the finally block stores whatever value is left
		// here.
		int statusCode = 999;
		boolean encodeDataObjects = false;

		if (null == navigator)
			throw new PolicyExecutionException("NavigatorProxy was null");

		try {

			// Read without substitution encoding; only "true" in any case, after trimming, enables
			// it, so " TRUE " turns it on and "yes" does not. The flag affects only the URL and
			// parameter operands, not the credentials.
			String encode = StringUtils.trimToNull(getOperand("Encode Data Objects", true, false));
			if ("true".equalsIgnoreCase(encode))
				encodeDataObjects = true;

			String url = getOperand("HTTP URL", true, encodeDataObjects);
			String user = getOperand("HTTP User", true, false);
			String pwd = getOperand("HTTP Password", true, false);
			String directiveName = getOperand("Directive Name", true, false);
			String httpParameters = getOperand("HTTP Parameters", true, encodeDataObjects);
			// Get the status code data object
			String statusCodeStr = policy.getScriptParameter("HTTP Status Code");
			// An empty script parameter means no status data object is configured, so the finally
			// block writes nothing.
			if (statusCodeStr.length() > 0)
				statusCodePath = navigator.getParameterAsLabelPath("HTTP Status Code");

			// A non-blank URL operand wins over the directive name; the directive is consulted
			// only when the URL is blank.
			if (null != url && url.trim().length() > 0) {

				if (logger.isDebugEnabled()) {
					StringBuilder buf = new StringBuilder(100);
					buf.append("HttpRequestPolicy: Original url= ");
					buf.append(url);
					logger.debug(buf.toString());
				}
				if (null != httpParameters && httpParameters.trim().length() > 0) {
					StringBuilder uri = new StringBuilder(250);
					uri.append(url);
					if (uri.indexOf("?") == -1)
						uri.append('?');
					else if (httpParameters.length() > 0 && '&' == httpParameters.charAt(0)) {
						// parameters already start with a separator
					} else {
						uri.append('&');
					}
					uri.append(httpParameters);
					theURL = createURL(uri.toString());
				} else {
					theURL = createURL(url);
				}

			} else if (null != directiveName && directiveName.trim().length() > 0) {

				// An unknown directive is logged and the method returns without posting; the
				// finally block still records 999.
				Directive directive = directiveService.findDirective(directiveName, null);
				if (null == directive) {
					StringBuilder buf = new StringBuilder(100);
					buf.append("Directive, '");
					buf.append(directiveName);
					buf.append("', not found in HttpRequestPolicy defined on process, '");
					buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
					logger.error(buf.toString());
					return;
				}
				if (logger.isDebugEnabled()) {
					StringBuilder buf = new StringBuilder(100);
					buf.append("HttpRequestPolicy: Directive name is ");
					buf.append(directiveName);
					logger.debug(buf.toString());
				}

				// Check for ref type and dereference
				String directiveType = directive.getType();
				// Follows chains of "ref" directives through getActual until it reaches a
				// directive of another type.
				if ("ref".equals(directiveType)) {
					while ("ref".equals(directiveType)) {
						directive = directiveService.findDirective(directive.getActual(), null);
						directiveType = directive.getType();
					}
					directiveType = directive.getType();
				}

				// Build the URL to the directive
				StringBuilder uri = new StringBuilder(100);
				// A "url" directive is the registered application's base URL plus the directive's
				// URI, and an "href" directive is used as is. Any other type leaves the builder
				// empty, so new URL("") throws and the catch block handles it.
				if ("url".equals(directiveType)) {
					ApplicationRegistration appReg = configurationService.getRegistration(directive.getAppName());
					uri.append(appReg.getUrl());
					uri.append(directive.getUri());
				} else if ("href".equals(directiveType)) {
					uri.append(directive.getHref());
				}

				URL tmpURL = new URL(uri.toString());
				String path = tmpURL.getPath();
				if (null != path) {
					path = URIUtil.encodePath(path);
				}
				String query = tmpURL.getQuery();
				if (null != query) {
					query = URIUtil.encodeQuery(query);
				}
				uri = new StringBuilder(250);
				uri.append(tmpURL.getProtocol());
				uri.append("://");
				uri.append(tmpURL.getHost());
				uri.append(':');
				uri.append(tmpURL.getPort());
				if (null != path) {
					uri.append(path);
				}
				if (null != query) {
					uri.append('?');
					uri.append(query);
				}
				if (null != httpParameters && httpParameters.trim().length() > 0) {
					uri.append(url);
					if (uri.indexOf("?") == -1)
						uri.append('?');
					else
						uri.append('&');
					uri.append(httpParameters);
				}
				theURL = createURL(uri.toString());
			}

			if (logger.isDebugEnabled()) {
				StringBuilder buf = new StringBuilder(100);
				buf.append("HttpRequestPolicy: Resolved url= ");
				buf.append(theURL.toExternalForm());
				logger.debug(buf.toString());
			}

			String sessionContextKey = "";

			// A fresh client is created on each run, so no connection or credential state carries
			// over between runs.
			HttpClient client = new HttpClient();

			HostConfiguration hostConfig = client.getHostConfiguration();
			hostConfig.setHost(theURL.getHost(), theURL.getPort(), theURL.getProtocol());

			// Credentials apply to this host and port for any realm; without a user, a proxy
			// ticket key is appended to the query instead.
			if (null != user && user.length() > 0) {
				client.getState().setCredentials(
						new AuthScope(theURL.getHost(), theURL.getPort(), null),
						new UsernamePasswordCredentials(user, pwd));
				client.setHostConfiguration(hostConfig);
			} else {

				// Create a session context passing key
				sessionContextKey = createContextPassingKey();
			}

			// The data travels in the query string of the POST, not in a request body; PostMethod
			// gets only the path because the host configuration supplies host, port and protocol.
			String query = theURL.getQuery();
			StringBuilder qBuf = new StringBuilder(100);

			qBuf.append(null == query ? "" : query);
			if (logger.isDebugEnabled()) {
				StringBuilder logBuf = new StringBuilder(100);
				logBuf.append("HttpRequestPolicy: Query string = ");
				logBuf.append(qBuf.toString());
				logger.debug(logBuf.toString());
			}
			// The session key is appended after the debug log, so the ticket is not written to the
			// log.
			qBuf.append(sessionContextKey);

			PostMethod post = new PostMethod(theURL.getPath());
			post.setQueryString(qBuf.toString()); // Set the query string
													// on the POST
													// request

			statusCode = client.executeMethod(post);

			// Any status of 300 or more, redirects included, is treated as a failure, but it only
			// produces a warning and mail; the run itself does not fail.
			if (statusCode > 299) {
				StringBuilder buf = new StringBuilder(100);
				buf.append("HTPP POST exit code= ");
				buf.append(statusCode);
				buf.append(" for URL=");
				buf.append(theURL.toExternalForm());
				buf.append(" within workflow process, '");
				buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
				buf.append('\'');
				logger.warn(buf.toString());
				sendMail(statusCode, null);
			} else if (logger.isDebugEnabled()) {
				StringBuilder buf = new StringBuilder(100);
				buf.append("HTPP POST exit code= ");
				buf.append(statusCode);
				buf.append(" for URL=");
				buf.append(theURL.toExternalForm());
				buf.append(" within workflow process, '");
				buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
				buf.append('\'');
				logger.debug(buf.toString());
			}

		} catch (Exception err) {
			// Every exception from the steps above ends here and is reported by log and mail;
			// statusCode is either the real response or still 999.
			StringBuilder buf = new StringBuilder(100);
			buf.append("Failure encountered in HttpRequestPolicy defined on process, '");
			buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
			buf.append("', using URL=");
			buf.append(null != theURL ? theURL.toExternalForm() : "");
			logger.error(buf.toString(), err);
			sendMail(statusCode, err.getMessage());
		} finally {
			// Runs on success, failure and early return alike; a failure to store the code is only
			// logged.
			if (null != statusCodePath) {
				try {
					navigator.setOperandValue(statusCodePath, new BigDecimal("" + statusCode));
				} catch (Exception e) {
					StringBuilder buf = new StringBuilder(200);
					buf.append("Unable to set status code data object, '");
					buf.append(statusCodePath);
					buf.append("', in HttpRequestPolicy with URL=");
					buf.append(null != theURL ? theURL.toExternalForm() : "");
					buf.append(", defined on process, '");
					buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
					buf.append("'.");
					logger.error(buf.toString(), e);
				}
			}
		}
	}

	/**
	 * Mails the admin list only when the application setting "Workflow.SendAdminMail" is "true" in
	 * any case. Recipients come from a comma-separated setting, so "a@x,b@y" yields two addresses.
	 * A missing list, or one with no tokens such as ",,", sends nothing.
	 */
	private void sendMail(int statusCode, String exceptionMsg) {
		if (null == workflowApp) {
			workflowApp = configurationService.getApplication(WorkflowServiceUtil.getApplicationName());
		}
		String sendMail = workflowApp.getSettings().getProperty("Workflow.SendAdminMail");
		if ("true".equalsIgnoreCase(sendMail)) {
			Mail mail = new Mail();
			String toAddr = workflowApp.getSettings().getProperty("Email.AdminEmailAddress");
			if (null == toAddr || 0 == toAddr.length())
				return;
			StringTokenizer tk = new StringTokenizer(toAddr, ",");
			int numAddrs = tk.countTokens();
			if (0 == numAddrs)
				return;
			MailAddress[] addrs = new MailAddress[numAddrs];
			int i = 0;
			while (tk.hasMoreTokens())
				addrs[i++] = new MailAddress(tk.nextToken(), null);
			mail.setToAddresses(addrs);
			String fromAddr = workflowApp.getSettings().getProperty("Email.DefaultFrom");
			// The sender is optional; without a default From setting, none is set on the mail.
			if (null != fromAddr)
				mail.setFromAddress(new MailAddress(fromAddr, null));
			mail.setSubject("SAS Workflow HttpRequestPolicy Failure");
			StringBuilder buf = new StringBuilder(200);
			buf.append("A failure was encountered in the HttpRequestPolicy defined on process, '");
			buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
			buf.append("'.  ");
			buf.append(SEPARATOR);
			buf.append("The URL is ");
			buf.append(null != theURL ? theURL.toExternalForm() : "");
			buf.append(". ");
			buf.append(SEPARATOR);
			buf.append("The HTTP POST Status Code is ");
			buf.append(statusCode);
			buf.append('.');
			buf.append(SEPARATOR);
			// Absent for HTTP status failures, which call this with null.
			if (null != exceptionMsg) {
				buf.append("Error message is:  ");
				buf.append(exceptionMsg);
			}
			mail.setTextMessage(buf.toString());
			WorkflowServiceUtil.getMailService().send(mail);
		}
	}

	/**
	 * Escapes spaces, carets and pipes first, so "/run report" becomes "/run%20report". A string
	 * that does not parse as an absolute URL, or parses with an empty host, takes protocol, host
	 * and port from the workflow application's registration; for example "/app/x?a=1" becomes
	 * "<protocol>://<host>:<port>/app/x?a=1". A null input returns null.
	 */
	private URL createURL(String strUrl) throws MalformedURLException {
		URL url = null;
		if (null == strUrl)
			return url;
		strUrl = strUrl.replace(" ", "%20").replace("^", "%5E").replace("|", "%7C");
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			// Assume the exception was the result of the url being relative
			if (logger.isDebugEnabled()) {
				StringBuilder buf = new StringBuilder(100);
				buf.append("URL data object assumed to be relative path due to error: ");
				buf.append(e.getMessage());
				logger.debug(buf.toString());
			}
		}
		if (null == url || 0 == url.getHost().length()) {
			if (logger.isDebugEnabled())
				logger.debug("HTTPRequestPolicy: using workflow application host and port.");
			workflowApp = configurationService.getApplication(WorkflowServiceUtil.getApplicationName());
			ApplicationRegistration registration = workflowApp.getRegistration();
			if (null == url) {
				url = new URL(registration.getProtocol(), registration.getHost(), registration.getPort(), strUrl);
			} else {
				// getFile keeps both the path and the query of the host-less URL.
				url = new URL(registration.getProtocol(), registration.getHost(), registration.getPort(), url.getFile());
			}
		}
		return url;
	}

	/**
	 * Returns the raw script parameter, or the parameter with data object references replaced when
	 * doSubstitution is set. A substitution failure is logged through the navigator, and the raw
	 * unsubstituted value is returned. encodeSubstitutedValues asks the substitutor to encode the
	 * values it inserts.
	 */
	private String getOperand(String name, boolean doSubstitution, boolean encodeSubstitutedValues) {
		String value = policy.getScriptParameter(name);
		if (doSubstitution) {
			OperandSubstitutor sub = new OperandSubstitutor(navigator, value);
			sub.encodeDataObjects(encodeSubstitutedValues);
			if (!sub.replaceOperands()) {
				StringBuilder buf = new StringBuilder(100);
				buf.append("Error substituting ");
				buf.append(name);
				buf.append(" data object: ");
				buf.append(value);
				buf.append(" from within policy, defined on process, '");
				buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
				buf.append("'.");
				navigator.logError(buf.toString());
			} else {
				value = sub.getReplacedString();
			}
		}
		return value;
	}

	/**
	 * Returns an empty string unless the security context holds an authentication. The
	 * authentication is cast to a CAS token, and a proxy ticket is requested for the full URL. A
	 * ticket is returned as "&ticket=<URL-encoded ticket>", whose leading '&' joins it to any
	 * existing query. An encoding failure is mailed with status 0, and the key stays empty.
	 */
	private String createContextPassingKey() {
		StringBuilder sb = new StringBuilder(100);
		SecurityContext securityContext = SecurityContextHolder.getContext();
		if (null != securityContext && null != securityContext.getAuthentication()) {
			String urlStr = theURL.toString();

			// Get a proxy ticket
			CasAuthenticationToken token = (CasAuthenticationToken) securityContext.getAuthentication();
			String proxyTicket = token.getAssertion().getPrincipal().getProxyTicketFor(urlStr);

			if (null != proxyTicket && proxyTicket.length() > 0) {
				try {
					sb.append('&').append("ticket=").append(URLEncoder.encode(proxyTicket, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					StringBuilder buf = new StringBuilder(100);
					buf.append("Failure encountered in HttpRequestPolicy defined on process, '");
					buf.append(null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel());
					buf.append("', using URL=");
					buf.append(theURL.toExternalForm());
					logger.error(buf.toString(), e);
					sendMail(0, e.getMessage());
				}
			}
		}
		return sb.toString();
	}
}
