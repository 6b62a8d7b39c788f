package com.ralnoro.svcs.authorization.acl.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that deletes the secured object it is given: when it returns, the object's access control
 * list is deleted too.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeleteAccessControl
{
}
