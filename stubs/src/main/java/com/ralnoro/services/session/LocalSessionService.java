// Stand-in for the metadata server's session service: sessions kept in memory by key.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocalSessionService implements SessionServiceInterface
{
   private final Map<String, LocalSessionContext> sessions = new ConcurrentHashMap<String, LocalSessionContext>();

   public SessionContextInterface newSessionContext(UserContextInterface user)
   {
      LocalSessionContext session = new LocalSessionContext(this, UUID.randomUUID().toString(), user);
      sessions.put(session.getEntityKey(), session);
      return session;
   }

   public SessionContextInterface getSessionContext(UserContextInterface securedUser, String key)
   {
      return (key == null) ? null : sessions.get(key);
   }

   public boolean isQuiesced()
   {
      return false;
   }

   void remove(String key)
   {
      sessions.remove(key);
   }
}
