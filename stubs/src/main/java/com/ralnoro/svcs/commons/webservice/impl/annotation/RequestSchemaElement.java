// Stand-in for the maker's web service framework: names the schema element of an endpoint's request ({ns}local).
package com.ralnoro.svcs.commons.webservice.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestSchemaElement
{
    String value();
}
