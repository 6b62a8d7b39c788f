// Stand-in for the maker's content streaming service: the client side, which sends the streams to the server as byte arrays.
package com.ralnoro.svcs.content.streaming.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class RemoteStreamService implements StreamService
{
   private final ByteStreamService server;

   public RemoteStreamService(ByteStreamService server)
   {
      this.server = server;
   }

   public void getStreamContents(ContentObject object, String version, OutputStream out) throws IOException
   {
      out.write(server.getStreamBytes(object, version));
   }

   public void setStreamContents(ContentObject object, String mimeType, InputStream in) throws IOException
   {
      server.setStreamBytes(object, mimeType, IOUtils.toByteArray(in));
   }

   public InputStreamContents getInputStreamContents(ObjectIdentity identity) throws IOException
   {
      ContentObject item = new ContentObject();
      item.setId(identity.getId());
      item.setObjectType(identity.getObjectType());
      return new InputStreamContents(new ByteArrayInputStream(server.getStreamBytes(item, null)));
   }
}
