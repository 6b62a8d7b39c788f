// Stand-in for the information map library: an OLAP object named by a unique name.
package com.ralnoro.iquery.metadata.physical;

public interface OlapItem
{
    String getUniqueName();

    String getDimensionName();
}
