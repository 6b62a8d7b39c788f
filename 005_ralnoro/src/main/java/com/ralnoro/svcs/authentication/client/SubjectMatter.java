/*
 * Copies a subject's principals, private credentials and public credentials into three array lists
 * at construction, so later changes to the subject do not show here. The getters return the lists
 * themselves, and serializing needs every element to be serializable.
 */
package com.ralnoro.svcs.authentication.client;

import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.Subject;

/**
 * The principals and credentials of a JAAS subject, in a form that can be sent and stored.
 */
public class SubjectMatter implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final List<Principal> principals;
   private final List<Object> privateCredentials;
   private final List<Object> publicCredentials;

   public SubjectMatter(Subject subject)
   {
      principals = new ArrayList<Principal>(subject.getPrincipals());
      privateCredentials = new ArrayList<Object>(subject.getPrivateCredentials());
      publicCredentials = new ArrayList<Object>(subject.getPublicCredentials());
   }

   public List<Principal> getPrincipals() { return principals; }

   public List<Object> getPrivateCredentials() { return privateCredentials; }

   public List<Object> getPublicCredentials() { return publicCredentials; }
}
