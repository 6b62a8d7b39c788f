// Stand-in for the metadata server platform client: one condition of a search filter.
package com.ralnoro.services.information;

public class FilterComponent
{
    private final String attribute;
    private final int condition;
    private final String value;

    /** @param condition 0 equals, 1 contains (case ignored) */
    public FilterComponent(String attribute, int condition, String value)
    {
        this.attribute = attribute;
        this.condition = condition;
        this.value = value;
    }

    public String getAttribute() { return attribute; }
    public int getCondition() { return condition; }
    public String getValue() { return value; }
}
