// Stand-in for the metadata server platform client: the path of a metadata object, absolute ("/Folder/Name") or as a URL ("SBIP://server/Folder/Name(Type)").
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

public class PathUrl
{
    private final String path;

    public PathUrl(String url)
    {
        String p = url;
        int scheme = p.indexOf("://");
        if (scheme >= 0)
        {
            int slash = p.indexOf('/', scheme + 3);
            p = slash < 0 ? "/" : p.substring(slash);
        }
        if (p.endsWith(")") && p.lastIndexOf('(') > p.lastIndexOf('/'))
        {
            p = p.substring(0, p.lastIndexOf('('));
        }
        path = p;
    }

    public static boolean isAbsolutePath(String location)
    {
        return location.startsWith("/");
    }

    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String path)
    {
        return new PathUrl(path);
    }

    public static PathUrl newPathUrlFromExistingUrl(ServerInterface server, PathUrl url)
    {
        return new PathUrl(url.getPath());
    }

    public String getPath()
    {
        return path;
    }

    /** @return the last part of the path */
    public String getName()
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof PathUrl && ((PathUrl) o).path.equals(path);
    }

    @Override
    public int hashCode()
    {
        return path.hashCode();
    }

    @Override
    public String toString()
    {
        return path;
    }
}
