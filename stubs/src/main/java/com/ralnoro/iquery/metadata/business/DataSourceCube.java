// Stand-in for the information map library: a cube that a business model reads.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;

public class DataSourceCube extends DataSource
{
    public DataSourceCube(String cubeName)
    {
        super(cubeName, true);
    }

    public CubeReference getCube() throws MetadataException
    {
        return new CubeReference(getName());
    }

    /** The physical cube. */
    public static class CubeReference
    {
        private final String cubeName;

        CubeReference(String cubeName)
        {
            this.cubeName = cubeName;
        }

        public String getCubeName() { return cubeName; }
    }
}
