// Stand-in for the metadata server's user context: a user of the settings file (LocalMetadataServer) and its logins.
package com.ralnoro.services.user;

import com.ralnoro.preferences.SASProfileInterface;
import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.security.login.OMIServerPrincipal;
import com.ralnoro.services.security.login.PFSGroupPrincipal;
import com.ralnoro.services.session.SessionContextInterface;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.ralnoro.services.information.local.LocalRepository;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalUserContext implements UserContextInterface
{
   private final LocalMetadataServer server;
   private final String name;
   private final List<UserIdentityInterface> identities = new CopyOnWriteArrayList<UserIdentityInterface>();
   private final Profile profile = new Profile();
   private SessionContextInterface sessionContext;
   private boolean destroyed;

   public LocalUserContext(LocalMetadataServer server, String name, UserIdentityInterface login)
   {
      this.server = server;
      this.name = name;
      if (login != null) {
         identities.add(login);
      }
   }

   public String getName() { return name; }

   public String getUniqueId() { return name; }

   public String getResolvedUserId()
   {
      return identities.isEmpty() ? name : String.valueOf(identities.get(0).getPrincipal());
   }

   public IdentityInterface getPerson() { return server.getPerson(name); }

   public List<?> getGroups() { return new ArrayList<String>(server.getGroupsOf(name)); }

   public List<?> getRoles() { return new ArrayList<String>(server.getRolesOf(name)); }

   public List<?> getPrincipals()
   {
      List<Object> ret = new ArrayList<Object>();
      UserIdentityInterface login = identities.isEmpty() ? null : identities.get(0);
      ret.add(new OMIServerPrincipal(name, (login == null) ? name : String.valueOf(login.getPrincipal()),
            (login == null) ? null : (String) login.getCredential(), server.getDomain(), server.getUserClass(name)));
      for (String g : server.getGroupsOf(name)) {
         ret.add(new PFSGroupPrincipal(g));
      }
      return ret;
   }

   public Map<String, ApplicationAuthorization> getGrantedApplicationActions(String[] applications)
   {
      Map<String, ApplicationAuthorization> ret = new HashMap<String, ApplicationAuthorization>();
      for (String action : server.getCapabilitiesOf(name)) {
         ret.put(action, new ApplicationAuthorization(action, true));
      }
      return ret;
   }

   public List<?> getRepositories() { return Collections.singletonList(LocalRepository.getInstance()); }

   public Locale getLocale() { return Locale.getDefault(); }

   public ServerInterface getAuthServer() { return server; }

   public List<?> getIdentities() { return new ArrayList<UserIdentityInterface>(identities); }

   public UserIdentityInterface getIdentityByDomain(String domain)
   {
      for (UserIdentityInterface identity : identities) {
         if (identity.getDomain() != null && identity.getDomain().equals(domain)) {
            return identity;
         }
      }
      return null;
   }

   public List<?> getIdentitiesByDomain(String domain, boolean includeGroups, String mechanism)
   {
      List<UserIdentityInterface> ret = new ArrayList<UserIdentityInterface>();
      for (UserIdentityInterface identity : identities) {
         if ((domain == null || domain.equals(identity.getDomain())) && (mechanism == null || mechanism.equals(identity.getMechanism()))) {
            ret.add(identity);
         }
      }
      return ret;
   }

   public void addIdentity(UserIdentityInterface identity) { identities.add(identity); }

   public void removeIdentity(UserIdentityInterface identity) { identities.remove(identity); }

   /**
    * Keeps the primary login of the domain when identities are removed.
    */
   public void enableLocalAdminMode(String domain)
   {
      for (UserIdentityInterface identity : identities) {
         if (identity instanceof SimpleUserIdentity && ((SimpleUserIdentity) identity).isPrimary() && domain.equals(identity.getDomain())) {
            ((SimpleUserIdentity) identity).setSticky(true);
         }
      }
   }

   public ProfileInterface getProfile() { return profile; }

   public void setSessionContext(SessionContextInterface sessionContext) { this.sessionContext = sessionContext; }

   public SessionContextInterface getSessionContext() { return sessionContext; }

   public byte[] toByteArray()
   {
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(bos);
         out.writeObject(name);
         out.writeObject(new ArrayList<UserIdentityInterface>(identities));
         out.close();
         return bos.toByteArray();
      }
      catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   public void destroy()
   {
      destroyed = true;
      identities.clear();
   }

   public boolean isDestroyed() { return destroyed; }

   /**
    * The user's preferences, kept for the life of the user context.
    */
   private static final class Profile implements SASProfileInterface
   {
      private final Properties properties = new Properties();

      public ProfileInterface getProfile(String profileName) { return this; }

      public void persist(Object target, boolean recurse) { }

      public void setDefaultProperties(Properties defaults)
      {
         for (String key : defaults.stringPropertyNames()) {
            if (!properties.containsKey(key)) {
               properties.setProperty(key, defaults.getProperty(key));
            }
         }
      }
   }
}
