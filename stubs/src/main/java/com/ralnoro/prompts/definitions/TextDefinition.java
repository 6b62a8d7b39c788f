// Stand-in for the platform prompt library: a text prompt.
package com.ralnoro.prompts.definitions;

public class TextDefinition extends BaseDefinition implements MutableTextDefinitionInterface
{
    public TextDefinition(String name)
    {
        super(name);
    }
}
