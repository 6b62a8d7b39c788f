// Stand-in for the platform prompt library: the values of the prompts that a dynamic prompt depends on.
package com.ralnoro.prompts;

import java.util.Collection;

public interface DynamicPromptValueContextInterface
{
    PromptValuesInterface getPromptValues();

    boolean isValueSetForAllDependentPromptViews(PromptViewInterface view);

    Collection getDependentPromptViews(PromptViewInterface view);
}
