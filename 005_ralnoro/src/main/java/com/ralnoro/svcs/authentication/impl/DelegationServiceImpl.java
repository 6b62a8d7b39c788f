package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.framework.annotation.services.ServerEnvironment;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.svcs.authentication.client.Delegation;
import com.ralnoro.svcs.authentication.client.DelegationService;
import com.ralnoro.svcs.authentication.client.LoginPreservingAuthenticationToken;
import com.ralnoro.svcs.authentication.dao.DelegationDao;
import com.ralnoro.svcs.authentication.dao.DelegationData;
import com.ralnoro.svcs.authentication.dao.ImpersonationDao;
import com.ralnoro.svcs.authentication.helper.PasswordRecoveryUtil;
import com.ralnoro.svcs.authorization.impl.AuthorizationPrincipalUtilities;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

//=============================================================================
// CLASS : DelegationServiceImpl
//=============================================================================
/**
 * This service is used to validate and manage delegations created
 * through the service. {@link Impersonation}s depend on the validation
 * performed by this bean.
 *
 * A Delegation must be created in advance of an Impersonation. This bean
 * determines the principal name and credentials of the current user and stores
 * those values in a Delegation object as the 'delegator'. The Delegation will
 * only be valid beginning at its "startDate" and ending at its "expirationDate".
 */
@Publishable
@Service
@ServerEnvironment
public final class DelegationServiceImpl implements DelegationService
{
	@Autowired
	public void setDelegationDao(DelegationDao delegationDao)
	{
		_delegationDao = delegationDao;
	}

	/**
     * @return The delegation just created.
     */
	@Override
	public Delegation createDelegation
		(String delegateName, Date startDate, Date expirationDate)
	{
		// Gather data for new delegator

		SecurityContext sc = getSecurityContext();
		// getSecurityContext has already thrown a SecurityException if there is no context or no
		// authentication, so token is non-null here.
		Authentication token = sc.getAuthentication();

		Object delegatorPrincipal = token.getPrincipal();
		// The display name comes from the principal. The login id stored next to it can differ
		// from it.
		String delegatorName = AuthorizationPrincipalUtilities.getPrincipalName(delegatorPrincipal);
		String delegatorLoginId = null;
		Object delegatorPassword = null;

		// A recovered credential supplies both login id and password. Otherwise the password stays
		// null and the login id is taken from the token.
		PasswordCredential pwCred =
			_passwordRecoveryUtil.recoverUserNameAndPassword(sc);

		if(null != pwCred)
		{
			delegatorLoginId = pwCred.getUserName();
			delegatorPassword = pwCred.getPassword();
		}
		else
		{
			Authentication authentication = sc.getAuthentication();
			delegatorLoginId = getLoginIdFromToken(authentication);
		}

		// Create an DelegationData object and persist

		DelegationData delegationData =  new DelegationData();
		delegationData.setDelegateName(delegateName);
		delegationData.setDelegatorName(delegatorName);
		delegationData.setDelegatorLoginId(delegatorLoginId);

		// Encode credentials into a storable format.
        // Ensure we can support any type of character
		if(null != StringUtils.trimToNull((String) delegatorPassword))
		{
		    String encodedPassword = null;
            try
            {
                // The password is encoded with the default scheme and then wrapped in "base64".
                // Anything that reads it back has to undo the two steps in reverse order.
                encodedPassword =
                    SasPasswordString.encode("base64",
                            SasPasswordString.encode((String) delegatorPassword));
            }
            catch (final SasPasswordEncodingException e)
            {
                _logger.warn("Unable to encode impersonator's credentials,", e);
                encodedPassword = (String) delegatorPassword;
            }
		    delegationData.setDelegatorCredentials(encodedPassword);
		}
		else
		{
		    // A null or whitespace-only password skips encoding and is stored exactly as
		    // recovered.
		    delegationData.setDelegatorCredentials(delegatorPassword);
		}

		delegationData.setStartDate(startDate);
		delegationData.setExpirationDate(expirationDate);
		// The object returned by the DAO, not the local one, is what gets converted, so any values
		// the DAO fills in show up in the result.
		delegationData = _delegationDao.createDelegation(delegationData);

        return delegationDataToDelegation(delegationData);
	} // end-of: createDelegation(String,Date,Date)

	@Override
	public void deleteDelegationById(String id)
	{
		try
		{
			// Child impersonations are removed before the parent delegation, so the parent is
			// never deleted while children still reference it.
			_impersonationDao.deleteImpersonationsByDelegationId(id);
		}
		catch(IllegalArgumentException iae)
		{
			// Do nothing. The Delegation object has not yet been referenced by
			// an Impersonation object so there are no "child" Impersonation
			// records to delete.
		}
		// Delete "parent" Delegation record
		_delegationDao.deleteDelegationById(id);
	} // end-of: deleteDelegationById(String)

	/**
	 * Retrieves all the Delegations stored in foundation, regardless of whether or
	 * not the Delegations are expired or not yet effective.  If no Delegations exist
	 * then this method returns an empty Set.
	 *
     * @return Set of Delegations
     */
	@Override
	public Set<Delegation> getAllDelegations()
	{
		Set<DelegationData> delegationDataSet = _delegationDao.getAllDelegations();
		return delegationDataSetToDelegationSet(delegationDataSet);
	} // end-of: getAllDelegations()

	/**
	 * Retrieves the Delegation whose <code>id</code> matches the given value,
	 * regardless of whether or not the Delegations is expired or not yet effective.
	 * Returns null if none exists.
     */
	@Override
	public Delegation getDelegationById(String id)
	{
        DelegationData delegationData = _delegationDao.getDelegationById(id);
        // An unknown id gives null instead of an exception.
        return delegationData == null ? null : delegationDataToDelegation(delegationData);
	} // end-of: getDelegationById(String)

	/**
     * Retrieve the set of Delegations whose delegate matches the supplied
     * parameter "delegateName".
     * @return the matching set of Delegations
     */
	@Override
	public Set<Delegation> getDelegationsByDelegate(String delegateName)
	{
        Set<DelegationData> delegationDataSet =
        	_delegationDao.getDelegationsByDelegate(delegateName);
        return delegationDataSetToDelegationSet(delegationDataSet);
	} // end-of: getDelegationsByDelegate(String)

	/**
     * Retrieve the set of Delegations whose delegator matches the supplied
     * parameter "delegatorName".
     * @return the matching set of Delegations
     */
	@Override
	public Set<Delegation> getDelegationsByDelegator(String delegatorName)
	{
        Set<DelegationData> delegationDataSet =
        	_delegationDao.getDelegationsByDelegator(delegatorName);
        return delegationDataSetToDelegationSet(delegationDataSet);
	} // end-of: getDelegationsByDelegator(String)

	/**
     * Update the Delegation with these values. The delegator name,
     * login id and password are all derived from the current
     * security context.
     * @return updated Delegations
     */
	@Override
	public Delegation updateDelegation
		(String id, String delegateName, Date startDate,
				Date expirationDate)
	{
		// The delegator is always rewritten from the current caller, so an update made by another
		// user replaces the original delegator and their credentials.
		SecurityContext sc = getSecurityContext();
		Authentication token = sc.getAuthentication();

		Object delegatorPrincipal = token.getPrincipal();
		String delegatorName = AuthorizationPrincipalUtilities.getPrincipalName(delegatorPrincipal);
		String delegatorLoginId = null;
		Object delegatorPassword = null;

		PasswordCredential pwCred =
			_passwordRecoveryUtil.recoverUserNameAndPassword(sc);

		if(null != pwCred)
		{
			delegatorLoginId = pwCred.getUserName();
			delegatorPassword = pwCred.getPassword();
		}
		else
		{
			Authentication authentication = sc.getAuthentication();
			delegatorLoginId = getLoginIdFromToken(authentication);
		}

		DelegationData delegationData = new DelegationData();
		// A new record is built from the arguments and nothing is read from the existing one, so
		// every field is replaced, not merged.
		delegationData.setId(id);
		delegationData.setDelegateName(delegateName);
		delegationData.setDelegatorName(delegatorName);
		delegationData.setDelegatorLoginId(delegatorLoginId);

		// Encode credentials into a storable format.
        // Ensure we can support any type of character
		if(null != StringUtils.trimToNull((String) delegatorPassword))
		{
		    String encodedPassword = null;
            try
            {
                encodedPassword =
                    SasPasswordString.encode("base64",
                            SasPasswordString.encode((String) delegatorPassword));
            }
            catch (final SasPasswordEncodingException e)
            {
                _logger.warn("Unable to encode impersonator's credentials,", e);
                encodedPassword = (String) delegatorPassword;
            }
		    delegationData.setDelegatorCredentials(encodedPassword);
		}
		else
		{
		    delegationData.setDelegatorCredentials(delegatorPassword);
		}
		delegationData.setStartDate(startDate);
		delegationData.setExpirationDate(expirationDate);

        _delegationDao.updateDelegation(delegationData);
        // The result is built from the values sent to the DAO, not re-read from the store.
        return delegationDataToDelegation(delegationData);
	}

    /**
	 * A reference to the valid DelegationDao to be used to obtain and persist
	 * Delegations in SAS foundation
	 */
	private DelegationDao _delegationDao;

	/**
     * Log4j logger
     */
    private Logger       _logger = Logger.getLogger(DelegationServiceImpl.class);

	/**
	 * A reference to an ImpersonationDao instance that will be used directly to
	 * manage Impersonations in foundation from within the service-facing
	 * methods of this class.
	 */
	private ImpersonationDao _impersonationDao;

	@Autowired
	public void setImpersonationDao(ImpersonationDao impersonationDao)
	{
		_impersonationDao = impersonationDao;
	}

    private PasswordRecoveryUtil _passwordRecoveryUtil = null;

    @Autowired
    public void setPasswordRecoveryUtil
    	(PasswordRecoveryUtil passwordRecoveryUtil)
    {
        this._passwordRecoveryUtil = passwordRecoveryUtil;
    }

    /*
     * Pull SecurityContext from the current SecurityContextHolder.
     */
    protected static SecurityContext getSecurityContext()
    {
        // A missing context or authentication raises java.lang.SecurityException, not a Spring
        // Security exception.
        SecurityContext sc = SecurityContextHolder.getContext();
        if(     sc != null
            &&  sc.getAuthentication() != null)
        {
    	    return sc;
        }
        else
        {
    	    throw new SecurityException("No security context is available.");
        }
    } // end-of: getSecurityContext()

    /**
     * Only id, names and dates are copied. Login id and credentials never leave this service
     * through a Delegation.
     */
    protected static Delegation delegationDataToDelegation
    	(DelegationData delegationData)
    {
    	 String id = delegationData.getId();
    	 String delegateName = delegationData.getDelegateName();
         String delegatorName = delegationData.getDelegatorName();
         Date startDate = delegationData.getStartDate();
         Date expirationDate = delegationData.getExpirationDate();

         Delegation delegation =
        	 new Delegation(id, delegateName, delegatorName,
        			 startDate, expirationDate);
         return delegation;
    }

    /**
     * Examine an Authentication token and resolve the login ID with which the
     * Authentication token was issued by foundation.
     *
     * <em>Return Values:</em>
     * <ul>
     *   <li>
     *     The PrincipalName value is equivalent to the login ID if the AuthenticationToken
     *     is an instance of
     *     {@link org.springframework.security.cas.authentication.CasAuthenticationToken}.
     *   </li>
     *   <li>
     *     The PrincipalName value is equivalent to the login ID if the AuthenticationToken
     *     is an instance of
     *     {@link com.ralnoro.svcs.authentication.client.LoginPreservingAuthenticationToken}.
     *   </li>
     * </ul>
     */
    protected static String getLoginIdFromToken(Authentication token)
    {
        String loginId = null;
        if(token instanceof CasAuthenticationToken)
    	{
    		CasAuthenticationToken casToken = (CasAuthenticationToken) token;
    		// For CAS tokens the login id comes from the assertion's principal, which can differ
    		// from token.getName().
    		loginId = casToken.getAssertion().getPrincipal().getName();
    	}
    	else
    	    if(token instanceof LoginPreservingAuthenticationToken)
            {
                LoginPreservingAuthenticationToken loginToken =
                        (LoginPreservingAuthenticationToken) token;
                loginId = loginToken.getLoginId();
            }
            else
    	    {
    	        // This is the fallback for any other token type: the Spring authentication name is
    	        // used as the login id.
    	        loginId = token.getName();
    	    }
    	return loginId;
    }

    private Set<Delegation> delegationDataSetToDelegationSet
    	(Set<DelegationData> delegationDataSet)
    {
    	// A null set from the DAO throws a NullPointerException here. An empty set gives an empty
    	// result.
    	int delegationDataSetL = delegationDataSet.size();
    	Set<Delegation> delegationSet = new HashSet<Delegation>(delegationDataSetL);
    	for(DelegationData delegationData : delegationDataSet)
    	{
    		// Delegations that are equal under Delegation.equals collapse, so the result can be
    		// smaller than the DAO's set.
    		delegationSet.add(delegationDataToDelegation(delegationData));
    	}
    	return delegationSet;
    } // im-delegationDataSetToDelegationSet()

} // end-of: class DelegationServiceImpl
