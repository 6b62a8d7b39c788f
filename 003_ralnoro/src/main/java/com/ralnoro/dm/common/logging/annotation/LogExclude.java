package com.ralnoro.dm.common.logging.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation is used to exclude a method or a single argument from logging.
 * This is useful when a parameter contains sensitive data or when it is an invalid type for
 * a standard stringify strategy
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LogExclude {
}
