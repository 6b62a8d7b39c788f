// Stand-in for the maker's job execution service client: makes jobs from job definitions.
package com.ralnoro.svcs.jobexecution.client;

public interface JobRetrievalServiceInterface
{
   JobInterface newJobFromDefinition(String definitionName) throws JobException;

   /** @return the names of the job definitions in the folder whose names contain the filter (null: all) */
   java.util.Set<String> getJobPaths(String folder, String filter) throws JobException;
}
