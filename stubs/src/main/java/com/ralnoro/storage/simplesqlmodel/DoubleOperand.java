// Stand-in for the platform simple SQL model: a floating point constant.
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public class DoubleOperand extends BaseValueOperand
{
    private final double value;

    public DoubleOperand(double value)
    {
        this.value = value;
    }

    public String getText(Map context)
    {
        return Double.toString(value);
    }
}
