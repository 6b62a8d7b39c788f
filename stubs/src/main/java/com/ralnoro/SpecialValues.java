// Stand-in for the platform's prompt special-value constants (library outside this product).
package com.ralnoro;

/**
 * Special prompt values: all values, or any value not listed.
 */
public enum SpecialValues
{
    ALL,
    OTHER
}
