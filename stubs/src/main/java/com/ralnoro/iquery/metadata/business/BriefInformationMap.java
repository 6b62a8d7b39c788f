// Stand-in for the information map library: the entry of an information map in the metadata repository.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.information.metadata.AuthorizationUtilInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

public class BriefInformationMap implements MetadataInterface
{
    private final String name;
    private final String path;

    public BriefInformationMap(String name, String path)
    {
        this.name = name;
        this.path = path;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public Object getRepositoryEntity() { return this; }
    public AuthorizationUtilInterface getAuthorizationUtil() { return null; }
}
