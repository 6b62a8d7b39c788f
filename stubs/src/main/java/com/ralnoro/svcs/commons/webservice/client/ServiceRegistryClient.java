// Stand-in for the platform service registry client: a service's URL is a system property named after it, else the registry URL followed by the service name.
package com.ralnoro.svcs.commons.webservice.client;

public class ServiceRegistryClient
{
    private final String registryURL;

    public ServiceRegistryClient(String registryURL)
    {
        this.registryURL = registryURL;
    }

    public void obtainServices()
    {
        if (null == registryURL || registryURL.trim().length() == 0)
            throw new IllegalArgumentException("No service registry URL given");
    }

    public String getServiceURL(String serviceName)
    {
        String base = registryURL.endsWith("/") ? registryURL : registryURL + "/";
        return System.getProperty(serviceName, base + serviceName);
    }
}
