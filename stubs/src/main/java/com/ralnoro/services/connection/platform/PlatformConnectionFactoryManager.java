// Stand-in for the platform connection services: connects to the local stand-ins of the workspace server (com.ralnoro.iom.SAS.LocalWorkspace) and the OLAP server (com.ralnoro.iom.SASMDX.LocalMDXServer), chosen by the class identifier of the logical server.
package com.ralnoro.services.connection.platform;

import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.iom.SASMDX.LocalMDXServer;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;

public class PlatformConnectionFactoryManager
{
    static final String WORKSPACE_SERVER = "440196d4-90f0-11d0-9f41-00a024bb830c";
    static final String OLAP_SERVER = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";

    public PlatformConnectionFactoryInterface getPlatformFactory(com.ralnoro.services.connection.ConnectionFactoryConfiguration config)
    {
        return getPlatformConnectionFactory((PlatformConnectionFactoryConfiguration) config);
    }

    public static PlatformConnectionFactoryInterface getPlatformConnectionFactory(
            final PlatformConnectionFactoryConfiguration config)
    {
        return user -> {
            final org.omg.CORBA.Object server;
            try
            {
                String id = config.getLogicalServer().getClassIdentifier();
                if (WORKSPACE_SERVER.equalsIgnoreCase(id))
                {
                    server = new LocalWorkspace();
                }
                else if (OLAP_SERVER.equalsIgnoreCase(id))
                {
                    server = new LocalMDXServer();
                }
                else
                {
                    throw new ConnectionFactoryException("No server of class " + id + " can be reached.");
                }
            }
            catch (Exception e)
            {
                if (e instanceof ConnectionFactoryException)
                {
                    throw (ConnectionFactoryException) e;
                }
                throw new ConnectionFactoryException(e.getMessage());
            }
            return new ConnectionInterface()
            {
                public org.omg.CORBA.Object getObject()
                {
                    return server;
                }

                public void close()
                {
                }
            };
        };
    }
}
