// Stand-in for the platform's missing-value constants (library outside this product).
package com.ralnoro;

/**
 * The missing values of the platform's data: the numeric missing value "." and the blank character value.
 */
public enum MissingValues
{
    DOT("."),
    BLANK(" ");

    private final String text;

    MissingValues(String text)
    {
        this.text = text;
    }

    /** @return the text of the missing value in the data */
    public String getText()
    {
        return text;
    }
}
