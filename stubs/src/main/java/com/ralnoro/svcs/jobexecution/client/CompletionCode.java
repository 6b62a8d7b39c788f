// Stand-in for the maker's job execution service client: how a task ended.
package com.ralnoro.svcs.jobexecution.client;

public enum CompletionCode
{
   NORMAL, EXCEPTION
}
