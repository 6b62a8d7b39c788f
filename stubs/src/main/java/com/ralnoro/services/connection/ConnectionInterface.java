// Stand-in for the platform connection services: a connection to a server object.
package com.ralnoro.services.connection;

public interface ConnectionInterface
{
    /** @return the server's top object */
    org.omg.CORBA.Object getObject();

    void close();
}
