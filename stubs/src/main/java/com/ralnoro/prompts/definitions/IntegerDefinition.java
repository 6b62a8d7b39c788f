// Stand-in for the platform prompt library: an integer prompt.
package com.ralnoro.prompts.definitions;

public class IntegerDefinition extends BaseDefinition implements MutableIntegerDefinitionInterface
{
    public IntegerDefinition(String name)
    {
        super(name);
    }
}
