package com.ralnoro.dm.common.spring;

import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.Assert;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate that appends a CAS service ticket to each request URI, caching tickets per exact
 * URI string.
 */
public class CasRestTemplate extends RestTemplate 
{
	private static final String Q_TICKET = "?ticket=";
	private static final String AMP_TICKET = "&ticket=";
	private static final String DEFAULT_CHARSET_NAME = "UTF-8";
	private ICasRestTemplateCredentialsProvider _credsProvider;
	/**
	 * Static lock, so every instance serializes all requests, including the HTTP call itself,
	 * through one monitor.
	 */
	private static final Object LOCK = new Object();
	private AuthenticationClient _authClient;
	/**
	 * Plain HashMap; every access happens under LOCK. Keys are full URI strings, so differing
	 * query strings get separate tickets.
	 */
	private Map<String, String> _serviceTicketCache;

	//////////// Constructors ////////////
	
	public CasRestTemplate(ICasRestTemplateCredentialsProvider credsProvider)
	{
		// STRING MESSAGE CONVERTER IS IMPORTANT for CAS
		// If the rest service is expecting a string, the StringHttpMessageConverter
		// needs to come before other message converters because the Jaxb one - which
		// used with "<class>" - breaks the CAS authentication.
		//
		getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName(DEFAULT_CHARSET_NAME)));

		_credsProvider = credsProvider;
		_authClient = new AuthenticationClient(credsProvider.getSASLogonURL());
		_serviceTicketCache = new HashMap<String, String>();
	}
	
	//////////// Public methods ////////////

	@Override
	protected <T> T doExecute(URI uri, HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor)
	    throws RestClientException 
	{
		// retry=true allows one ticket refresh on a 401 or 403 response.
		return doExecuteInternal(uri, method, requestCallback, responseExtractor, true);
	}
	
	////////////  Private methods  ////////////

	private <T> T doExecuteInternal(URI uri, HttpMethod method, RequestCallback requestCallback, 
			                        ResponseExtractor<T> responseExtractor, boolean retry) throws RestClientException 
	{
		String restServiceUri = uri.toString();
		URI ticketedUri = uri;
		
		synchronized (LOCK) 
		{
			String ticket = _serviceTicketCache.get(restServiceUri);
			
			if (ticket != null)
			{
				logger.debug("Using cached service ticket for URI: " + restServiceUri);
			}
			else
			{
				logger.debug("Need to acquire service ticket for URI: " + restServiceUri);
				ticket = getServiceTicketFor(restServiceUri);
				_serviceTicketCache.put(restServiceUri, ticket);
			}

			String ticketedUriStr = restServiceUri + (restServiceUri.contains("?") ? AMP_TICKET : Q_TICKET) + ticket;
			try 
			{
				ticketedUri = new URI(ticketedUriStr);
			} 
			catch (URISyntaxException e) 
			{
				// This should never happen...
				
				logger.error("Couldn't instantiate a new ticketed URI from '" + 
				             ticketedUriStr + "'.  Falling back to the unticketed version: '" +
						     restServiceUri + "'.", e);
				
				// Fall back to the ticket-free version
				ticketedUri = uri;
			}
			
			logger.debug("Ticketed ReST URI: " + restServiceUri);

			try
			{
				// The request runs while LOCK is held, so a slow response blocks every other
				// caller.
				return super.doExecute(ticketedUri, method, requestCallback, responseExtractor);
			} 
			catch (RestClientException e) 
			{
				// There are a few different behaviors we exercise here.  Here's a quick synopsis:
				//
				//	  - If the HTTP return code indicated the cached ticket may no longer be valid,
				//      evict it from the cache and retry (once) with a fresh ticket
				//
				//    - Otherwise, just pass the exception on up the call chain
				
				logger.debug("Exception returned for URI: " + restServiceUri, e);
				
				if (retry && e instanceof HttpStatusCodeException)
				{
					// If we get a ReST exception that indicates the ticket is invalid or the 
					// user is no longer authorized, retry once with a fresh service ticket.
					
					HttpStatus status = ((HttpStatusCodeException) e).getStatusCode();
					
					// Only 401 and 403 evict the ticket; other status codes and non-HTTP failures
					// propagate unchanged.
					if (status == HttpStatus.UNAUTHORIZED || status == HttpStatus.FORBIDDEN)
					{
						logger.debug("Assuming cached ticket is invalid.  Retrying...");
						_serviceTicketCache.remove(restServiceUri);
						// Recursion with retry=false caps this at one extra attempt. The lock is
						// re-entrant, so the nested call does not deadlock.
						return doExecuteInternal(uri, method, requestCallback, responseExtractor, false);
					}
				}
				
				// Kick the exception up the stack
				
				throw e;
			}
		}
	}

	/**
	 * Returns the ticket already URL-encoded so it can be appended directly to a query string.
	 */
	private String getServiceTicketFor(String restServiceUri) 
	{
		String ticket;
		
		// cache miss - get a ticket
		
		try 
		{
			ticket = acquireServiceTicket(restServiceUri);
		} 
		catch (ResourceAccessException rae) 
		{
			// Check to see if we've got an expired TGT.  If we do, acquire a new one and try again.

			logger.debug("ResourceAccessException caught while acquiring ticket.", rae);
			logger.debug("This typically means the TicketGrantingTicket has expired, but was not handled in the normal way.  Clearing the cached TicketGrantingTicket and retrying.");

			// Clearing the granting ticket makes acquireServiceTicket log on again with the stored
			// credentials. A second ResourceAccessException is not caught.
			_authClient.setTicketGrantingTicket(null);
			ticket = acquireServiceTicket(restServiceUri);
		}
		
		try 
		{
			// If encoding fails, the raw unencoded ticket is returned.
			ticket = URLEncoder.encode(ticket, DEFAULT_CHARSET_NAME);
			logger.debug("Service ticket encoded");
		} 
		catch (UnsupportedEncodingException e) 
		{
			// This should never happen...
			
			logger.error("Couldn't URL-encode the service ticket for ReST service: " + 
			             restServiceUri, e);
		}
		return ticket;
	}

	private String acquireServiceTicket(String restServiceUri) 
	{
		// Logs on only when no granting ticket is held, so one logon serves many service tickets.
		if (_authClient.getTicketGrantingTicket() == null)
		{
			logger.debug("Attempting logon for user: " + _credsProvider.getUsername());			
			_authClient.logon(_credsProvider.getUsername(), _credsProvider.getPassword());
			logger.debug("Logon attempt successful");
		}
	
		logger.debug("TicketGrantingTicket present: " + (_authClient.getTicketGrantingTicket() != null));			
		logger.debug("Getting new service ticket for ReST: " + restServiceUri);
		
		String ticket = _authClient.acquireTicket(restServiceUri);
		
		logger.debug("Service ticket returned");

		// Throws IllegalArgumentException on a null or blank ticket, so nothing empty is cached.
		Assert.hasText(ticket, "Couldn't get a service ticket for ReST service: " + restServiceUri);
		
		return ticket;
	}
}
