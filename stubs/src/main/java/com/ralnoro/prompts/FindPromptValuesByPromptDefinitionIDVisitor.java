// Stand-in for the platform prompt library: finds the definition of a prompt id among prompt values.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public class FindPromptValuesByPromptDefinitionIDVisitor
{
    private final String promptID;
    private PromptDefinitionInterface found;

    public FindPromptValuesByPromptDefinitionIDVisitor(String promptID)
    {
        this.promptID = promptID;
    }

    void visit(PromptDefinitionInterface d)
    {
        if (found == null && promptID != null && promptID.equals(d.getPromptID()))
        {
            found = d;
        }
    }

    public PromptDefinitionInterface getPromptDefinition()
    {
        return found;
    }
}
