// Stand-in for the metadata server platform client: a logged-on user, its logins, groups, roles and session.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.session.SessionContextInterface;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface UserContextInterface
{
   String getName() throws RemoteException;

   String getUniqueId() throws RemoteException;

   String getResolvedUserId() throws RemoteException;

   IdentityInterface getPerson() throws RemoteException;

   List<?> getGroups() throws ServiceException, RemoteException;

   List<?> getRoles() throws ServiceException, RemoteException;

   List<?> getPrincipals() throws RemoteException;

   Map<String, ApplicationAuthorization> getGrantedApplicationActions(String[] applications) throws ServiceException, RemoteException;

   List getRepositories() throws RemoteException;

   ServerInterface getAuthServer() throws ServiceException, RemoteException;

   List getIdentities() throws RemoteException;

   Locale getLocale() throws ServiceException, RemoteException;

   UserIdentityInterface getIdentityByDomain(String domain) throws RemoteException;

   List<?> getIdentitiesByDomain(String domain, boolean includeGroups, String mechanism) throws ServiceException, RemoteException;

   void addIdentity(UserIdentityInterface identity) throws RemoteException;

   void removeIdentity(UserIdentityInterface identity) throws RemoteException;

   void enableLocalAdminMode(String domain) throws ServiceException, RemoteException;

   ProfileInterface getProfile() throws ServiceException, RemoteException;

   void setSessionContext(SessionContextInterface sessionContext) throws RemoteException;

   SessionContextInterface getSessionContext() throws RemoteException;

   byte[] toByteArray() throws RemoteException;

   void destroy() throws RemoteException;
}
