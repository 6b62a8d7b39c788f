package com.ralnoro.svcs.authentication.sasauth;

import com.ralnoro.svcs.authentication.client.SubjectProviderInterface;
import javax.security.auth.Subject;

/**
 * The subject provider of a server that receives no JAAS subjects: it never has one.
 */
public class SubjectlessProvider implements SubjectProviderInterface
{
   public Subject getSubject()
   {
      // This always returns null, so callers must handle a missing subject.
      return null;
   }
}
