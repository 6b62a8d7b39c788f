// Stand-in for the platform simple SQL model: a string constant, written in double quotes (the text comes with its double quotes already doubled).
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public class StringOperand extends BaseValueOperand
{
    private final String value;

    public StringOperand(String value)
    {
        this.value = value;
    }

    public String getText(Map context)
    {
        return "\"" + value + "\"";
    }
}
