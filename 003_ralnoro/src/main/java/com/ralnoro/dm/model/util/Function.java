package com.ralnoro.dm.model.util;

/**
 * Single-argument function object, used below as a predicate or key extractor; note the return
 * type comes first among the type parameters.
 */
public abstract class Function<ReturnType, ArgType> {
    // ----------- Abstract functions ------------

    // Standard method. Used for functional predicates
    public abstract ReturnType eval(ArgType arg);

    // --------- Concrete functions ---------

    /**
     * The static function will return a string function. It will call the (1)
     * the toString method on a non-null value (2) "null" on a null value.
     */
    public static <T> Function<String, T> toStringFn() {
        return new Function<String, T>() {

            @Override
            public String eval(T arg) {
                // A null argument becomes the four-character string "null", never a null
                // reference.
                return String.valueOf(arg);
            }
        };
    }

    /** A function that will always return true */
    public static <T> Function<Boolean, T> alwaysTrue() {
        return new Function<Boolean, T>() {

            @Override
            public Boolean eval(T arg) {
                return Boolean.TRUE;
            }
        };
    }

    /** A Function that checks if a value is not null. Return true if not null. */
    public static <T> Function<Boolean, T> notNull() {
        return new Function<Boolean, T>() {

            @Override
            public Boolean eval(T arg) {
                return arg != null;
            }
        };
    }

    /**
     * Throws NullPointerException when fn returns null, because the result is auto-unboxed before
     * negation.
     */
    public static <T> Function<Boolean, T> not(final Function<Boolean, T> fn) {
        return new Function<Boolean, T>() {

            @Override
            public Boolean eval(T arg) {
                return !fn.eval(arg);
            }
        };
    }
}
