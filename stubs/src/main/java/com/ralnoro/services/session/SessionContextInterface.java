// Stand-in for the metadata server platform client: a user's session with attributes and application locks.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface SessionContextInterface
{
   String getEntityKey() throws RemoteException;

   UserContextInterface getUserContext() throws RemoteException;

   Object getAttribute(String name) throws RemoteException;

   void setAttribute(String name, Object value) throws RemoteException;

   void removeAttribute(String name) throws RemoteException;

   /**
    * Keeps the session alive for an application until the returned lock is unlocked.
    */
   Object lock(String application) throws RemoteException;

   void unlock(Object lock) throws RemoteException;

   boolean isDestroyPending() throws RemoteException;

   void destroy() throws RemoteException;

   /**
    * Destroys the session after the delay unless it is locked again before.
    */
   void destroy(long delayMillis) throws RemoteException;
}
