// Stand-in for the maker's job execution service client: makes jobs from job definitions.
package com.ralnoro.svcs.jobexecution.client;

public interface JobRetrievalServiceInterface
{
   JobInterface newJobFromDefinition(String definitionName) throws Exception;
}
