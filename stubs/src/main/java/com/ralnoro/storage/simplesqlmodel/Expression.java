// Stand-in for the platform simple SQL model: an operator applied to operands.
package com.ralnoro.storage.simplesqlmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Expression implements OperandInterface
{
    private final OperatorInterface operator;
    private final List<OperandInterface> operands;

    public Expression(OperatorInterface operator, OperandInterface left, OperandInterface right)
    {
        this(operator, Arrays.asList(left, right));
    }

    public Expression(OperatorInterface operator, List<OperandInterface> operands)
    {
        this.operator = operator;
        this.operands = new ArrayList<OperandInterface>(operands);
    }

    public OperatorInterface getOperator()
    {
        return operator;
    }

    public List<OperandInterface> getOperands()
    {
        return operands;
    }

    public String getText(Map context)
    {
        List<String> texts = new ArrayList<String>();
        for (OperandInterface o : operands)
        {
            texts.add(o == null ? "" : o.getText(context));
        }
        return operator.format(texts);
    }

    @Override
    public String toString()
    {
        return getText(null);
    }
}
