// Stand-in for the platform simple SQL model: a constant value operand.
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public abstract class BaseValueOperand implements OperandInterface
{
    public abstract String getText(Map context);

    @Override
    public String toString()
    {
        return getText(null);
    }
}
