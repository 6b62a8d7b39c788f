// Stand-in for the platform simple SQL model: applies an operator to each group of values and joins the results.
package com.ralnoro.storage.simplesqlmodel;

import java.util.ArrayList;
import java.util.List;

public class MultiValueFormattedOperator implements OperatorInterface
{
    /** The date operators take the column, then a start and an end per period. */
    public static final MultiValueFormattedOperator DATE_EQUAL_OPERATOR =
            new MultiValueFormattedOperator(FormattedOperator.BETWEEN_OPERATOR, 1, 2, " OR ");
    public static final MultiValueFormattedOperator DATE_NOT_EQUAL_OPERATOR =
            new MultiValueFormattedOperator(FormattedOperator.NOT_BETWEEN_OPERATOR, 1, 2, " AND ");
    public static final MultiValueFormattedOperator DATE_LESS_THAN_OPERATOR =
            new MultiValueFormattedOperator(FormattedOperator.LESS_THAN_DATE_START_OPERATOR, 1, 2, " OR ");
    public static final MultiValueFormattedOperator DATE_LESS_THAN_EQUAL_OPERATOR =
            new MultiValueFormattedOperator(FormattedOperator.LESS_THAN_EQUAL_DATE_END_OPERATOR, 1, 2, " OR ");
    public static final MultiValueFormattedOperator DATE_GREATER_THAN_OPERATOR =
            new MultiValueFormattedOperator(FormattedOperator.GREATER_THAN_DATE_END_OPERATOR, 1, 2, " OR ");
    public static final MultiValueFormattedOperator DATE_GREATER_THAN_EQUAL_OPERATOR =
            new MultiValueFormattedOperator(FormattedOperator.GREATER_THAN_EQUAL_DATE_START_OPERATOR, 1, 2, " OR ");

    private final FormattedOperator operator;
    private final int fixedOperands;
    private final int valuesPerUse;
    private final String separator;

    /**
     * @param operator the operator applied to each group
     * @param fixedOperands how many leading operands (the column) go into every use
     * @param valuesPerUse how many of the remaining operands go into one use
     * @param separator text joining the uses, such as " OR "
     */
    public MultiValueFormattedOperator(FormattedOperator operator, int fixedOperands, int valuesPerUse, String separator)
    {
        this.operator = operator;
        this.fixedOperands = fixedOperands;
        this.valuesPerUse = valuesPerUse;
        this.separator = separator;
    }

    public String format(List<String> operands)
    {
        List<String> uses = new ArrayList<String>();
        for (int i = fixedOperands; i + valuesPerUse <= operands.size(); i += valuesPerUse)
        {
            List<String> one = new ArrayList<String>(operands.subList(0, fixedOperands));
            one.addAll(operands.subList(i, i + valuesPerUse));
            uses.add(operator.format(one));
        }
        return uses.size() == 1 ? uses.get(0) : "(" + String.join(separator, uses) + ")";
    }
}
