// Stand-in for the maker's audit service: marks a method whose calls are audited.
package com.ralnoro.svcs.audit.aop.annotation;

import com.ralnoro.svcs.audit.client.AuditableAction;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Auditable
{
   AuditableAction action();

   String context() default "";

   /** Expression giving the audited object. */
   String objectIdentity() default "";

   /** Expression giving the audited object's id. */
   String objectId() default "";

   /** Expression giving the audited object's type. */
   String objectType() default "";

   /** Class that makes the audit entries of a call. */
   Class<?> auditEntryResolver() default Object.class;
}
