// Stand-in for the maker's remoting library: a hook run around each remote invocation a server receives.
package com.ralnoro.svcs.remoting;

import org.springframework.remoting.support.RemoteInvocation;

public interface RemoteInvocationProcessor
{
   /** Runs before the invocation. */
   void process(RemoteInvocation invocation);

   /** Runs after the invocation. */
   void finish(RemoteInvocation invocation);
}
