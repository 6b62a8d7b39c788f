// Stand-in for the maker's job execution service client: one task of a job.
package com.ralnoro.svcs.jobexecution.client;

public interface TaskInterface
{
   String getName();

   void setParameter(String name, String value);

   /** @return the input parameters of the task and their values */
   java.util.Map<String, String> getParameters();

   /** @return the names of the output parameters of the task */
   java.util.List<String> getOutputParameters();
}
