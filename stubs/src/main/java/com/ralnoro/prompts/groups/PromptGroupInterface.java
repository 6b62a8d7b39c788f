// Stand-in for the platform prompt library: a group of prompt definitions.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.List;

public interface PromptGroupInterface
{
    void addPromptDefinition(PromptDefinitionInterface definition);

    List<PromptDefinitionInterface> getPromptDefinitions();
}
