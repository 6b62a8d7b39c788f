// Stand-in for the maker's content relationship services (loading, reporting, types): harvests relationships from a LocalContentStore into a relationship store file and reports them.
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.relationship.client.loading.LoadReport;
import com.ralnoro.svcs.content.relationship.client.loading.RelationshipLoadingService;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipDescriptor;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipFilter;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReport;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReportingService;
import com.ralnoro.svcs.content.relationship.client.report.ResourceDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A relationship is declared by a content object (the source) and names another object (the target): the store keeps
 * the resources (identity, type name) and the relationships (source, type code, target, attributes) as tab-separated
 * lines. Loading an object replaces the relationships it declares. Following TO goes from source to target, FROM the
 * other way; a relationship of a non-directional type is followed both ways.
 */
public class LocalRelationshipService implements RelationshipLoadingService, RelationshipReportingService, RelationshipTypeService
{
   private final LocalContentStore content;
   private final File storeFile;
   private List<RelationshipType> relationshipTypes = new ArrayList<RelationshipType>();

   private final Map<ObjectIdentity, String> resources = new LinkedHashMap<ObjectIdentity, String>();
   private final List<Link> links = new ArrayList<Link>();

   private static class Link
   {
      final ObjectIdentity source;
      final String type;
      final ObjectIdentity target;
      final Map<String, String> attributes;

      Link(ObjectIdentity source, String type, ObjectIdentity target, Map<String, String> attributes)
      {
         this.source = source;
         this.type = type;
         this.target = target;
         this.attributes = attributes;
      }
   }

   /**
    * @param storeFile the relationship store file, created by the first load.
    */
   public LocalRelationshipService(LocalContentStore content, String storeFile)
   {
      this.content = content;
      this.storeFile = new File(storeFile);
   }

   public void setRelationshipTypes(List<RelationshipType> relationshipTypes)
   {
      this.relationshipTypes = relationshipTypes;
   }

   public List<RelationshipType> getRelationshipTypes()
   {
      return relationshipTypes;
   }

   // ---- the store file

   private void read() throws RelationshipException
   {
      resources.clear();
      links.clear();
      if (!storeFile.isFile()) {
         return;
      }
      try {
         for (String line : Files.readAllLines(storeFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("R")) {
               resources.put(new ObjectIdentity(Long.parseLong(f[1]), f[2]), f[3]);
            }
            else if (f[0].equals("L")) {
               links.add(new Link(new ObjectIdentity(Long.parseLong(f[1]), f[2]), f[3],
                     new ObjectIdentity(Long.parseLong(f[4]), f[5]), attributes(f[6].split(";"))));
            }
         }
      }
      catch (IOException e) {
         throw new RelationshipException("Unable to read " + storeFile, e);
      }
   }

   private void write() throws RelationshipException
   {
      List<String> lines = new ArrayList<String>();
      for (Map.Entry<ObjectIdentity, String> r : resources.entrySet()) {
         lines.add("R\t" + r.getKey().getObjectType() + "\t" + r.getKey().getId() + "\t" + r.getValue());
      }
      for (Link l : links) {
         StringBuilder attrs = new StringBuilder();
         for (Map.Entry<String, String> a : l.attributes.entrySet()) {
            attrs.append(attrs.length() > 0 ? ";" : "").append(a.getKey()).append('=').append(a.getValue());
         }
         lines.add("L\t" + l.source.getObjectType() + "\t" + l.source.getId() + "\t" + l.type + "\t"
               + l.target.getObjectType() + "\t" + l.target.getId() + "\t" + attrs);
      }
      try {
         Files.write(storeFile.toPath(), lines, StandardCharsets.UTF_8);
      }
      catch (IOException e) {
         throw new RelationshipException("Unable to write " + storeFile, e);
      }
   }

   private static Map<String, String> attributes(String[] pairs)
   {
      Map<String, String> attributes = new LinkedHashMap<String, String>();
      for (String pair : pairs) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            attributes.put(pair.substring(0, eq), pair.substring(eq + 1));
         }
      }
      return attributes;
   }

   // ---- loading

   /**
    * Replaces the relationships that the object declares with those its content names now.
    *
    * @return the number of relationships.
    */
   private int harvest(LocalContentStore.Item item) throws RelationshipException
   {
      ObjectIdentity source = new ObjectIdentity(item.getObjectType(), item.getPath());
      resources.put(source, item.getObjectTypeName());
      for (Iterator<Link> it = links.iterator(); it.hasNext();) {
         if (it.next().source.equals(source)) {
            it.remove();
         }
      }
      int count = 0;
      for (RelationshipType type : relationshipTypes) {
         String declared = item.getProperties().getProperty(type.getRelationshipType());
         if (declared == null) {
            continue;
         }
         for (String entry : declared.split(",")) {
            entry = entry.trim();
            int close = entry.indexOf(')');
            int open = close < 0 ? -1 : entry.lastIndexOf('(', close);
            if (open <= 0) {
               throw new RelationshipException("Invalid relationship '" + entry + "' in " + item.getPath()
                     + ": expected /path(Type) [name=value ...]");
            }
            String path = entry.substring(0, open).trim();
            String typeName = entry.substring(open + 1, close).trim();
            ObjectType targetType = content.getTypeByName(typeName);
            ObjectIdentity target = new ObjectIdentity(targetType == null ? -1L : targetType.getId(), path);
            if (!resources.containsKey(target)) {
               resources.put(target, typeName);
            }
            String rest = entry.substring(close + 1).trim();
            links.add(new Link(source, type.getRelationshipType(), target, attributes(rest.isEmpty() ? new String[0] : rest.split("\\s+"))));
            count++;
         }
      }
      return count;
   }

   private LoadReport load(List<LocalContentStore.Item> items) throws RelationshipException
   {
      int subjects = 0;
      int relationships = 0;
      for (LocalContentStore.Item item : items) {
         if (!(item instanceof LocalContentStore.FolderItem)) {
            relationships += harvest(item);
            subjects++;
         }
      }
      write();
      return new LoadReport(subjects, relationships);
   }

   public synchronized LoadReport loadAllRelationships() throws RelationshipException
   {
      read();
      return load(content.getAllContent());
   }

   public synchronized LoadReport loadRelationships(List<ObjectIdentity> identities) throws RelationshipException
   {
      read();
      List<LocalContentStore.Item> items = new ArrayList<LocalContentStore.Item>();
      for (ObjectIdentity identity : identities) {
         if (content.getContentObjectById(identity) != null) {
            items.add(content.getItem(identity.getId()));
         }
      }
      return load(items);
   }

   public synchronized LoadReport loadRelationships(ContentFilterCriteria filter) throws RelationshipException
   {
      read();
      return load(content.search(filter));
   }

   public synchronized List<ObjectIdentity> removeOrphanedResources() throws RelationshipException
   {
      read();
      List<ObjectIdentity> removed = new ArrayList<ObjectIdentity>();
      for (ObjectIdentity identity : resources.keySet()) {
         if (content.getContentObjectById(identity) == null) {
            removed.add(identity);
         }
      }
      for (ObjectIdentity identity : removed) {
         resources.remove(identity);
      }
      for (Iterator<Link> it = links.iterator(); it.hasNext();) {
         Link l = it.next();
         if (removed.contains(l.source) || removed.contains(l.target)) {
            it.remove();
         }
      }
      write();
      return removed;
   }

   // ---- reporting

   /**
    * @return the object as the content store has it, else as the relationship store knew it, else null.
    */
   private LocalContentStore.Item describe(ObjectIdentity identity)
   {
      if (content.getContentObjectById(identity) != null) {
         return content.getItem(identity.getId());
      }
      String typeName = resources.get(identity);
      return typeName == null ? null : new LocalContentStore.Item(identity.getId(), typeName, identity.getObjectType(), null);
   }

   private boolean isDirectional(String type)
   {
      for (RelationshipType t : relationshipTypes) {
         if (t.getRelationshipType().equals(type)) {
            return t.isDirectional();
         }
      }
      return true;
   }

   private static boolean attributesMatch(Map<String, String> attributes, Map<String, String> wanted)
   {
      if (wanted != null) {
         for (Map.Entry<String, String> w : wanted.entrySet()) {
            String value = attributes.get(w.getKey());
            if (value == null || (w.getValue() != null && !w.getValue().equals(value))) {
               return false;
            }
         }
      }
      return true;
   }

   private void expand(ResourceDescriptor resource, ObjectIdentity identity, RelationshipFilter filter, int level,
         Set<ObjectIdentity> onPath)
   {
      if (level > filter.getDepth()) {
         return;
      }
      onPath.add(identity);
      ContentFilterCriteria contentFilter = filter.getContentFilter();
      boolean postOrder = filter.getFilterTraversal() == RelationshipFilter.FilterTraversal.POST_ORDER;
      RelationshipDirection direction = filter.getDirection() == null ? RelationshipDirection.BOTH : filter.getDirection();
      for (Link l : links) {
         if ((filter.getRelationshipTypes() != null && !filter.getRelationshipTypes().isEmpty()
               && !filter.getRelationshipTypes().contains(l.type)) || !attributesMatch(l.attributes, filter.getAttributes())) {
            continue;
         }
         boolean directional = isDirectional(l.type);
         ObjectIdentity related;
         RelationshipDirection way;
         if (l.source.equals(identity) && (direction != RelationshipDirection.FROM || !directional)) {
            related = l.target;
            way = RelationshipDirection.TO;
         }
         else if (l.target.equals(identity) && (direction != RelationshipDirection.TO || !directional)) {
            related = l.source;
            way = RelationshipDirection.FROM;
         }
         else {
            continue;
         }
         LocalContentStore.Item item = onPath.contains(related) ? null : describe(related);
         if (item == null) {
            continue;
         }
         boolean matches = contentFilter == null || (item.getFile() != null && content.matches(contentFilter, item));
         if (!matches && !postOrder) {
            continue;
         }
         ResourceDescriptor relatedResource = new ResourceDescriptor(item);
         expand(relatedResource, related, filter, level + 1, onPath);
         if (!matches && relatedResource.getRelationships().isEmpty()) {
            continue;
         }
         resource.getRelationships().add(new RelationshipDescriptor(l.type, way, relatedResource, l.attributes));
      }
      onPath.remove(identity);
   }

   private RelationshipReport report(List<ObjectIdentity> identities, RelationshipFilter filter)
   {
      List<ResourceDescriptor> subjects = new ArrayList<ResourceDescriptor>();
      for (ObjectIdentity identity : identities) {
         LocalContentStore.Item item = describe(identity);
         if (item != null) {
            ResourceDescriptor subject = new ResourceDescriptor(item);
            expand(subject, identity, filter, 1, new HashSet<ObjectIdentity>());
            subjects.add(subject);
         }
      }
      return new RelationshipReport(subjects);
   }

   public synchronized RelationshipReport getRelationships(List<ObjectIdentity> identities, RelationshipFilter filter)
         throws RelationshipException
   {
      read();
      return report(identities, filter);
   }

   public synchronized RelationshipReport searchRelationships(ContentFilterCriteria criteria, RelationshipFilter filter)
         throws RelationshipException
   {
      read();
      List<ObjectIdentity> identities = new ArrayList<ObjectIdentity>();
      for (LocalContentStore.Item item : content.search(criteria)) {
         identities.add(new ObjectIdentity(item.getObjectType(), item.getPath()));
      }
      return report(identities, filter);
   }
}
