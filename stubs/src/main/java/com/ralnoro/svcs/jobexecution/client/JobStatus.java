// Stand-in for the maker's job execution service client: the status of each task of a job.
package com.ralnoro.svcs.jobexecution.client;

import java.util.List;

public class JobStatus
{
   private final List<TaskStatus> taskStatus;

   public JobStatus(List<TaskStatus> taskStatus)
   {
      this.taskStatus = taskStatus;
   }

   public List<TaskStatus> getTaskStatus() { return taskStatus; }
}
