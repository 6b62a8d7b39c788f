// Stand-in for the maker's job execution service client: how a task ended, with its failure.
package com.ralnoro.svcs.jobexecution.client;

public class TaskStatus
{
   private final CompletionCode completionCode;
   private final Exception exception;

   public TaskStatus(CompletionCode completionCode, Exception exception)
   {
      this.completionCode = completionCode;
      this.exception = exception;
   }

   public CompletionCode getCompletionCode() { return completionCode; }

   public Exception getException() { return exception; }
}
