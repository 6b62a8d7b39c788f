// Stand-in for the platform prompt library's invalid value failure.
package com.ralnoro.prompts;

public class InvalidPromptValueException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidPromptValueException(String message)
    {
        super(message);
    }
}
