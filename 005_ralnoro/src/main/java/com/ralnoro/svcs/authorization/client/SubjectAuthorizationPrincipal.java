/*
 * A User-type principal that keeps the serialized subject bytes alongside its name.
 */
package com.ralnoro.svcs.authorization.client;

/**
 * A user principal that also carries its serialized JAAS subject.
 */
public class SubjectAuthorizationPrincipal extends AuthorizationPrincipal
{
   private static final long serialVersionUID = 1L;

   /**
    * The array is stored and returned exactly as passed, not copied, so the caller and this object
    * share it.
    */
   private final byte[] serializedSubject;

   public SubjectAuthorizationPrincipal(String name, byte[] serializedSubject)
   {
      super(name, PrincipalType.User);
      this.serializedSubject = serializedSubject;
   }

   public byte[] getSerializedSubject()
   {
      return serializedSubject;
   }
}
