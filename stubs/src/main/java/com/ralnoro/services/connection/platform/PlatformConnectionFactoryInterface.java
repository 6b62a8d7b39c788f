// Stand-in for the platform connection services: makes connections to one logical server.
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.user.UserContextInterface;

public interface PlatformConnectionFactoryInterface
{
    ConnectionInterface getConnection(UserContextInterface user) throws ConnectionFactoryException;

    /** The stand-in's factories hold no connections: destroying one frees nothing. */
    default com.ralnoro.services.connection.ConnectionFactoryAdminInterface getAdminInterface()
    {
        return () -> { };
    }
}
