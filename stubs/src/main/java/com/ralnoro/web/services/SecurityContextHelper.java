// Stands in for the maker's BI web services library: logs the caller of a web service on and holds the session.
package com.ralnoro.web.services;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.web.services.xmla.XMLAException;

import java.rmi.RemoteException;
import java.util.Properties;

public class SecurityContextHelper {
    private final SessionContextInterface sessionContext;

    /**
     * Logs the user on with the password, or, when no user is given and anonymous connections are allowed, the
     * configuration's AnonymousUser with its AnonymousPassword.
     */
    public SecurityContextHelper(Properties configProps, PlatformServices platformServices, boolean isAllowingAnonCnx,
            String userName, String password, String domain) throws XMLAException {
        UserContextInterface user;
        try {
            if (userName != null && !userName.isEmpty()) {
                user = platformServices.getUserService().newUser(null, userName, password, domain, null, null, null);
            } else if (isAllowingAnonCnx && configProps.getProperty("AnonymousUser") != null) {
                user = platformServices.getUserService().newUser(null, configProps.getProperty("AnonymousUser"),
                        configProps.getProperty("AnonymousPassword"), domain, null, null, null);
            } else {
                XMLAException e = new XMLAException("A user name and password are required.");
                e.setErrorCode(3000);
                e.setClientFault(true);
                throw e;
            }
        } catch (ServiceException e) {
            XMLAException x = new XMLAException(e.getMessage(), e);
            x.setErrorCode(3000);
            x.setClientFault(true);
            throw x;
        }
        sessionContext = platformServices.getSessionService().newSessionContext(user);
    }

    public SessionContextInterface getSessionContext() {
        return sessionContext;
    }

    public void destroy() {
        try {
            sessionContext.destroy();
        } catch (RemoteException ignore) {
            // the local session cannot fail
        }
    }
}
