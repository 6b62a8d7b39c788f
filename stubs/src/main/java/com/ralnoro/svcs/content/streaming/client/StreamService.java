// Stand-in for the maker's content streaming service: the stream (file contents) of a content object.
package com.ralnoro.svcs.content.streaming.client;

import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamService
{
   /** Writes the contents of the given version of the object to the stream. */
   void getStreamContents(ContentObject object, String version, OutputStream out) throws IOException;
}
