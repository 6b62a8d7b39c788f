// Stand-in for the platform connection services: which logical server a connection factory connects to.
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.session.SessionContextInterface;

public class PlatformConnectionFactoryConfiguration implements com.ralnoro.services.connection.ConnectionFactoryConfiguration
{
    private final LogicalServerInterface logicalServer;

    public PlatformConnectionFactoryConfiguration(LogicalServerInterface logicalServer)
    {
        this.logicalServer = logicalServer;
    }

    public static PlatformConnectionFactoryConfiguration createFactoryConfiguration(LogicalServerInterface logicalServer,
            SessionContextInterface sessionContext)
    {
        return new PlatformConnectionFactoryConfiguration(logicalServer);
    }

    public LogicalServerInterface getLogicalServer()
    {
        return logicalServer;
    }
}
