// Stand-in for the maker's content streaming service: the stream (file contents) of a content object.
package com.ralnoro.svcs.content.streaming.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamService
{
   /** Writes the contents of the given version of the object (null: the current contents) to the stream. */
   void getStreamContents(ContentObject object, String version, OutputStream out) throws IOException;

   /** Replaces the current contents of the object, which must be checked out. */
   void setStreamContents(ContentObject object, String mimeType, InputStream in) throws IOException;

   /** @return the contents of a stored item, for example a content item of a transport package (type 160). */
   InputStreamContents getInputStreamContents(ObjectIdentity identity) throws IOException;
}
