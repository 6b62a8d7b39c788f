// Stand-in for the platform value-provider library's failure.
package com.ralnoro.storage.valueprovider;

public class ValueProviderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ValueProviderException(String message)
    {
        super(message);
    }
}
