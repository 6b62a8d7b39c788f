// Stand-in for the maker's job execution service client: the results of the tasks of a job.
package com.ralnoro.svcs.jobexecution.client;

import java.util.Map;

public class JobResults
{
   private final Map<String, TaskResults> results;

   public JobResults(Map<String, TaskResults> results)
   {
      this.results = results;
   }

   public TaskResults getResultsForTask(String taskName) { return results.get(taskName); }
}
