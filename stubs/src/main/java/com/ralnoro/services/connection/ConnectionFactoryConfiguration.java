// Stand-in for the platform connection services: the configuration of a connection factory.
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration
{
}
