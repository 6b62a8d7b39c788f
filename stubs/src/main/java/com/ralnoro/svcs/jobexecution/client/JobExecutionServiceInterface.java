// Stand-in for the maker's job execution service client.
package com.ralnoro.svcs.jobexecution.client;

public interface JobExecutionServiceInterface
{
   /** Runs the job to its end. @return the id of the job */
   String submitJobAndWait(JobInterface job) throws Exception;

   JobResults getJobResults(String jobId);

   JobStatus getJobStatus(String jobId);

   void releaseJob(String jobId);
}
