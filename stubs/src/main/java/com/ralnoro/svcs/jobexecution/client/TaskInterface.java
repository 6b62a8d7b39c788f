// Stand-in for the maker's job execution service client: one task of a job.
package com.ralnoro.svcs.jobexecution.client;

public interface TaskInterface
{
   String getName();

   void setParameter(String name, String value);
}
