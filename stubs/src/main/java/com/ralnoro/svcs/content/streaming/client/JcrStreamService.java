// Stand-in for the maker's content streaming service: keeps the contents in the content child of the object's JCR node.
package com.ralnoro.svcs.content.streaming.client;

import com.ralnoro.svcs.common.client.dao.jcr.JcrContentUtils;
import com.ralnoro.svcs.common.client.dao.jcr.JcrFileHelper;
import com.ralnoro.svcs.common.client.dao.jcr.SASJcrTemplate;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.framework.client.ContentRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.version.VersionManager;

import org.apache.commons.io.IOUtils;

public class JcrStreamService implements StreamService, ByteStreamService
{
   private final SASJcrTemplate template;
   private final JcrContentUtils contentUtils = new JcrContentUtils();

   public JcrStreamService(SASJcrTemplate template)
   {
      this.template = template;
   }

   public byte[] getStreamBytes(ContentObject object, String version) throws IOException
   {
      try {
         return template.execute(session -> {
            Node node = contentUtils.getNodeByObjectIdentity(new ObjectIdentity(object.getObjectType(), object.getId()), session);
            if (node == null) {
               throw new IOException("No object " + object.getId());
            }
            if (version != null) {
               VersionManager vm = session.getWorkspace().getVersionManager();
               node = vm.getVersionHistory(node.getPath()).getVersion(version).getFrozenNode();
            }
            if (!node.hasNode(JcrFileHelper.CONTENT)) {
               return new byte[0];
            }
            try (InputStream in = node.getNode(JcrFileHelper.CONTENT).getProperty("jcr:data").getBinary().getStream()) {
               return IOUtils.toByteArray(in);
            }
         });
      }
      catch (ContentRuntimeException e) {
         throw new IOException(e.getMessage(), e);
      }
   }

   public void setStreamBytes(ContentObject object, String mimeType, byte[] contents) throws IOException
   {
      try {
         template.execute(session -> {
            Node node = contentUtils.getNodeByObjectIdentity(new ObjectIdentity(object.getObjectType(), object.getId()), session);
            if (node == null) {
               throw new IOException("No object " + object.getId());
            }
            JcrFileHelper.initNewNode(node, Calendar.getInstance(), object.getObjectType());
            Node content = node.getNode(JcrFileHelper.CONTENT);
            content.setProperty("jcr:data", session.getValueFactory().createBinary(new ByteArrayInputStream(contents)));
            content.setProperty("jcr:mimeType", mimeType);
            content.setProperty("jcr:lastModified", Calendar.getInstance());
            return null;
         });
      }
      catch (ContentRuntimeException e) {
         throw new IOException(e.getMessage(), e);
      }
   }

   public void getStreamContents(ContentObject object, String version, OutputStream out) throws IOException
   {
      out.write(getStreamBytes(object, version));
   }

   public void setStreamContents(ContentObject object, String mimeType, InputStream in) throws IOException
   {
      setStreamBytes(object, mimeType, IOUtils.toByteArray(in));
   }

   public InputStreamContents getInputStreamContents(ObjectIdentity identity) throws IOException
   {
      ContentObject item = new ContentObject();
      item.setId(identity.getId());
      item.setObjectType(identity.getObjectType());
      return new InputStreamContents(new ByteArrayInputStream(getStreamBytes(item, null)));
   }
}
