// Stand-in for the platform simple SQL model: a missing value (. or blank) or a prompt special value.
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;

import java.util.Map;

public class SpecialValueOperand extends BaseValueOperand
{
    private final Object value;

    public SpecialValueOperand(MissingValues value)
    {
        this.value = value;
    }

    public SpecialValueOperand(SpecialValues value)
    {
        this.value = value;
    }

    public String getText(Map context)
    {
        if (value == MissingValues.DOT)
        {
            return ".";
        }
        if (value == MissingValues.BLANK)
        {
            return "\" \"";
        }
        return "\"_" + value + "_\"";
    }
}
