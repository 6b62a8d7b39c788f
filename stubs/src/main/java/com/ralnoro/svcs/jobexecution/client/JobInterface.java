// Stand-in for the maker's job execution service client: a job made from a job definition.
package com.ralnoro.svcs.jobexecution.client;

import java.util.List;

public interface JobInterface
{
   List<TaskInterface> getTasks();

   TaskInterface getTask(String name);
}
