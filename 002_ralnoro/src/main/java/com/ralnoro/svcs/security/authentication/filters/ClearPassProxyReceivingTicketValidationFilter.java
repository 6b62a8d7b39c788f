/*
 * Wraps a ClearPassCas20ProxyReceivingTicketValidationFilter that is built on first use from
 * values given through setters, and passes every request to it. getFilter works out the server
 * URL, the service and, when a URL generator is present, a proxy callback URL. It supplies a
 * default ticket validator if none was injected, copies the optional settings across and
 * initialises the inner filter once. Setters called after the first request do not reach the
 * cached filter; destroy drops it so that the next request rebuilds it.
 */
package com.ralnoro.svcs.security.authentication.filters;

import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.security.authentication.clearpass.ClearPassCas20ProxyTicketValidator;
import com.ralnoro.svcs.security.authentication.filters.jasig.ClearPassCas20ProxyReceivingTicketValidationFilter;
import com.ralnoro.svcs.security.authentication.validation.jasig.HttpClientResponseRetriever;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jasig.cas.client.proxy.ProxyGrantingTicketStorage;
import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.validation.TicketValidator;

/**
 * Lazily builds a ClearPassCas20ProxyReceivingTicketValidationFilter from the configured
 * properties and delegates filtering to it.
 */
public final class ClearPassProxyReceivingTicketValidationFilter implements Filter
{
	private static final Logger _logger = LogManager.getLogger(ClearPassProxyReceivingTicketValidationFilter.class);

	private UrlGeneratorInterface _urlGenerator;

	private String _casServerUrlPrefix;

	private String _service;

	private String _serviceSuffix;

	/**
	 * Null until setEncodeServiceUrl is called, and while null getFilter leaves the inner filter's
	 * own default in place; _useSession behaves the same way.
	 */
	private Boolean _encodeServiceUrl;

	private Boolean _useSession;

	/**
	 * Starts as false rather than null, and the setter takes a primitive, so getFilter always
	 * forwards this value; _redirectAfterValidation works the same way.
	 */
	private Boolean _exceptionOnValidationFailure = false;

	private Boolean _redirectAfterValidation = false;

	private TicketValidator _ticketValidator;

	private int _millisBetweenCleanUps = 60000;

	private TimerTask _timerTask;

	private Timer _timer;

	private ProxyGrantingTicketStorage _proxyGrantingTicketStorage;

	private String _proxyReceptorUrl;

	private Filter _filter;

	/**
	 * Uses the same instance lock as getFilter; clearing _filter makes the next request build and
	 * initialise a fresh inner filter.
	 */
	@Override
	public synchronized void destroy()
	{
		if (_filter != null)
		{
			_logger.debug("destroying ticket validation filter");
			_filter.destroy();
			_filter = null;
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException,
			ServletException {

		// The inner filter is created here on the first request rather than when the container
		// starts.
		getFilter().doFilter(request, response, filterChain);
	}

	/**
	 * The container's init call does nothing here; configuration comes only through the setters,
	 * and the no-argument init below checks it.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/**
	 * Only checks the required settings and builds nothing: it needs a server URL prefix or a URL
	 * generator, and a service or a service suffix. CommonUtils.assertTrue raises an exception
	 * when a condition fails.
	 */
	public void init()
	{
		CommonUtils.assertTrue(
				CommonUtils.isNotBlank(this._casServerUrlPrefix) || this._urlGenerator != null,
				"casServerUrlPrefix or urlGenerator must be set");
		CommonUtils.assertTrue(
				CommonUtils.isNotBlank(this._service) || CommonUtils.isNotBlank(this._serviceSuffix),
				"service or serviceSuffix must be set");
	}

	public void setUrlGenerator(UrlGeneratorInterface urlGenerator)
	{
		_urlGenerator = urlGenerator;
	}

	public void setCasServerUrlPrefix(String casServerUrlPrefix)
	{
		_casServerUrlPrefix = casServerUrlPrefix;
	}

	public void setService(String service)
	{
		_service = service;
	}

	public void setServiceSuffix(String serviceSuffix)
	{
		_serviceSuffix = serviceSuffix;
	}

	public void setEncodeServiceUrl(boolean encodeServiceUrl)
	{
		_encodeServiceUrl = encodeServiceUrl;
	}

	public void setUseSession(boolean useSession)
	{
		_useSession = useSession;
	}

	public void setExceptionOnValidationFailure(boolean exceptionOnValidationFailure)
	{
		_exceptionOnValidationFailure = exceptionOnValidationFailure;
	}

	public void setRedirectAfterValidation(boolean redirectAfterValidation)
	{
		_redirectAfterValidation = redirectAfterValidation;
	}

	public void setTicketValidator(TicketValidator ticketValidator)
	{
		_ticketValidator = ticketValidator;
	}

	public void setMillisBetweenCleanUps(int millisBetweenCleanUps)
	{
		_millisBetweenCleanUps = millisBetweenCleanUps;
	}

	public void setTimerTask(TimerTask timerTask)
	{
		_timerTask = timerTask;
	}

	public void setTimer(Timer timer)
	{
		_timer = timer;
	}

	public void setProxyGrantingTicketStorage(
			ProxyGrantingTicketStorage proxyGrantingTicketStorage) {

		_proxyGrantingTicketStorage = proxyGrantingTicketStorage;
	}

	public void setProxyReceptorUrl(String proxyReceptorUrl)
	{
		_proxyReceptorUrl = proxyReceptorUrl;
	}

	protected void setFilter(Filter filter)
	{
		_filter = filter;
	}

	/**
	 * Synchronized so that concurrent first requests build only one inner filter; later calls
	 * return the cached instance.
	 */
	protected synchronized Filter getFilter()
	{
		if (_filter == null)
		{
			ClearPassCas20ProxyReceivingTicketValidationFilter filter =
					new ClearPassCas20ProxyReceivingTicketValidationFilter();

			// An explicit prefix takes precedence over the generator, which is asked for an
			// internal URL with empty extra arguments.
			String casUrl = _casServerUrlPrefix != null ?
					_casServerUrlPrefix :
					_urlGenerator.generateInternalUrl("Logon Manager 9.4", "", "");

			String proxyCallbackUrl = _urlGenerator != null ?
					_urlGenerator.generateInternalUrl("Web Infra Platform Services 9.4", "", "") :
					null;

			String service = _service != null ? _service : casUrl + _serviceSuffix;

			_logger.debug("creating ticket validation filter: casUrl="+casUrl+" service="+service);
			filter.setService(service);

			_logger.debug("creating ticket validation filter: millisBetweenCleanUps="+_millisBetweenCleanUps);
			filter.setMillisBetweenCleanUps(_millisBetweenCleanUps);

			TicketValidator ticketValidator = _ticketValidator;

			// Without an injected validator, the default one is built against casUrl, fetches
			// responses through HttpClientResponseRetriever and accepts any proxy chain.
			if (ticketValidator == null)
			{
				ClearPassCas20ProxyTicketValidator v = new ClearPassCas20ProxyTicketValidator(casUrl);
				v.setResponseRetriever(new HttpClientResponseRetriever());
				v.setAcceptAnyProxy(true);

				if (proxyCallbackUrl != null)
				{
					StringBuilder sb = new StringBuilder();
					sb.append(proxyCallbackUrl);
					if (!proxyCallbackUrl.endsWith("/"))
					{
						sb.append("/");
					}

					sb.append("login/cas/proxyreceptor");

					v.setProxyCallbackUrl(sb.toString());
				}
				ticketValidator = v;
			}

			_logger.debug("creating ticket validation filter: ticketValidator="+ticketValidator);
			filter.setTicketValidator(ticketValidator);

			// Each optional setting from here on is forwarded only when it is non-null, so the
			// inner filter otherwise keeps its defaults.
			if (_encodeServiceUrl != null)
			{
				_logger.debug("creating ticket validation filter: encodeServiceUrl="+_encodeServiceUrl);
				filter.setEncodeServiceUrl(_encodeServiceUrl);
			}

			if (_useSession != null)
			{
				_logger.debug("creating ticket validation filter: useSession="+_useSession);
				filter.setUseSession(_useSession);
			}

			if (_exceptionOnValidationFailure != null)
			{
				_logger.debug("creating ticket validation filter: exceptionOnValidationFailure="+_exceptionOnValidationFailure);
				filter.setExceptionOnValidationFailure(_exceptionOnValidationFailure);
			}

			if (_redirectAfterValidation != null)
			{
				_logger.debug("creating ticket validation filter: redirectAfterValidation="+_redirectAfterValidation);
				filter.setRedirectAfterValidation(_redirectAfterValidation);
			}

			if (_timerTask != null)
			{
				_logger.debug("creating ticket validation filter: timerTask="+_timerTask);
				filter.setTimerTask(_timerTask);
			}

			if (_timer != null)
			{
				_logger.debug("creating ticket validation filter: timer="+_timer);
				filter.setTimer(_timer);
			}

			if (_proxyGrantingTicketStorage != null)
			{
				_logger.debug("creating ticket validation filter: proxyGrantingTicketStorage="+_proxyGrantingTicketStorage);
				filter.setProxyGrantingTicketStorage(_proxyGrantingTicketStorage);
			}

			if (_proxyReceptorUrl != null)
			{
				_logger.debug("creating ticket validation filter: proxyReceptorUrl="+_proxyReceptorUrl);
				filter.setProxyReceptorUrl(_proxyReceptorUrl);
			}

			// The filter is initialised before it is stored, so if this throws, _filter stays null
			// and the next request tries the build again.
			filter.init();

			_filter = filter;
		}

		return _filter;
	}
}
