// Stand-in for the metadata server platform client: a short description of a found metadata object.
package com.ralnoro.services.information.browse;

public class BrowseMetadata
{
    private final String reposId;
    private final String nativeType;
    private final String name;

    public BrowseMetadata(String reposId, String nativeType, String name)
    {
        this.reposId = reposId;
        this.nativeType = nativeType;
        this.name = name;
    }

    public String getReposId() { return reposId; }
    public String getNativeType() { return nativeType; }
    public String getName() { return name; }
}
