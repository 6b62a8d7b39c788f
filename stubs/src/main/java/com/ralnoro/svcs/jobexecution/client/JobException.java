// Stand-in for the maker's job execution service client: a job definition that cannot be read.
package com.ralnoro.svcs.jobexecution.client;

public class JobException extends Exception
{
   private static final long serialVersionUID = 1L;

   public JobException(String message)
   {
      super(message);
   }
}
