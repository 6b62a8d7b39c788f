// Stand-in for the maker's JCR data access library: the common properties of content objects on repository nodes.
package com.ralnoro.svcs.common.client.dao.jcr;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.versioning.client.CheckoutStatus;

import java.util.Calendar;

import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.version.Version;

import org.apache.jackrabbit.util.Text;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class JcrContentUtils
{
   public static final String OBJECT_TYPE = "sas:objectType";
   public static final String DESCRIPTION = "sas:description";
   public static final String CREATED = "sas:created";
   public static final String CREATED_BY = "sas:createdBy";
   public static final String MODIFIED = "sas:modified";
   public static final String MODIFIED_BY = "sas:modifiedBy";
   public static final String CHECKED_OUT_DATE = "sas:checkedOutDate";
   public static final String INTERNAL_VERSION = "sas:internalVersion";
   public static final String CHECKED_OUT_BY = "sas:checkedOutBy";

   /** Marks a new node with its object type, creation date and creator. */
   public void initNewNode(Node node, Calendar created, long objectType) throws RepositoryException
   {
      node.setProperty(OBJECT_TYPE, objectType);
      node.setProperty(CREATED, created);
      node.setProperty(CREATED_BY, currentUser());
      node.setProperty(INTERNAL_VERSION, 0L);
   }

   public void populateContentObjectFromJCRNode(ContentObject object, Node node, long objectType, String typeName)
         throws RepositoryException
   {
      object.setId(node.getIdentifier());
      object.setName(Text.unescapeIllegalJcrChars(node.getName()));
      object.setDescription(getStringProperty(node, DESCRIPTION));
      object.setObjectType(objectType);
      object.setInternalVersion(node.hasProperty(INTERNAL_VERSION) ? node.getProperty(INTERNAL_VERSION).getLong() : 0L);
      object.setModifiedBy(getStringProperty(node, MODIFIED_BY));
      object.setModifiedDate(node.hasProperty(MODIFIED) ? node.getProperty(MODIFIED).getDate().getTime() : null);
   }

   /** The identity comes from the current node, the other properties from the version's frozen node. */
   public void populateContentObjectFromJCRVersion(ContentObject object, Node currentNode, Version version,
         long objectType, String typeName) throws RepositoryException
   {
      populateContentObjectFromJCRNode(object, currentNode, objectType, typeName);
      Node frozen = version.getFrozenNode();
      object.setDescription(getStringProperty(frozen, DESCRIPTION));
      object.setModifiedBy(getStringProperty(frozen, MODIFIED_BY));
      object.setModifiedDate(frozen.hasProperty(MODIFIED) ? frozen.getProperty(MODIFIED).getDate().getTime() : null);
   }

   /** Writes the description and the modification date of the object to its node. */
   public void populateJCRNodeFromContentObjectFile(Node node, ContentObject object) throws RepositoryException
   {
      node.setProperty(DESCRIPTION, object.getDescription());
      node.setProperty(MODIFIED, Calendar.getInstance());
      node.setProperty(MODIFIED_BY, currentUser());
   }

   public CheckoutStatus getCheckoutStatus(Node node) throws RepositoryException
   {
      if (node.isNodeType("nt:frozenNode") || !node.isNodeType("mix:versionable")) {
         return new CheckoutStatus(false, null);
      }
      boolean out = node.getSession().getWorkspace().getVersionManager().isCheckedOut(node.getPath());
      CheckoutStatus status = new CheckoutStatus(out, out ? getStringProperty(node, CHECKED_OUT_BY) : null);
      if (out && node.hasProperty(CHECKED_OUT_DATE)) {
         status.setCheckedOutDate(node.getProperty(CHECKED_OUT_DATE).getDate().getTime());
      }
      return status;
   }

   /** @return the name of the last checked-in version, or null when the node has never been checked in. */
   public String getLatestCheckedInVersion(Node node) throws RepositoryException
   {
      if (!node.isNodeType("mix:versionable")) {
         return null;
      }
      Version base = node.getSession().getWorkspace().getVersionManager().getBaseVersion(node.getPath());
      return "jcr:rootVersion".equals(base.getName()) ? null : base.getName();
   }

   public String getStringProperty(Node node, String name) throws RepositoryException
   {
      return node.hasProperty(name) ? node.getProperty(name).getString() : null;
   }

   /** @return the node of the object, or null. */
   public Node getNodeByObjectIdentity(ObjectIdentity identity, Session session) throws RepositoryException
   {
      try {
         return session.getNodeByIdentifier(identity.getId());
      }
      catch (ItemNotFoundException e) {
         return null;
      }
   }

   static String currentUser()
   {
      Authentication a = SecurityContextHolder.getContext().getAuthentication();
      return (a == null) ? null : a.getName();
   }
}
