// Stand-in for the metadata server's information service: finds persons (with their groups and roles) in the
// local metadata server's settings, and other objects in the local repository.
package com.ralnoro.services.information.local;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.IdentityMembershipInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PersonFilter;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalInformationService implements InformationServiceInterface
{
   private final LocalMetadataServer server;

   public LocalInformationService()
   {
      this(LocalMetadataServer.getInstance());
   }

   public LocalInformationService(LocalMetadataServer server)
   {
      this.server = server;
   }

   @Override
   public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path)
   {
      return LocalRepository.getInstance().getObjectByPath(user, path);
   }

   /** A PersonFilter on the name finds that user; any other filter searches the local repository. */
   @Override
   public List search(UserContextInterface user, FilterInterface filter)
   {
      if (filter instanceof PersonFilter) {
         List<PersonInterface> persons = new ArrayList<PersonInterface>();
         String name = ((Filter) filter).getValue();
         if (server.isUser(name)) {
            List<IdentityMembershipInterface> levels = new ArrayList<IdentityMembershipInterface>();
            for (String group : server.getGroupsOf(name)) {
               levels.add(new Membership(new Identity(group, "UserGroup")));
            }
            for (String role : server.getRolesOf(name)) {
               levels.add(new Membership(new Identity(role, "Role")));
            }
            persons.add(new Person(name, levels));
         }
         return persons;
      }
      return LocalRepository.getInstance().search(filter);
   }

   private static class Identity implements IdentityInterface, Serializable
   {
      private static final long serialVersionUID = 1L;
      private final String name;
      private final String type;

      Identity(String name, String type)
      {
         this.name = name;
         this.type = type;
      }

      public String getName() { return name; }

      public String getType() { return type; }
   }

   private static final class Person extends Identity implements PersonInterface
   {
      private static final long serialVersionUID = 1L;
      private final List<IdentityMembershipInterface> levels;

      Person(String name, List<IdentityMembershipInterface> levels)
      {
         super(name, "Person");
         this.levels = levels;
      }

      public List getIdentityMembershipLevels() { return levels; }
   }

   private static final class Membership implements IdentityMembershipInterface, Serializable
   {
      private static final long serialVersionUID = 1L;
      private final IdentityInterface identity;

      Membership(IdentityInterface identity)
      {
         this.identity = identity;
      }

      public IdentityInterface getIdentity() { return identity; }
   }
}
