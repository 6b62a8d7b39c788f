package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.framework.annotation.services.ServerEnvironment;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.svcs.authentication.client.CloneFailureException;
import com.ralnoro.svcs.authentication.client.CloneService;
import com.ralnoro.svcs.authentication.client.ReconnectService;
import com.ralnoro.svcs.authentication.helper.PasswordRecoveryUtil;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.LogonFailureException;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * This is the implementation of {@link CloneService} and {@link ReconnectService}.
 * </p><p>
 * The clone service is used to log on the current user in a new session,
 * recycling their credentials.  For example, with a normal ST-based session where
 * the original caller uses username 'fred' and password 'dino', a call to cloneSession
 * would return a TGT for the same user (probably with a different handle/key) and
 * the recipient could then proceed to obtain other service tickets using that TGT.
 * </p><p>
 * The reconnect service is to restore identity; that is, to take a TGT identifier and
 * restore the linked principal into the session.  If UUID can be reduced to anything
 * it can be reconnected.
 * </p>
 * 
 * @see {@link CloneService}
 * @see {@link ReconnectService}
 */
@Publishable
@Service
@ServerEnvironment
public class CloneServiceImpl implements CloneService,ReconnectService
{
	/**
	 * Instance logger
	 */
	private static final Logger logger = Logger.getLogger(CloneServiceImpl.class);
	
	/**
	 * Local cache of already computed CAS URL
	 */
	private String                casUrl = null;
	/**
	 * These three collaborators are injected through the setters below and stay null until wiring
	 * completes.
	 */
	private PasswordRecoveryUtil  passwordRecoveryUtil = null;
	private UrlGeneratorInterface urlGenerator = null;
	private SpringSecurityContextFactory ctxFactory = null;
	/**
	 * This default is used when no AuthenticationTrustResolver bean is present, because its setter
	 * is not required.
	 */
	private AuthenticationTrustResolver trustResolver = 
	        new AuthenticationTrustResolverImpl();

	//=========================================================================
	// METHOD : cloneCurrentSession()
	//=========================================================================
	/**
	 * This is the simplest form of method to take a current session as defined
	 * by the current user and clone their session. 
	 * </p><p>
	 * The internal implementation is simple; for now it simply observes the contents of
	 * the current security context holder. If a CAS handle can be found it is reduced
	 * to a username and password credential pair. With this the CAS logon
	 * {@link AuthenticationClient#logon(String, String, boolean)} method is called
	 * to produce a fresh TGT.
	 * 
	 * @return The TGT which can then be resolved into service tickets
	 * @throws CloneFailureException If the session cannot be reconstituted
	 * 
	 */
	@PreAuthorize("isAuthenticated()")
	public String cloneCurrentSession () throws CloneFailureException
	{
		if (logger.isDebugEnabled())
			logger.debug("Attempting to clone current session");
		
		// This reads the calling thread's context. @PreAuthorize makes sure only an authenticated
		// caller gets this far.
		final PasswordCredential credential =
			passwordRecoveryUtil.recoverUserNameAndPassword(
					SecurityContextHolder.getContext());
		
		// When no credential is recovered, this returns null instead of throwing
		// CloneFailureException, so callers must check the result for null.
		if (null == credential)
		{
			logger.warn("Could not recover credential for current user");
			return null;
		}
		
		if (logger.isDebugEnabled())
			logger.debug("Recovered credential for user " +
					credential.getUserName());
		
		// This local variable hides the field. It goes through the synchronized getter so the URL
		// is computed only once.
		final String casUrl = getCasUrl();
		if (logger.isDebugEnabled())
			logger.debug("Attempting logon to " + casUrl + " while cloning " +
					"session for user " + credential.getUserName());
	
		// A new client is created on every call, so the TGT it holds belongs only to this clone
		// and is never shared between callers.
		AuthenticationClient          client  =
			new AuthenticationClient(casUrl);
		try
		{
			client.logon(credential.getUserName(),
					credential.getPassword(),false);
		}
		catch (final LogonFailureException e)
		{
			final String message = "Failed to log on user " +
				credential.getUserName() + " while cloning current session";
			
			logger.error(message, e);
			CloneFailureException.CloneFailureReason reason = null;
			// Only these three statuses get a specific reason. Every other status is reported as
			// Unknown, and the original exception is kept as the cause.
			switch (e.getStatus())
			{
			case BAD_REQUEST: reason =
				CloneFailureException.CloneFailureReason.InvalidCredentials;
				break;
			case NOT_FOUND: reason =
				CloneFailureException.CloneFailureReason.LogonManagerNotFound;
				break;
			case SERVER_ERROR: reason =
				CloneFailureException.CloneFailureReason.LogonServerError;
				break;
			default:
				reason =
				CloneFailureException.CloneFailureReason.Unknown;
				break;
			}
			
			throw new CloneFailureException(message, e, reason);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("Successfully cloned session for user " +
					credential.getUserName());
		
		// This is reached only when logon did not throw, so the client has just obtained the
		// ticket it returns here.
		return client.getTicketGrantingTicket();
	}
	
	//=========================================================================
	// METHOD : getCasUrl()
	//=========================================================================
	/**
	 * Get and cache the CAS URL
	 */
	private synchronized String getCasUrl ()
	{
		// The URL is computed lazily and never reset once set, so later configuration changes are
		// not picked up. If generateUrl returns null, the next call tries again.
		if (null == this.casUrl)
		{
			this.casUrl =
				urlGenerator.generateUrl("Logon Manager 9.4", "", "");
			
			if (logger.isDebugEnabled())
				logger.debug("Computed CAS url for Clone Service: " +
						this.casUrl);
		}
		
		return this.casUrl;
	}

	//=========================================================================
	// SETTER : passwordRecoveryUtil
	//=========================================================================
	/**
	 * Set the {@link #passwordRecoveryUtil} field
	 * 
	 * @param passwordRecoveryUtil The value to set.
	 */
	@Autowired
	public void setPasswordRecoveryUtil(
			PasswordRecoveryUtil passwordRecoveryUtil)
	{
		this.passwordRecoveryUtil = passwordRecoveryUtil;
	}

	//=========================================================================
	// SETTER : urlGenerator
	//=========================================================================
	/**
	 * Set the {@link #urlGenerator} field
	 * 
	 * @param urlGenerator The value to set.
	 */
	@Autowired
	public void setUrlGenerator(UrlGeneratorInterface urlGenerator)
	{
		this.urlGenerator = urlGenerator;
	}

	//=========================================================================
	// SETTER : securityContextFactory
	//=========================================================================
	/**
	 * Set the {@link #ctxFactory} field
	 * 
	 * @param ctxFactory The value to set.
	 */
	@Autowired
	public void setSecurityContextFactory(
			SpringSecurityContextFactory ctxFactory)
	{
		this.ctxFactory = ctxFactory;
	}
	
	/**
	 * Set {@link #trustResolver}
	 * 
	 * @param trustResolver Authentication trust resolver, must be non-null
	 */
	@Autowired(required=false)
	public void setTrustResolver(AuthenticationTrustResolver trustResolver)
    {
        // Passing null here replaces the default resolver, and reconnect then fails with a
        // NullPointerException.
        this.trustResolver = trustResolver;
    }

    //=========================================================================
	// METHOD : reconnect()
	//=========================================================================
    /**
     * This implements the {@link ReconnectService}, so it can be used to
     * reconnect a principal given just a ticket in a variety of different forms.
     * 
     * @param sessionIdentifier String form handle, this can be a CAS identifier or a
     *        UUID, or anything which can be reduced to an authenticatable form;
     *        it is assumed that is is a proper handle suitably contructed for
     *        the client's protocol
     */
    @Override
    public SecurityContext reconnect(final String sessionIdentifier)
    throws AuthenticationException
    {
        // Every reconnect builds a new "TGT-" key from a random UUID. The caller's identifier goes
        // in as the second argument.
        final String uniqueId = UUID.randomUUID().toString();
        final SecurityContext ctx = ctxFactory.newSecurityContext(
                "TGT-" + uniqueId, sessionIdentifier, false);
        final Authentication auth = ctx.getAuthentication();
        
        // Both checks run before anything is installed, so a failed reconnect leaves the thread's
        // existing context unchanged.
        if (null == auth)
            throw new AuthenticationServiceException("No authentication "
                    + "available for reconnected session " + sessionIdentifier);
        
        if (trustResolver.isAnonymous(auth))
            throw new InsufficientAuthenticationException("Reconnected "
                    + "session is anonymous");

        // The context is installed on the current thread only, and only after it proved non-null
        // and not anonymous.
        SecurityContextHolder.setContext(ctx);
        
        return ctx;
    }
}
