// Stand-in for the maker's content versioning service: checks objects in and out with the JCR version manager.
package com.ralnoro.svcs.content.versioning.client;

import com.ralnoro.svcs.common.client.dao.jcr.JcrContentUtils;
import com.ralnoro.svcs.common.client.dao.jcr.SASJcrTemplate;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentRuntimeException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.version.Version;
import javax.jcr.version.VersionManager;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class JcrVersioningService implements VersioningService
{
   private static final String CHECKIN_COMMENT = "sas:checkinComment";

   private final SASJcrTemplate template;
   private final JcrContentUtils contentUtils = new JcrContentUtils();

   public JcrVersioningService(SASJcrTemplate template)
   {
      this.template = template;
   }

   private interface VersionWork<T>
   {
      T run(Node node, VersionManager vm) throws RepositoryException;
   }

   private <T> T onNode(ObjectIdentity object, VersionWork<T> work) throws ObjectNotFoundException, VersioningException
   {
      ObjectNotFoundException[] missing = new ObjectNotFoundException[1];
      try {
         T result = template.execute(session -> {
            Node node = contentUtils.getNodeByObjectIdentity(object, session);
            if (node == null) {
               missing[0] = new ObjectNotFoundException("No object " + object);
               return null;
            }
            if (!node.isNodeType("mix:versionable")) {
               throw new RepositoryException("Object " + object + " is not versioned");
            }
            return work.run(node, session.getWorkspace().getVersionManager());
         });
         if (missing[0] != null) {
            throw missing[0];
         }
         return result;
      }
      catch (ContentRuntimeException e) {
         throw new VersioningException(e.getMessage(), e);
      }
   }

   public void checkOut(ObjectIdentity object) throws ObjectNotFoundException, VersioningException
   {
      onNode(object, (node, vm) -> {
         vm.checkout(node.getPath());
         node.setProperty(JcrContentUtils.CHECKED_OUT_BY, currentUser());
         node.setProperty(JcrContentUtils.CHECKED_OUT_DATE, java.util.Calendar.getInstance());
         return null;
      });
   }

   public void checkIn(ObjectIdentity object, String comment) throws ObjectNotFoundException, VersioningException
   {
      onNode(object, (node, vm) -> {
         if (vm.isCheckedOut(node.getPath())) {
            node.setProperty(CHECKIN_COMMENT, comment);
            node.setProperty(JcrContentUtils.CHECKED_OUT_BY, (String) null);
            node.getSession().save();
            vm.checkin(node.getPath());
         }
         return null;
      });
   }

   public void cancelCheckOut(ObjectIdentity object) throws ObjectNotFoundException, VersioningException
   {
      onNode(object, (node, vm) -> {
         Version base = vm.getBaseVersion(node.getPath());
         if (!"jcr:rootVersion".equals(base.getName())) {
            vm.restore(base, true);
         }
         return null;
      });
   }

   public CheckoutStatus getCheckoutStatus(ObjectIdentity object) throws ObjectNotFoundException, VersioningException
   {
      return onNode(object, (node, vm) -> contentUtils.getCheckoutStatus(node));
   }

   private static String currentUser()
   {
      Authentication a = SecurityContextHolder.getContext().getAuthentication();
      return (a == null) ? null : a.getName();
   }
}
