package com.ralnoro.dm.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A translated column property: each locale gets its own column of the given length; read by
 * {@link PojoPersistor}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface I18N {
    /**
     * Required: there is no default; the length applies to each locale's column alike.
     */
    int length();
}
