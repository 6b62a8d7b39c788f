// Stand-in for the information map library: a hierarchy of an OLAP cube, as read from the cube metadata.
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.physical.Hierarchy;

public class OMAHierarchy implements Hierarchy
{
    private final String uniqueName;

    public OMAHierarchy(String uniqueName)
    {
        this.uniqueName = uniqueName;
    }

    public String getHierarchyUniqueName() { return uniqueName; }
    public String getUniqueName() { return uniqueName; }
    public String getDimensionName() { return uniqueName; }
    public int getExpressionType() { return 3; }
    public String getSQL() { return uniqueName; }
}
