// Stand-in for the maker's services utilities: the handler of exceptions that no thread catches.
package com.ralnoro.services.util;

import org.apache.log4j.Logger;

/**
 * Logs an exception that ended a thread and, when asked to, ends the process with the given status.
 */
public class UncaughtRuntimeExceptionHandler implements Thread.UncaughtExceptionHandler
{
   private static final Logger logger = Logger.getLogger(UncaughtRuntimeExceptionHandler.class);

   private final boolean exit;
   private final int status;

   /**
    * @param exit   whether the process ends after the exception is logged.
    * @param status the exit status.
    */
   public UncaughtRuntimeExceptionHandler(boolean exit, int status)
   {
      this.exit = exit;
      this.status = status;
   }

   public void uncaughtException(Thread thread, Throwable e)
   {
      logger.error("Uncaught exception in thread " + thread.getName(), e);
      if (exit) {
         System.exit(status);
      }
   }
}
