// Stand-in for the maker's JCR data access library: gives a new node the content child that holds its file.
package com.ralnoro.svcs.common.client.dao.jcr;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public final class JcrFileHelper
{
   public static final String CONTENT = "jcr:content";

   private JcrFileHelper()
   {
   }

   /** Adds an empty file (content child with data, MIME type and date) to a new node. */
   public static void initNewNode(Node node, Calendar created, long objectType) throws RepositoryException
   {
      if (!node.hasNode(CONTENT)) {
         Node content = node.addNode(CONTENT, "nt:unstructured");
         content.setProperty("jcr:data", node.getSession().getValueFactory()
               .createBinary(new ByteArrayInputStream(new byte[0])));
         content.setProperty("jcr:mimeType", "application/octet-stream");
         content.setProperty("jcr:lastModified", created);
      }
   }
}
