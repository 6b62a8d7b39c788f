package com.ralnoro.dm.common.function;

/**
 * Supplier interface
 */
public interface Supplier<T> {
    /**
     * Provides access to an object of type T
     * @return the object of type T
     */
    T get ();
}
