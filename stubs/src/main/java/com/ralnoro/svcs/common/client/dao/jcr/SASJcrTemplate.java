// Stand-in for the maker's JCR data access library: stores, finds, versions and deletes content objects in a JCR repository.
package com.ralnoro.svcs.common.client.dao.jcr;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.commons.springextensions.jcr.JcrCallback;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.framework.client.ContentRuntimeException;
import com.ralnoro.svcs.content.framework.client.ObjectModifiedException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.jcr.Credentials;
import javax.jcr.NamespaceRegistry;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.version.Version;
import javax.jcr.version.VersionException;
import javax.jcr.version.VersionHistory;
import javax.jcr.version.VersionIterator;
import javax.jcr.version.VersionManager;

import org.apache.jackrabbit.util.Text;

/**
 * Objects live at &lt;parent path&gt;/&lt;encoded name&gt;; folders on the way are created as needed. Every
 * node carries its object type; objects created as versionable get a version history.
 */
public class SASJcrTemplate
{
   private final Repository repository;
   private final Credentials credentials;
   private final JcrContentUtils contentUtils = new JcrContentUtils();

   public SASJcrTemplate(Repository repository, Credentials credentials)
   {
      this.repository = repository;
      this.credentials = credentials;
   }

   /** Runs the callback in a new session and saves what it changed. */
   public <T> T execute(JcrCallback<T> callback)
   {
      Session session = null;
      try {
         session = login();
         T result = callback.doInJcr(session);
         if (session.hasPendingChanges()) {
            session.save();
         }
         return result;
      }
      catch (RepositoryException | IOException e) {
         throw new ContentRuntimeException("Repository error: " + e);
      }
      finally {
         if (session != null) {
            session.logout();
         }
      }
   }

   /** Opens a session; the first one registers the namespace of the content properties ("sas:"). */
   private Session login() throws RepositoryException
   {
      Session session = repository.login(credentials);
      NamespaceRegistry namespaces = session.getWorkspace().getNamespaceRegistry();
      if (!Arrays.asList(namespaces.getPrefixes()).contains("sas")) {
         namespaces.registerNamespace("sas", "urn:ralnoro:content:1.0");
      }
      return session;
   }

   private interface Work<T>
   {
      T run(Session session) throws Exception;
   }

   private <T> T call(Work<T> work) throws Exception
   {
      Session session = login();
      try {
         T result = work.run(session);
         if (session.hasPendingChanges()) {
            session.save();
         }
         return result;
      }
      finally {
         session.logout();
      }
   }

   private <T> T query(Work<T> work)
   {
      try {
         return call(work);
      }
      catch (RuntimeException e) {
         throw e;
      }
      catch (Exception e) {
         throw new ContentRuntimeException("Repository error: " + e);
      }
   }

   /**
    * @return the stored object as the mapper reads it back, with its id.
    * @throws ValidationException if an object of that name is already there.
    */
   public Object create(String parentPath, ContentObject object, String name, String nodeType, boolean versionable,
         MutableJcrNodeMapper mapper) throws ValidationException
   {
      try {
         return call(session -> {
            Node parent = folder(session, parentPath);
            String nodeName = Text.escapeIllegalJcrChars(name);
            if (parent.hasNode(nodeName)) {
               throw new ValidationException("An object named '" + name + "' already exists in " + parentPath);
            }
            String type = session.getWorkspace().getNodeTypeManager().hasNodeType(nodeType) ? nodeType : "nt:unstructured";
            Node node = parent.addNode(nodeName, type);
            node.addMixin(versionable ? "mix:versionable" : "mix:referenceable");
            mapper.mapToJcrNode(object, node);
            session.save();
            return mapper.mapFromJcrNode(node);
         });
      }
      catch (ValidationException | RuntimeException e) {
         throw e;
      }
      catch (Exception e) {
         throw new ContentRuntimeException("Repository error: " + e);
      }
   }

   private Node folder(Session session, String path) throws RepositoryException
   {
      Node node = session.getRootNode();
      for (String part : path.split("/")) {
         if (part.isEmpty()) {
            continue;
         }
         if (!node.hasNode(part)) {
            Node folder = node.addNode(part, "nt:unstructured");
            folder.addMixin("mix:referenceable");
            contentUtils.initNewNode(folder, Calendar.getInstance(), 79L);
         }
         node = node.getNode(part);
      }
      return node;
   }

   /** @return the object at the path, or null. */
   public Object findByPath(String path, long objectType, JcrNodeMapper mapper)
   {
      return query(session -> session.nodeExists(path) ? mapper.mapFromJcrNode(session.getNode(path)) : null);
   }

   /** @return the named version of the object at the path, or null. */
   public Object findVersionByPath(String path, long objectType, String versionName, JcrNodeMapper mapper)
   {
      return query(session -> session.nodeExists(path) ? mapVersion(session.getNode(path), versionName, mapper) : null);
   }

   public Object findById(ObjectIdentity identity, JcrNodeMapper mapper)
   {
      return query(session -> {
         Node node = contentUtils.getNodeByObjectIdentity(identity, session);
         return (node == null) ? null : mapper.mapFromJcrNode(node);
      });
   }

   public Object findVersionById(ObjectIdentity identity, String versionName, JcrNodeMapper mapper)
   {
      return query(session -> {
         Node node = contentUtils.getNodeByObjectIdentity(identity, session);
         return (node == null) ? null : mapVersion(node, versionName, mapper);
      });
   }

   private Object mapVersion(Node node, String versionName, JcrNodeMapper mapper) throws Exception
   {
      VersionHistory history = versionManager(node).getVersionHistory(node.getPath());
      if (!history.hasVersionLabel(versionName) && !hasVersion(history, versionName)) {
         return null;
      }
      return mapper.mapFromJcrVersion(node, history.getVersion(versionName));
   }

   private static boolean hasVersion(VersionHistory history, String versionName) throws RepositoryException
   {
      try {
         history.getVersion(versionName);
         return true;
      }
      catch (VersionException e) {
         return false;
      }
   }

   /** @return every checked-in version of the object at the path, oldest first. */
   public List findAllVersionsByPath(String path, long objectType, JcrNodeMapper mapper)
   {
      return query(session -> {
         List<Object> result = new ArrayList<Object>();
         if (session.nodeExists(path)) {
            Node node = session.getNode(path);
            VersionIterator it = versionManager(node).getVersionHistory(path).getAllVersions();
            while (it.hasNext()) {
               Version v = it.nextVersion();
               if (!"jcr:rootVersion".equals(v.getName())) {
                  result.add(mapper.mapFromJcrVersion(node, v));
               }
            }
         }
         return result;
      });
   }

   /** @return the children of the folder at the path that are of the object type. */
   public List getChildrenOfTypeByPath(String path, long folderType, long childType, JcrNodeMapper mapper)
   {
      return query(session -> {
         List<Object> result = new ArrayList<Object>();
         if (session.nodeExists(path)) {
            for (NodeIterator it = session.getNode(path).getNodes(); it.hasNext();) {
               Node child = it.nextNode();
               if (child.hasProperty(JcrContentUtils.OBJECT_TYPE)
                     && child.getProperty(JcrContentUtils.OBJECT_TYPE).getLong() == childType) {
                  result.add(mapper.mapFromJcrNode(child));
               }
            }
         }
         return result;
      });
   }

   public boolean deleteById(ObjectIdentity identity) throws ObjectNotFoundException
   {
      try {
         return call(session -> {
            Node node = contentUtils.getNodeByObjectIdentity(identity, session);
            if (node == null) {
               throw new ObjectNotFoundException("No object " + identity);
            }
            node.remove();
            return true;
         });
      }
      catch (ObjectNotFoundException | RuntimeException e) {
         throw e;
      }
      catch (Exception e) {
         throw new ContentRuntimeException("Repository error: " + e);
      }
   }

   /**
    * Writes the object to its node; a checked-in node is checked out first.
    *
    * @param internalVersion the number of changes the caller read; another number means that someone changed it since.
    */
   public Object update(ContentObject object, long internalVersion, MutableJcrNodeMapper mapper)
         throws ObjectNotFoundException, ObjectModifiedException
   {
      try {
         return call(session -> {
            Node node = contentUtils.getNodeByObjectIdentity(new ObjectIdentity(object), session);
            if (node == null) {
               throw new ObjectNotFoundException("No object " + object.getId());
            }
            long stored = node.hasProperty(JcrContentUtils.INTERNAL_VERSION)
                  ? node.getProperty(JcrContentUtils.INTERNAL_VERSION).getLong() : 0L;
            if (stored != internalVersion) {
               throw new ObjectModifiedException("Object " + object.getId() + " was changed by someone else");
            }
            if (node.isNodeType("mix:versionable") && !versionManager(node).isCheckedOut(node.getPath())) {
               versionManager(node).checkout(node.getPath());
            }
            mapper.mapToJcrNode(object, node);
            node.setProperty(JcrContentUtils.INTERNAL_VERSION, stored + 1);
            session.save();
            return mapper.mapFromJcrNode(node);
         });
      }
      catch (ObjectNotFoundException | ObjectModifiedException | RuntimeException e) {
         throw e;
      }
      catch (Exception e) {
         throw new ContentRuntimeException("Repository error: " + e);
      }
   }

   static VersionManager versionManager(Node node) throws RepositoryException
   {
      return node.getSession().getWorkspace().getVersionManager();
   }
}
