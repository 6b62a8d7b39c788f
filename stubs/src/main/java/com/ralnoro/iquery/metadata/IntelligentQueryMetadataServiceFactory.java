// Stand-in for the information map library's metadata service factory.
package com.ralnoro.iquery.metadata;

public final class IntelligentQueryMetadataServiceFactory
{
    private IntelligentQueryMetadataServiceFactory()
    {
    }

    public static IntelligentQueryMetadataServiceInterface newService()
    {
        return new IntelligentQueryMetadataServiceInterface()
        {
        };
    }
}
