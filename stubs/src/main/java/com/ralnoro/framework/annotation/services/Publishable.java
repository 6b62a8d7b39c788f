// Stand-in for the maker's service framework: marks a service implementation that is exported for remote calls.
package com.ralnoro.framework.annotation.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Publishable
{
   /** @return the interfaces under which the service is exported */
   Class<?>[] interfaces() default {};
}
