// Stand-in for the platform prompt library: a date prompt.
package com.ralnoro.prompts.definitions;

import com.ralnoro.util.DateTypes;

public class DateDefinition extends BaseDefinition implements MutableDateDefinitionInterface
{
    private DateTypes dateType = DateTypes.DATE;

    public DateDefinition(String name)
    {
        super(name);
    }

    public void setDateType(DateTypes dateType) { this.dateType = dateType; }
    public DateTypes getDateType() { return dateType; }
}
