// Stand-in for the maker's audit service: several audits of one method.
package com.ralnoro.svcs.audit.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Auditables
{
   Auditable[] value();
}
