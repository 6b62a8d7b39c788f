// Stand-in for the maker's job execution service client: the output parameters of a task.
package com.ralnoro.svcs.jobexecution.client;

import java.util.Map;

public class TaskResults
{
   private final Map<String, String> outputParameters;

   public TaskResults(Map<String, String> outputParameters)
   {
      this.outputParameters = outputParameters;
   }

   public Map<String, String> getOutputParameters() { return outputParameters; }
}
