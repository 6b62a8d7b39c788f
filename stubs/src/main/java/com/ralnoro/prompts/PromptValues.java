// Stand-in for the platform prompt library: prompt values held in memory.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromptValues implements PromptValuesInterface, PromptGroupInterface
{
    private final List<PromptDefinitionInterface> definitions = new ArrayList<PromptDefinitionInterface>();
    private final Map<PromptDefinitionInterface, Object> values = new LinkedHashMap<PromptDefinitionInterface, Object>();

    public PromptGroupInterface getPromptGroup() { return this; }
    public void addPromptDefinition(PromptDefinitionInterface d) { definitions.add(d); }
    public List<PromptDefinitionInterface> getPromptDefinitions() { return definitions; }

    public PromptValuesInterface findPromptValuesForPromptDefinition(PromptDefinitionInterface d)
    {
        return definitions.contains(d) ? this : null;
    }

    public void acceptPromptValuesVisitor(FindPromptValuesByPromptDefinitionIDVisitor visitor)
    {
        for (PromptDefinitionInterface d : definitions)
        {
            visitor.visit(d);
        }
    }

    public void setPromptValue(PromptDefinitionInterface d, Object value) throws InvalidPromptValueException
    {
        if (!definitions.contains(d))
        {
            throw new InvalidPromptValueException("No prompt " + d.getPromptID() + " in the group.");
        }
        values.put(d, value);
    }

    public Object getPromptValue(PromptDefinitionInterface d) throws PromptValueNotFoundException
    {
        if (!values.containsKey(d))
        {
            throw new PromptValueNotFoundException("No value for prompt " + d.getPromptID() + ".");
        }
        return values.get(d);
    }
}
