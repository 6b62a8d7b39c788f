package com.ralnoro.dm.common.function;

/**
 * Consumer interface
 */
public interface Consumer<T> {
    /**
     * This method consumes the specified object
     * @param t the object to consume
     */
    void accept (T t);
}
