// Stand-in for the platform utility library's argument checks.
package com.ralnoro.util;

public final class ValidateArg
{
    private ValidateArg()
    {
    }

    /**
     * @throws IllegalArgumentException when value is null
     */
    public static void notNull(Object value, String name)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(name + " must not be null.");
        }
    }
}
