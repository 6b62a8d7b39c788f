// Stand-in for the maker's content lifecycle service: one import run, which collects its messages.
package com.ralnoro.svcs.content.lifecycle.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportOperation implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final List<String> messages = new ArrayList<String>();

   public void addMessage(int level, String message)
   {
      messages.add(level + ": " + message);
   }

   public List<String> getMessages() { return messages; }
}
