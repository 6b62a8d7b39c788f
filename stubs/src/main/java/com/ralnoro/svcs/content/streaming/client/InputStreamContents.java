// Stand-in for the maker's content streaming service: an open stream of stored contents, released after reading.
package com.ralnoro.svcs.content.streaming.client;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamContents
{
   private final InputStream inputStream;

   public InputStreamContents(InputStream inputStream)
   {
      this.inputStream = inputStream;
   }

   public InputStream getInputStream() { return inputStream; }

   public void releaseInputStream()
   {
      try {
         inputStream.close();
      }
      catch (IOException e) {
         // nothing is left to release
      }
   }
}
