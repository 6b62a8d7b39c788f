// Stand-in for the platform connection services: a connection could not be made.
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConnectionFactoryException(String message)
    {
        super(message);
    }
}
