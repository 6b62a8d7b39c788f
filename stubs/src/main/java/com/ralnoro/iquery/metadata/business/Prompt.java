// Stand-in for the information map library: a prompt used in a filter; its value comes from the query's prompt values.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.MissingValues;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.DatePeriod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Prompt implements ExpressionInterface
{
    private final PromptValuesInterface promptValues;
    private PromptDefinitionInterface definition;
    private String label;

    Prompt(PromptValuesInterface promptValues)
    {
        this.promptValues = promptValues;
    }

    public PromptDefinitionInterface getPromptDefinition() { return definition; }
    public void setPromptDefinition(PromptDefinitionInterface d) { definition = d; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getExpressionType() { return 3; }

    /** The value as SQL: dates (start of a period) as DATE literals, missing values as NULL. */
    public String getSQL()
    {
        Object v;
        try
        {
            v = promptValues.getPromptValue(definition);
        }
        catch (PromptValueNotFoundException e)
        {
            return "NULL";
        }
        if (v instanceof DatePeriod)
        {
            v = ((DatePeriod) v).getStartOfPeriod();
        }
        if (v instanceof Date)
        {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return "DATE '" + f.format((Date) v) + "'";
        }
        if (v instanceof Number)
        {
            return v.toString();
        }
        if (v == null || v instanceof MissingValues)
        {
            return "NULL";
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }
}
