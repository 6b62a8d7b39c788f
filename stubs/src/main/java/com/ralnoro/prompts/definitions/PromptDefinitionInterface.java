// Stand-in for the platform prompt library: the definition of a prompt.
package com.ralnoro.prompts.definitions;

import java.util.Locale;

public interface PromptDefinitionInterface
{
    String getPromptID();

    String getPromptName();

    String getPromptLabel(Locale locale);

    /** A fixed prompt keeps its value. */
    boolean isFixed();
}
