// Stand-in for the platform prompt library's missing value failure.
package com.ralnoro.prompts;

public class PromptValueNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PromptValueNotFoundException(String message)
    {
        super(message);
    }
}
