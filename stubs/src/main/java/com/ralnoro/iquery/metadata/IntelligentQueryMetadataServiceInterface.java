// Stand-in for the information map library's metadata service.
package com.ralnoro.iquery.metadata;

public interface IntelligentQueryMetadataServiceInterface
{
}
