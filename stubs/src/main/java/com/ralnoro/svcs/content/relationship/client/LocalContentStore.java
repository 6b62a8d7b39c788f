// Stand-in for the maker's content services (navigation, lookup, object types): content objects kept as files in a folder.
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.common.client.FolderContentFilterCriteria;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.client.util.FolderTypeUtil;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.framework.client.ContentObjectDescriptor;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.lookup.client.LookupService;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;
import com.ralnoro.svcs.content.navigation.client.NavigationService;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeUIDescriptor;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeUIService;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipContentFilterCriteria;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The folders under the root folder are Folder objects; every other file (names starting with "." are skipped) is a
 * content object whose text is a properties file: {@code type}, {@code description}, {@code keywords} (comma list),
 * {@code responsibilities} (comma list of user:role), {@code attr.<name>} attributes, and one entry per relationship
 * type code that lists the objects it names, for example {@code D=/Data/Orders(Table), /Data/Rates(Table) usage=lookup}.
 * An object's id is its path, for example /Reports/Sales.
 */
public class LocalContentStore implements NavigationService, LookupService, ObjectTypeService, ObjectTypeUIService
{
   private final File root;
   private List<ObjectType> types = new ArrayList<ObjectType>();

   public LocalContentStore(String root)
   {
      this.root = new File(root);
   }

   public File getRoot()
   {
      return root;
   }

   public void setTypes(List<ObjectType> types)
   {
      this.types = types;
   }

   /**
    * A folder or content object of the store, or (without a file) a resource that is no longer in it.
    */
   public static class Item implements ContentNode, NavigationNode
   {
      private final String path;
      private final String typeName;
      private final long typeId;
      private final File file;
      private Properties properties;

      public Item(String path, String typeName, long typeId, File file)
      {
         this.path = path;
         this.typeName = typeName;
         this.typeId = typeId;
         this.file = file;
      }

      public String getId() { return path; }

      public long getObjectType() { return typeId; }

      public String getName() { return path.substring(path.lastIndexOf('/') + 1); }

      public String getPath() { return path; }

      public String getObjectTypeName() { return typeName; }

      public ContentComponent getContentObject() { return this; }

      public File getFile() { return file; }

      /** @return the object's properties (none for a folder or a resource without file). */
      public synchronized Properties getProperties()
      {
         if (properties == null) {
            properties = new Properties();
            if (file != null && file.isFile()) {
               try (InputStream in = new FileInputStream(file)) {
                  properties.load(in);
               }
               catch (IOException e) {
                  throw new UncheckedIOException(e);
               }
            }
         }
         return properties;
      }
   }

   public static class FolderItem extends Item implements ContainerNode
   {
      public FolderItem(String path, File file)
      {
         super(path, "Folder", FolderTypeUtil.FOLDER_TYPE_ID, file);
      }
   }

   private static String normalize(String path)
   {
      String p = path.trim().replace('\\', '/');
      while (p.length() > 1 && p.endsWith("/")) {
         p = p.substring(0, p.length() - 1);
      }
      return p.startsWith("/") ? p : "/" + p;
   }

   /**
    * @return the folder or content object at the path, or null.
    */
   public Item getItem(String path)
   {
      String p = normalize(path);
      File file = "/".equals(p) ? root : new File(root, p.substring(1));
      if (file.isDirectory()) {
         return new FolderItem(p, file);
      }
      if (!file.isFile() || file.getName().startsWith(".")) {
         return null;
      }
      Properties props = new Properties();
      try (InputStream in = new FileInputStream(file)) {
         props.load(in);
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      String typeName = props.getProperty("type", "");
      ObjectType type = getTypeByName(typeName);
      return new Item(p, typeName, type == null ? -1L : type.getId(), file);
   }

   public NavigationNode getObjectByPath(String path, long objectType)
   {
      Item item = getItem(path);
      return (item == null || item.getObjectType() != objectType) ? null : item;
   }

   public List<NavigationNode> getChildren(ContainerNode container) throws ObjectNotFoundException
   {
      Item folder = getItem(container.getId());
      if (!(folder instanceof FolderItem)) {
         throw new ObjectNotFoundException("No folder " + container.getId());
      }
      String[] names = folder.getFile().list();
      Arrays.sort(names);
      List<NavigationNode> children = new ArrayList<NavigationNode>();
      for (String name : names) {
         Item child = name.startsWith(".") ? null : getItem(("/".equals(folder.getPath()) ? "" : folder.getPath()) + "/" + name);
         if (child != null) {
            children.add(child);
         }
      }
      return children;
   }

   public ContentObjectDescriptor getContentObjectById(ObjectIdentity identity)
   {
      Item item = getItem(identity.getId());
      return (item == null || item.getObjectType() != identity.getObjectType()) ? null : new ContentObjectDescriptor(item);
   }

   /**
    * @return every content object (not the folders), in path order.
    */
   public List<Item> getAllContent()
   {
      List<Item> result = new ArrayList<Item>();
      collect(getItem("/"), result);
      return result;
   }

   private void collect(Item folder, List<Item> result)
   {
      try {
         for (NavigationNode node : getChildren((ContainerNode) folder)) {
            if (node instanceof FolderItem) {
               collect((Item) node, result);
            }
            else {
               result.add((Item) node);
            }
         }
      }
      catch (ObjectNotFoundException e) {
         // the folder was removed meanwhile
      }
   }

   /**
    * @return the content objects (not the folders) that meet the criteria, in path order.
    */
   public List<Item> search(ContentFilterCriteria criteria)
   {
      List<Item> result = new ArrayList<Item>();
      for (Item item : getAllContent()) {
         if (matches(criteria, item)) {
            result.add(item);
         }
      }
      return result;
   }

   /**
    * @return whether the object meets every criterion that is set.
    */
   public boolean matches(ContentFilterCriteria c, Item item)
   {
      Properties props = item.getProperties();
      if (c instanceof FolderContentFilterCriteria && ((FolderContentFilterCriteria) c).getFolder() != null) {
         String folder = normalize(((FolderContentFilterCriteria) c).getFolder());
         String prefix = "/".equals(folder) ? "/" : folder + "/";
         String rest = item.getPath().startsWith(prefix) ? item.getPath().substring(prefix.length()) : null;
         if (rest == null || (!((FolderContentFilterCriteria) c).isSearchingSubfolders() && rest.contains("/"))) {
            return false;
         }
      }
      if (c.getTypes() != null && !c.getTypes().isEmpty() && !c.getTypes().contains(item.getObjectTypeName())) {
         return false;
      }
      if (!c.isIncludeUnknownTypes() && getTypeByName(item.getObjectTypeName()) == null) {
         return false;
      }
      if (c.getName() != null && !c.getNameTypeMatch().matches(item.getName(), c.getName())
            && !(c.isIncludeDescription() && c.getNameTypeMatch().matches(props.getProperty("description"), c.getName()))) {
         return false;
      }
      if (c.getSince() != null || c.getBefore() != null) {
         Date date = date(item, c.isUseModifiedDate());
         if ((c.getSince() != null && date.before(c.getSince())) || (c.getBefore() != null && !date.before(c.getBefore()))) {
            return false;
         }
      }
      if (c.getKeywords() != null && !c.getKeywords().isEmpty()) {
         boolean found = false;
         for (String keyword : props.getProperty("keywords", "").split(",")) {
            for (String wanted : c.getKeywords()) {
               found |= keyword.trim().equalsIgnoreCase(wanted);
            }
         }
         if (!found) {
            return false;
         }
      }
      if (c.getResponsibilityUser() != null) {
         boolean found = false;
         for (String responsibility : props.getProperty("responsibilities", "").split(",")) {
            String[] userRole = responsibility.trim().split(":", 2);
            found |= userRole[0].equals(c.getResponsibilityUser())
                  && (c.getResponsibilityRole() == null || (userRole.length == 2 && userRole[1].equals(c.getResponsibilityRole())));
         }
         if (!found) {
            return false;
         }
      }
      if (c instanceof RelationshipContentFilterCriteria && ((RelationshipContentFilterCriteria) c).getAttributes() != null) {
         for (Map.Entry<String, String> attr : ((RelationshipContentFilterCriteria) c).getAttributes().entrySet()) {
            String value = props.getProperty("attr." + attr.getKey());
            if (value == null || (attr.getValue() != null && !attr.getValue().equals(value))) {
               return false;
            }
         }
      }
      return true;
   }

   private static Date date(Item item, boolean modified)
   {
      try {
         BasicFileAttributes attrs = Files.readAttributes(item.getFile().toPath(), BasicFileAttributes.class);
         return new Date((modified ? attrs.lastModifiedTime() : attrs.creationTime()).toMillis());
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public ObjectType getTypeByName(String name)
   {
      for (ObjectType type : types) {
         if (type.getName().equals(name)) {
            return type;
         }
      }
      return null;
   }

   public ObjectType getTypeById(long id)
   {
      for (ObjectType type : types) {
         if (type.getId() == id) {
            return type;
         }
      }
      return null;
   }

   public List<ObjectType> getAllTypes()
   {
      return types;
   }

   public ObjectTypeUIDescriptor getObjectTypeDescriptorByName(String name)
   {
      ObjectType type = getTypeByName(name);
      return type == null ? null : new ObjectTypeUIDescriptor(type.getDisplayNames());
   }
}
