// Stand-in for the information map library: a table or cube that a business model reads.
package com.ralnoro.iquery.metadata.business;

public class DataSource
{
    private final String name;
    private final Structure structure;

    /** @param name a table written "library"."table", or a cube name */
    public DataSource(String name, boolean olap)
    {
        this.name = name;
        this.structure = new Structure(olap);
    }

    public String getName() { return name; }
    public Structure getStructure() { return structure; }
}
