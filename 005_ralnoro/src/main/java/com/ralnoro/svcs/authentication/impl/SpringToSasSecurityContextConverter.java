package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.rmi.RemoteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Takes the spring security context and creates the SAS SecurityContext used
 * in the java services layer.
 * 
 */
public class SpringToSasSecurityContextConverter {
    /**
     * Set only through the autowired setter. convert dereferences it, so it must be injected
     * before the first call.
     */
    private UserSessionFactory _userSessionFactory;



    public void setUserService(UserServiceInterface userService) {
        // Accepted but ignored.
    }

    public void setSessionService(SessionServiceInterface sessionService) {
        // Accepted but ignored.
    }

    public void setDomain(String domain) {
        // Accepted but ignored.
    }

    @Autowired
    public void setUserSessionFactory(UserSessionFactory userSessionFactory) {
        _userSessionFactory = userSessionFactory;
    }

    /**
     * creates a new SasSecurityContext based on the passed in spring security
     * context.
     * 
     * @param springSecurityContext
     *            the spring security context that you are converting. If null,
     *            will use spring security context holder to get the context.
     * @return New instance of sas security context based on the spring context
     *         passed in.
     * @throws RemoteException
     * @throws ServiceException
     */
    public SecurityContext convert(
            org.springframework.security.core.context.SecurityContext springSecurityContext)
            throws RemoteException, ServiceException {
        // A null argument falls back to the context bound to the current thread.
        if (springSecurityContext == null) {
            springSecurityContext = SecurityContextHolder.getContext();
        }
        // Without an authentication there is no user to build a session for. Null therefore means
        // "not logged on", and callers must check for it.
        if (springSecurityContext == null
                || springSecurityContext.getAuthentication() == null) {
            return null;
        }
        // The key of the session found for this Spring context becomes the identity of the SAS
        // context.
        SessionContextInterface sessionContext = _userSessionFactory
                .getLocalSession(springSecurityContext);
        String sessionKey = sessionContext.getEntityKey();
        SecurityContext sasSecurityContext = new SecurityContext(sessionKey);
        // Keeps the Spring context attached so later code can still reach the original
        // authentication.
        sasSecurityContext.setSpringSecurityContext(springSecurityContext);
        return sasSecurityContext;
    }
}
