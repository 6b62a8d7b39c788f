// Stand-in for the maker's service framework: another content type that a service handles, with the support it gives.
package com.ralnoro.framework.annotation.services;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ContentAlias
{
   String objectType();

   Class<?>[] supportServices();
}
