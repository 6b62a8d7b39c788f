// Stand-in for the platform simple SQL model: a format name given to PUT.
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public class SASFormatOperand extends BaseValueOperand
{
    private final String format;

    public SASFormatOperand(String format)
    {
        this.format = format;
    }

    public String getText(Map context)
    {
        return format;
    }
}
