// Stand-in for the maker's content streaming service: the stream calls in a form that remote calls can carry (byte arrays).
package com.ralnoro.svcs.content.streaming.client;

import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.IOException;

public interface ByteStreamService
{
   byte[] getStreamBytes(ContentObject object, String version) throws IOException;

   void setStreamBytes(ContentObject object, String mimeType, byte[] contents) throws IOException;
}
