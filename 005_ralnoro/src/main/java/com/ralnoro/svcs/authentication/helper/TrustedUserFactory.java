package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes user contexts of users, without their passwords, through the trusted (server) user.
 */
public class TrustedUserFactory
{
   /** The user service option that names the trusted user who vouches for the login. */
   public static final String TRUSTED_BY = "TrustedBy";

   private UserServiceInterface userService;
   private UserContextInterface trustedUser;

   public void setUserService(UserServiceInterface userService)
   {
      this.userService = userService;
   }

   public void setTrustedUser(UserContextInterface trustedUser)
   {
      this.trustedUser = trustedUser;
   }

   public UserContextInterface create(String userid) throws TrustedAuthenticationException, ServiceException, RemoteException
   {
      Map<String, Object> options = new HashMap<String, Object>();
      // The trusted user vouches for the login through this option, in place of a password.
      options.put(TRUSTED_BY, trustedUser);
      try {
         // The user is made on the trusted user's auth server and domain, with a null password.
         return userService.newUser(trustedUser.getAuthServer(), userid, null, trustedUser.getAuthServer().getDomain(), "trusted", null,
               options);
      }
      catch (ServiceException e) {
         // Only ServiceException is wrapped; a RemoteException passes through unchanged.
         throw new TrustedAuthenticationException("Unable to make a user context for '" + userid + "'", e);
      }
   }
}
