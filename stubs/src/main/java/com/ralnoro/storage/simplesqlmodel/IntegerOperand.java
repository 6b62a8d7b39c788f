// Stand-in for the platform simple SQL model: an integer constant.
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public class IntegerOperand extends BaseValueOperand
{
    private final int value;

    public IntegerOperand(int value)
    {
        this.value = value;
    }

    public String getText(Map context)
    {
        return Integer.toString(value);
    }
}
