// Stand-in for the platform prompt library: a prompt as shown to a user.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.Collection;

public interface PromptViewInterface
{
    PromptDefinitionInterface getPromptDefinition();

    Object getPromptValue();

    /** @return the filter expressions (iquery ExpressionInterface) that this view adds to value queries */
    Collection getPromptViewFilterExpressions();
}
