// Stand-in for the metadata server's session: attributes and application locks of one logged-on user.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LocalSessionContext implements SessionContextInterface
{
   private static final Timer timer = new Timer("session-destroy", true);

   private final LocalSessionService service;
   private final String key;
   private final UserContextInterface user;
   private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
   private final Set<Object> locks = ConcurrentHashMap.newKeySet();
   private volatile boolean destroyPending;

   LocalSessionContext(LocalSessionService service, String key, UserContextInterface user)
   {
      this.service = service;
      this.key = key;
      this.user = user;
   }

   public String getEntityKey() { return key; }

   public UserContextInterface getUserContext() { return user; }

   public Object getAttribute(String name) { return attributes.get(name); }

   public void setAttribute(String name, Object value)
   {
      if (value == null) {
         attributes.remove(name);
      }
      else {
         attributes.put(name, value);
      }
   }

   public void removeAttribute(String name) { attributes.remove(name); }

   public Object lock(String application)
   {
      Object lock = application + "#" + System.nanoTime();
      locks.add(lock);
      destroyPending = false;
      return lock;
   }

   public void unlock(Object lock) { locks.remove(lock); }

   public boolean isDestroyPending() { return destroyPending; }

   public void destroy() throws RemoteException
   {
      service.remove(key);
      attributes.clear();
      user.destroy();
   }

   public void destroy(long delayMillis)
   {
      destroyPending = true;
      timer.schedule(new TimerTask() {
         public void run()
         {
            try {
               if (destroyPending && locks.isEmpty()) {
                  destroy();
               }
            }
            catch (RemoteException e) {
               // the session is gone either way
            }
         }
      }, delayMillis);
   }
}
