// Stand-in for the platform prompt library: the values given to the prompts of a group.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

public interface PromptValuesInterface
{
    PromptGroupInterface getPromptGroup();

    /** @return this when the group holds the definition, else null */
    PromptValuesInterface findPromptValuesForPromptDefinition(PromptDefinitionInterface definition);

    void acceptPromptValuesVisitor(FindPromptValuesByPromptDefinitionIDVisitor visitor);

    void setPromptValue(PromptDefinitionInterface definition, Object value) throws InvalidPromptValueException;

    Object getPromptValue(PromptDefinitionInterface definition) throws PromptValueNotFoundException;
}
