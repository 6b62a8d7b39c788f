// Stand-in for the metadata server: users, groups, logins, roles and secured objects read from a settings file.
package com.ralnoro.services;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.AuthorizationUtilInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PermissionInfoInterface;
import com.ralnoro.services.user.SimpleUserIdentity;
import com.ralnoro.services.user.UserIdentityInterface;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Holds the settings file's users ({@code user.<name>.password|displayName|groups|roles|userClass|email|title}),
 * groups ({@code group.<name>.displayName|groups|roles}), roles ({@code role.<name>.capabilities}) and
 * secured objects ({@code object.<id>.type|grant.<Permission>|deny.<Permission>}). The groups PUBLIC and
 * SASUSERS always exist. The file is {@code -Dmetadata.settings=<path>}, else {@code /metadata-users.properties}
 * on the class path.
 */
public class LocalMetadataServer implements ServerInterface
{
   public static final String PUBLIC = "PUBLIC";
   public static final String SASUSERS = "SASUSERS";

   private static LocalMetadataServer instance;

   private final Properties settings;
   private final String domain;
   private final Map<String, Node> users = new LinkedHashMap<String, Node>();
   private final Map<String, Node> groups = new LinkedHashMap<String, Node>();
   private final Map<String, String> oneTimePasswords = new ConcurrentHashMap<String, String>();

   public LocalMetadataServer(Properties settings)
   {
      this.settings = settings;
      domain = settings.getProperty("domain", "DefaultAuth");
      group(PUBLIC);
      group(SASUSERS);
      for (String key : settings.stringPropertyNames()) {
         String[] k = key.split("\\.", 3);
         if (k.length == 3 && k[0].equals("user")) {
            user(k[1]);
         }
         else if (k.length == 3 && k[0].equals("group")) {
            group(k[1]);
         }
      }
      for (Node n : new ArrayList<Node>(users.values())) {
         link(n, "user");
      }
      for (Node n : new ArrayList<Node>(groups.values())) {
         link(n, "group");
      }
   }

   /**
    * @return the server of the settings file named by -Dmetadata.settings, else of the class path's file.
    */
   public static synchronized LocalMetadataServer getInstance()
   {
      if (instance == null) {
         Properties p = new Properties();
         String file = System.getProperty("metadata.settings");
         try (InputStream in = (file != null) ? new FileInputStream(file)
               : LocalMetadataServer.class.getResourceAsStream("/metadata-users.properties")) {
            if (in != null) {
               p.load(in);
            }
         }
         catch (IOException e) {
            throw new IllegalStateException("Unable to read the metadata settings " + file, e);
         }
         instance = new LocalMetadataServer(p);
      }
      return instance;
   }

   private Node user(String name)
   {
      Node n = users.get(name);
      if (n == null) {
         n = new Node(name, "User", "Person");
         users.put(name, n);
      }
      return n;
   }

   private Node group(String name)
   {
      Node n = groups.get(name);
      if (n == null) {
         n = new Node(name, "UserGroup", "IdentityGroup");
         groups.put(name, n);
      }
      return n;
   }

   private void link(Node n, String prefix)
   {
      String p = prefix + "." + n.getName() + ".";
      n.values.put("DisplayName", settings.getProperty(p + "displayName", n.getName()));
      n.values.put("Title", settings.getProperty(p + "title"));
      List<BrowseMetadataInterface> emails = new ArrayList<BrowseMetadataInterface>();
      for (String address : list(p + "email")) {
         Node e = new Node(address, "EmailAddress", "Email");
         e.values.put("Address", address);
         emails.add(e);
      }
      n.values.put("EmailAddresses", emails);
      n.values.put("PhoneNumbers", new ArrayList<BrowseMetadataInterface>());
      for (String g : list(p + "groups")) {
         Node group = group(g);
         n.parents.add(group);
         group.members.add(n);
      }
      n.values.put("IdentityGroups", n.parents);
      n.values.put("MemberIdentities", n.members);
   }

   private List<String> list(String key)
   {
      String v = settings.getProperty(key, "").trim();
      List<String> ret = new ArrayList<String>();
      for (String s : v.split(",")) {
         if (s.trim().length() > 0) {
            ret.add(s.trim());
         }
      }
      return ret;
   }

   public String getDomain()
   {
      return domain;
   }

   /**
    * @return a setting of the file, such as trusted.user (the server's own account), or null.
    */
   public String getSetting(String key)
   {
      return settings.getProperty(key);
   }

   /**
    * Checks a login.
    *
    * @return the user's name, or null when the user id is unknown or the password (or a one-time
    *         password given out for it) does not match.
    */
   public String authenticate(String userId, String password)
   {
      if (userId == null || !users.containsKey(userId) || password == null) {
         return null;
      }
      if (password.equals(oneTimePasswords.get(userId))) {
         oneTimePasswords.remove(userId);
         return userId;
      }
      return password.equals(settings.getProperty("user." + userId + ".password")) ? userId : null;
   }

   public boolean isUser(String name)
   {
      return users.containsKey(name);
   }

   public String getUserClass(String user)
   {
      return settings.getProperty("user." + user + ".userClass", "Normal");
   }

   /**
    * @return the groups of the user or group, directly or through other groups, PUBLIC and SASUSERS included.
    */
   public Set<String> getGroupsOf(String name)
   {
      Set<String> ret = new LinkedHashSet<String>();
      Node n = users.containsKey(name) ? users.get(name) : groups.get(name);
      if (n != null) {
         addParents(n, ret);
         ret.add(SASUSERS);
         ret.add(PUBLIC);
      }
      return ret;
   }

   private void addParents(Node n, Set<String> into)
   {
      for (BrowseMetadataInterface parent : n.parents) {
         if (into.add(parent.getName())) {
            addParents((Node) parent, into);
         }
      }
   }

   /**
    * @return the roles of the user, its own and those of its groups.
    */
   public Set<String> getRolesOf(String user)
   {
      Set<String> ret = new LinkedHashSet<String>(list("user." + user + ".roles"));
      for (String g : getGroupsOf(user)) {
         ret.addAll(list("group." + g + ".roles"));
      }
      return ret;
   }

   /**
    * @return the names of all roles: those with capabilities and those given to users and groups.
    */
   public Set<String> getRoles()
   {
      Set<String> ret = new LinkedHashSet<String>();
      for (String key : settings.stringPropertyNames()) {
         String[] k = key.split("\\.", 3);
         if (k.length == 3 && k[0].equals("role")) {
            ret.add(k[1]);
         }
         else if (k.length == 3 && k[2].equals("roles")) {
            ret.addAll(list(key));
         }
      }
      return ret;
   }

   /**
    * @return the capabilities (application actions) of the user's roles.
    */
   public Set<String> getCapabilitiesOf(String user)
   {
      Set<String> ret = new LinkedHashSet<String>();
      for (String role : getRolesOf(user)) {
         ret.addAll(list("role." + role + ".capabilities"));
      }
      return ret;
   }

   /**
    * @return a one-time password login for the user id, or, when it is null, for the current user: the user of the
    *         calling thread's security context.
    */
   public UserIdentityInterface generatePassword(String userId)
   {
      String user = (userId != null) ? userId : SecurityContextHolder.getContext().getAuthentication().getName();
      String otp = UUID.randomUUID().toString();
      oneTimePasswords.put(user, otp);
      return new SimpleUserIdentity(user, otp, domain);
   }

   /**
    * @return the users of the group, through its member groups too.
    */
   public Set<String> getUsersOf(String group)
   {
      Set<String> ret = new LinkedHashSet<String>();
      for (String user : users.keySet()) {
         if (getGroupsOf(user).contains(group)) {
            ret.add(user);
         }
      }
      return ret;
   }

   /**
    * @return the e-mail addresses of the user.
    */
   public List<String> getEmailAddressesOf(String user)
   {
      return list("user." + user + ".email");
   }

   /**
    * Finds the secured objects of the settings file by id.
    */
   public List<MetadataInterface> search(Filter filter)
   {
      if (filter.getFilterComponent() != null) {
         return com.ralnoro.services.information.local.LocalRepository.getInstance().search(filter);
      }
      String id = filter.getValue();
      String type = settings.getProperty("object." + id + ".type");
      if (type == null || (filter.getType() != null && !filter.getType().equals(type))) {
         return Collections.emptyList();
      }
      return Collections.<MetadataInterface>singletonList(new SecuredObject(id));
   }

   private static final Pattern TYPE = Pattern.compile("@PublicType='([^']*)'");
   private static final Pattern CONDITION = Pattern.compile("@(Name|DisplayName)(=|\\?)'([^']*)'");

   /**
    * Answers an XMLSelect search of users and groups: the types named by {@code @PublicType='..'}, with any of
    * the {@code @Name} / {@code @DisplayName} conditions ({@code =} equals, {@code ?} contains) true.
    */
   public List<BrowseMetadataInterface> browse(String xmlSelect)
   {
      List<String> types = new ArrayList<String>();
      for (Matcher m = TYPE.matcher(xmlSelect); m.find();) {
         types.add(m.group(1));
      }
      List<String[]> conditions = new ArrayList<String[]>();
      for (Matcher m = CONDITION.matcher(xmlSelect); m.find();) {
         conditions.add(new String[] { m.group(1), m.group(2), unescape(m.group(3)) });
      }
      List<BrowseMetadataInterface> ret = new ArrayList<BrowseMetadataInterface>();
      for (Map<String, Node> nodes : Arrays.asList(users, groups)) {
         for (Node n : nodes.values()) {
            if (types.contains(n.publicType) && matches(n, conditions)) {
               ret.add(n);
            }
         }
      }
      return ret;
   }

   private static boolean matches(Node n, List<String[]> conditions)
   {
      if (conditions.isEmpty()) {
         return true;
      }
      for (String[] c : conditions) {
         String value = (String) n.get(c[0]);
         if (value != null && (c[1].equals("=") ? value.equals(c[2]) : value.toLowerCase().contains(c[2].toLowerCase()))) {
            return true;
         }
      }
      return false;
   }

   private static String unescape(String s)
   {
      return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
   }

   /**
    * A user or group as a browse object.
    */
   private static final class Node implements BrowseMetadataInterface, IdentityInterface, java.io.Serializable
   {
      private static final long serialVersionUID = 1L;

      private final String name;
      private final String publicType;
      private final String nativeType;
      private final Map<String, Object> values = new HashMap<String, Object>();
      private final List<BrowseMetadataInterface> parents = new ArrayList<BrowseMetadataInterface>();
      private final List<BrowseMetadataInterface> members = new ArrayList<BrowseMetadataInterface>();

      Node(String name, String publicType, String nativeType)
      {
         this.name = name;
         this.publicType = publicType;
         this.nativeType = nativeType;
         values.put("Name", name);
         values.put("PublicType", publicType);
      }

      public Object get(String key) { return values.get(key); }

      public String getReposId() { return nativeType + "/" + name; }

      public String getNativeType() { return nativeType; }

      public String getName() { return name; }

      public String getType() { return publicType; }
   }

   /**
    * A secured object of the settings file, whose grants and denials name users and groups.
    */
   private final class SecuredObject implements MetadataInterface, AuthorizationUtilInterface
   {
      private final String id;

      SecuredObject(String id)
      {
         this.id = id;
      }

      public String getName() { return id; }

      public AuthorizationUtilInterface getAuthorizationUtil() { return this; }

      public Object getRepositoryEntity() { return this; }

      public Authorizations getAuthorizations(IdentityInterface identity, List<String> permissions)
            throws java.rmi.RemoteException
      {
         Set<String> names = new LinkedHashSet<String>();
         names.add(identity.getName());
         names.addAll(getGroupsOf(identity.getName()));
         final List<PermissionInfoInterface> infos = new ArrayList<PermissionInfoInterface>();
         for (final String permission : permissions) {
            final PermissionInfoInterface.PermissionType type = !Collections.disjoint(names, list("object." + id + ".deny." + permission))
                  ? PermissionInfoInterface.PermissionType.DENY
                  : !Collections.disjoint(names, list("object." + id + ".grant." + permission)) ? PermissionInfoInterface.PermissionType.GRANT : null;
            if (type != null) {
               infos.add(new PermissionInfoInterface() {
                  public String getPermission() { return permission; }

                  public PermissionType getPermissionType() { return type; }
               });
            }
         }
         return new Authorizations() {
            public List<PermissionInfoInterface> getPermissionInfoList() { return infos; }
         };
      }
   }

   /**
    * @return the local repository, whatever the name.
    */
   public com.ralnoro.services.information.RepositoryInterface getRepository(String name)
   {
      return com.ralnoro.services.information.local.LocalRepository.getInstance();
   }

   /**
    * @return the person of that user name, or null.
    */
   public IdentityInterface getPerson(String user)
   {
      return users.get(user);
   }
}
