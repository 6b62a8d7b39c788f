package com.ralnoro.svcs.authentication.client;

import java.io.Serializable;

/**
 * The security context of a logged-on user: the key of its session, its id and name, and the
 * Spring Security context made from it.
 */
public class SecurityContext implements Serializable
{
   private static final long serialVersionUID = 1L;

   /**
    * The key is fixed at creation; id, name and the Spring context stay null until set.
    */
   private final String key;
   private String id;
   private String name;
   /**
    * Spring's SecurityContext is Serializable, so serializing this object also writes the Spring
    * context and its authentication.
    */
   private org.springframework.security.core.context.SecurityContext springSecurityContext;

   public SecurityContext(String key)
   {
      this.key = key;
   }

   public String getKey()
   {
      return key;
   }

   public String getId()
   {
      return id;
   }

   public void setId(String id)
   {
      this.id = id;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public org.springframework.security.core.context.SecurityContext getSpringSecurityContext()
   {
      return springSecurityContext;
   }

   public void setSpringSecurityContext(org.springframework.security.core.context.SecurityContext springSecurityContext)
   {
      this.springSecurityContext = springSecurityContext;
   }
}
