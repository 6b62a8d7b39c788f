// Stand-in for the information map library: a level of an OLAP cube, as read from the cube metadata.
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.physical.Level;

public class OMALevel implements Level
{
    private final String uniqueName;

    /** @param uniqueName [dimension].[level] */
    public OMALevel(String uniqueName)
    {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() { return uniqueName; }
    public String getDimensionName() { return uniqueName.substring(0, uniqueName.indexOf(']') + 1); }
    public int getExpressionType() { return 3; }
    public String getSQL() { return uniqueName; }
}
