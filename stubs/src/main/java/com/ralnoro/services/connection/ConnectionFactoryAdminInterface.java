// Stand-in for the platform connection services: the administration of a connection factory.
package com.ralnoro.services.connection;

public interface ConnectionFactoryAdminInterface
{
    /** Closes the factory's connections and frees it. */
    void destroy();
}
