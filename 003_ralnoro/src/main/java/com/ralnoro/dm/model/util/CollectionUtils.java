package com.ralnoro.dm.model.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Returns a modifiable list holding the elements of the array; a null array gives an empty list.
     */
    public static <T> List<T> asList(T[] array) {
        // Copied into an ArrayList because Arrays.asList is fixed-size; later changes to the array
        // don't show.
        return null == array ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }
}
