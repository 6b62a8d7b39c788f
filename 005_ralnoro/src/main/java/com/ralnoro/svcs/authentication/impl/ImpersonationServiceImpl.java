/*
 * Lets a signed-in user act as another user under a delegation, and later recovers the original
 * identity. impersonate finds an in-effect delegation from the caller to the target and resolves
 * the target's login id and password. The password comes from stored credentials, from an
 * OMIServerPrincipal in the delegator's subject, or from the auth server's generatePassword. It
 * then builds a new context and, when that context carries a CAS token, stores an
 * ImpersonationData keyed by the token's SAS_SESSION_IDENTIFIER attribute. The other public
 * methods read that session identifier through extractSASSessionIdentifier and find the stored
 * record by it, so they depend on impersonate having created it.
 */
package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.framework.annotation.services.ServerEnvironment;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.login.OMIServerPrincipal;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.svcs.authentication.client.Delegation;
import com.ralnoro.svcs.authentication.client.ImpersonationService;
import com.ralnoro.svcs.authentication.client.LoginPreservingAuthenticationToken;
import com.ralnoro.svcs.authentication.client.SubjectMatter;
import com.ralnoro.svcs.authentication.dao.DelegationDao;
import com.ralnoro.svcs.authentication.dao.DelegationData;
import com.ralnoro.svcs.authentication.dao.ImpersonationDao;
import com.ralnoro.svcs.authentication.dao.ImpersonationData;
import com.ralnoro.svcs.authentication.helper.PasswordRecoveryUtil;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.authorization.impl.AuthorizationPrincipalUtilities;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.stereotype.Service;

/**
 * Service for obtaining information about impersonations.
 */
@Publishable
@Service
@ServerEnvironment
public class ImpersonationServiceImpl implements ImpersonationService
{
   /**
    * Deletes the stored impersonation record for the context's session. It returns quietly when
    * the CAS token has no session attribute, but a non-CAS context still throws
    * IllegalArgumentException.
    */
   @Override
   public void endImpersonation(SecurityContext impersonated)
   {
      String sasSessionId = extractSASSessionIdentifier(impersonated);
      if (null == sasSessionId) { return; }
      _impersonationDao.deleteImpersonationById(sasSessionId);
   }

   /**
    * Rebuilds the impersonator's own context from the record saved by impersonate. It expects a
    * record to exist for the session.
    */
   @Override
   public SecurityContext getImpersonator(SecurityContext impersonated)
   {
      String sasSessionId = extractSASSessionIdentifier(impersonated);
      ImpersonationData impersonationData =
         _impersonationDao.getImpersonationById(sasSessionId);
      String impersonatorLoginId = impersonationData.getImpersonatorLoginId();
      Object impersonatorCredentials =
         impersonationData.getImpersonatorCredentials();

      String password = null;
      // Null credentials are what impersonate stores when it could recover only a login id, for
      // example from a CAS or login-preserving token.
      if (null == impersonatorCredentials)
      {
         // No stored credentials: generate a one-time password for the impersonator.
         try
         {
            ServerInterface authServer = _trustedUser.getAuthServer();
            UserIdentityInterface generated =
               authServer.generatePassword(impersonatorLoginId);
            // The auth server may return a different principal name, so the login id is replaced
            // along with the password. If generation fails, both keep their earlier values and
            // password stays null.
            impersonatorLoginId = (String) generated.getPrincipal();
            password = (String) generated.getCredential();
         }
         catch (RemoteException e)
         {
            logger.warn("Unable to generate OTP for impersonator.", e);
         }
         catch (ServiceException e)
         {
            logger.warn("Unable to generate OTP for impersonator.", e);
         }
      }
      else if (SasPasswordString.isEncoded((String) impersonatorCredentials))
      {
         try
         {
            // impersonate wraps the password twice (inner default encoding, outer "base64"), so
            // two decode calls unwrap it. On failure password stays null.
            password =
               SasPasswordString.decode(SasPasswordString
                  .decode((String) impersonatorCredentials));
         }
         catch (SasPasswordEncodingException e)
         {
            Logger logger = Logger.getLogger(ImpersonationServiceImpl.class);
            logger.warn("Unable to decode impersonator's credentials,", e);
         }
      }
      else
      {
         password = (String) impersonatorCredentials;
      }

      // The final false argument is passed the same way as in impersonate. What it controls is
      // decided by the factory.
      SecurityContext impersonatorSecurityContext =
         _springSecurityContextFactory.newSecurityContext(impersonatorLoginId,
            password, false);

      return impersonatorSecurityContext;
   }

   /**
    * Maps the delegation stored with this session's impersonation record into the client
    * Delegation type through DelegationServiceImpl.
    */
   @Override
   public Delegation getDelegation(SecurityContext impersonated)
   {
      String sasSessionId = extractSASSessionIdentifier(impersonated);
      ImpersonationData impersonationData =
         _impersonationDao.getImpersonationById(sasSessionId);
      DelegationData delegationData =
         impersonationData.getDelegationData();
      Delegation delegation =
         DelegationServiceImpl.delegationDataToDelegation(delegationData);
      return delegation;
   }

   /**
    * Reports true only when a record exists for the session. Contexts without a CAS token give
    * false, through the caught exception, instead of an error.
    */
   @Override
   public boolean isImpersonated(SecurityContext securityContext)
   {
      try
      {
         String sasSessionId = extractSASSessionIdentifier(securityContext);
         ImpersonationData impersonationData =
            _impersonationDao.getImpersonationById(sasSessionId);
         if (null != impersonationData) { return true; }
         return false;
      }
      catch (IllegalArgumentException iae)
      {
         return false;
      }
   }

   /**
    * Returns a new context for impersonatedName without installing it anywhere. The record that
    * links it back to the caller is written only when that context holds a CAS token.
    */
   @Override
   public SecurityContext impersonate(String impersonatedName)
   {
      SecurityContext impersonator = DelegationServiceImpl.getSecurityContext();
      Authentication impersonatorToken = impersonator.getAuthentication();
      Object impersonatorPrincipal = impersonatorToken.getPrincipal();
      String impersonatorName =
         AuthorizationPrincipalUtilities.getPrincipalName(impersonatorPrincipal);

      // The first in-effect delegation found while iterating the set is used. When several are in
      // effect, the set's iteration order decides which one.
      Set<DelegationData> delegationSet =
        _delegationDao.getDelegationsByPair(impersonatorName, impersonatedName);
      DelegationData delegationData = null;
      for (DelegationData d : delegationSet)
      {
         if (isDelegationInEffect(d))
         {
            delegationData = d;
            break;
         }
      }

      // Thrown both when no delegation exists for the pair and when every one is outside its
      // start/expiration window.
      if (delegationData == null)
         throw new IllegalArgumentException(impersonatorName +
            " does not currently have permission to impersonate " +
            impersonatedName);

      // The delegator's login id is the default. An OMI principal or a generated password below
      // may replace it.
      String impersonatedLoginId = delegationData.getDelegatorLoginId();
      Object impersonatedCredentials = delegationData.getDelegatorCredentials();
      // Stored delegator credentials take priority. In this branch no password is generated, so a
      // failed decode leads to a context built with a null password.
      if (null != impersonatedCredentials)
      {
         String password = null;
         if (SasPasswordString.isEncoded((String) impersonatedCredentials))
         {
            try
            {
               password =
                  SasPasswordString.decode(SasPasswordString
                     .decode((String) impersonatedCredentials));
            }
            catch (SasPasswordEncodingException e)
            {
               Logger logger = Logger.getLogger(ImpersonationServiceImpl.class);
               logger.warn("Unable to decode impersonated credentials,", e);
            }
         }
         else
         {
            password = (String) impersonatedCredentials;
         }
         impersonatedCredentials = password;
      }
      else
      {
         SubjectMatter subjectMatter = delegationData.getDelegatorSubject();
         // The label lets break leave both the while and the if as soon as the first
         // OMIServerPrincipal is found. Any later ones are ignored.
         findOmiPrincipal : if (null != subjectMatter)
         {
            List<Principal> principals = subjectMatter.getPrincipals();
            Iterator<Principal> principalIterator = principals.iterator();
            while (principalIterator.hasNext())
            {
               Principal principal = principalIterator.next();
               if (principal instanceof OMIServerPrincipal)
               {
                  OMIServerPrincipal omiPrincipal = (OMIServerPrincipal) principal;
                  impersonatedLoginId = omiPrincipal.getUserId();
                  impersonatedCredentials = omiPrincipal.getPassword();
                  break findOmiPrincipal;
               }
            }
         }

         // Reached when there is no subject, no OMI principal, or the OMI principal's password is
         // null. The delegator's login id (or the OMI user id) is passed to generatePassword.
         if (null == impersonatedCredentials)
         {
            try
            {
               ServerInterface authServer = _trustedUser.getAuthServer();
               UserIdentityInterface generated =
                  authServer.generatePassword(impersonatedLoginId);
               impersonatedLoginId = (String) generated.getPrincipal();
               impersonatedCredentials = generated.getCredential();
            }
            catch (RemoteException e)
            {
               logger.warn("Unable to generate OTP for delegator.", e);
            }
            catch (ServiceException e)
            {
               logger.warn("Unable to generate OTP for delegator.", e);
            }
         }
      }

      SecurityContext impersonatedSecurityContext =
         _springSecurityContextFactory.newSecurityContext(impersonatedLoginId,
            (String) impersonatedCredentials, false);

      // Captures the caller's own identity so getImpersonator can rebuild it later. Both values
      // stay null when the caller matches none of the three cases below.
      String impersonatorLoginId = null;
      Object impersonatorPassword = null;
      PasswordCredential pwCred =
         _passwordRecoveryUtil.recoverUserNameAndPassword(impersonator);
      if (null != pwCred)
      {
         impersonatorLoginId = pwCred.getUserName();
         try
         {
            // Encoded in two layers, default inside and "base64" outside, which getImpersonator
            // reverses with two decodes. If encoding fails, the plain password is stored instead,
            // and getImpersonator's isEncoded check then passes it through unchanged.
            impersonatorPassword =
               SasPasswordString.encode("base64",
                  SasPasswordString.encode(pwCred.getPassword()));
         }
         catch (SasPasswordEncodingException e)
         {
            logger.warn("Unable to encode impersonator's credentials,", e);
            impersonatorPassword = pwCred.getPassword();
         }
      }
      else if (impersonatorToken instanceof CasAuthenticationToken)
      {
         // For a CAS caller only the login name is kept. The stored credentials stay null, so
         // getImpersonator will generate a password.
         CasAuthenticationToken casToken =
            (CasAuthenticationToken) impersonatorToken;
         impersonatorLoginId =
            casToken.getAssertion().getPrincipal().getName();
      }
      else if (impersonatorToken instanceof LoginPreservingAuthenticationToken)
      {
         LoginPreservingAuthenticationToken loginToken =
            (LoginPreservingAuthenticationToken) impersonatorToken;
         impersonatorLoginId = loginToken.getLoginId();
      }

      Authentication impersonatedToken =
         impersonatedSecurityContext.getAuthentication();
      // The record is keyed by the new context's CAS session attribute. A context built with
      // another token type gets no record, and isImpersonated returns false for it.
      if (impersonatedToken instanceof CasAuthenticationToken)
      {
         CasAuthenticationToken casToken =
            (CasAuthenticationToken) impersonatedToken;
         String value =
            (String) casToken.getAssertion().getPrincipal().getAttributes().
               get("SAS_SESSION_IDENTIFIER");
         ImpersonationData impersonationData = new ImpersonationData();

         impersonationData.setDelegationData(delegationData);
         impersonationData.setImpersonatorLoginId(impersonatorLoginId);
         impersonationData.setImpersonatorCredentials(impersonatorPassword);
         impersonationData.setSessionId(value);
         impersonationData = _impersonationDao.createImpersonation(impersonationData);
      }

      return impersonatedSecurityContext;
   }

   @Autowired
   public void setDelegationDao(DelegationDao delegationDao)
   {
      _delegationDao = delegationDao;
   }

   @Autowired
   public void setImpersonationDao(ImpersonationDao impersonationDao)
   {
      _impersonationDao = impersonationDao;
   }

   @Autowired
   public void setSpringSecurityContextFactory(
      SpringSecurityContextFactory springSecurityContextFactory)
   {
      _springSecurityContextFactory = springSecurityContextFactory;
   }

   /**
    * Instance logger; both decode-failure branches create a local logger for the same class
    * instead.
    */
   private Logger logger = Logger.getLogger(ImpersonationServiceImpl.class);

   private SpringSecurityContextFactory _springSecurityContextFactory;

   private DelegationDao _delegationDao;

   private ImpersonationDao _impersonationDao;

   private PasswordRecoveryUtil _passwordRecoveryUtil;

   /**
    * Used only to reach the auth server when a password has to be generated, for either the
    * delegator or the impersonator.
    */
   private UserContextInterface _trustedUser;

   @Autowired
   public void setPasswordRecoveryUtil(PasswordRecoveryUtil passwordRecoveryUtil)
   {
      _passwordRecoveryUtil = passwordRecoveryUtil;
   }

   @Autowired
   public void setTrustedUser(
      @Qualifier("localSecuredUser") UserContextInterface trustedUser)
   {
      _trustedUser = trustedUser;
   }

   /**
    * Check whether the given delegation is currently in effect, taking
    * its start and expiration dates into account.
    *
    * @param delegationData the delegation to check
    * @return true if the current time lies within the delegation's period
    */
   private boolean isDelegationInEffect(DelegationData delegationData)
   {
      // A null start means no lower bound and a null expiration means no upper bound. The start is
      // inclusive and the expiration exclusive: with start 1000 and expiration 2000, now 1000 is
      // in effect and now 2000 is not.
      long now = System.currentTimeMillis();
      Date startDate = delegationData.getStartDate();
      long start = (startDate != null) ? startDate.getTime() : Long.MIN_VALUE;
      Date expirationDate = delegationData.getExpirationDate();
      long expiration =
         (expirationDate != null) ? expirationDate.getTime() : Long.MAX_VALUE;
      return ((start <= now) && (now < expiration));
   }

   /**
    * Returns the SAS_SESSION_IDENTIFIER attribute of a CAS token's principal, which may be null if
    * the attribute is absent. Any other token, or a missing authentication, causes an
    * IllegalArgumentException.
    */
   private static String extractSASSessionIdentifier(SecurityContext securityContext)
   {
      Authentication authToken = securityContext.getAuthentication();
      if (null != authToken && authToken instanceof CasAuthenticationToken)
      {
         CasAuthenticationToken casToken =
            (CasAuthenticationToken) authToken;
         String value =
            (String) casToken.getAssertion().getPrincipal().getAttributes().
               get("SAS_SESSION_IDENTIFIER");
         return value;
      }
      else
      {
         throw new IllegalArgumentException("The security context does not " +
            "represent an impersonated user");
      }
   }

}
