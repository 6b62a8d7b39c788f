package com.ralnoro.svcs.authentication.scs;

/**
 * Gives the content server login of a session, once, against a key put into the session.
 */
public interface ContentServerCredentialResolver
{
   /**
    * The first key names the remote session and the second the entry put into it.
    */
   ContentServerCredential getContentServerCredential(String remoteSessionContextKey, String sessionContextMapKey)
         throws CredentialResolutionException;
}
