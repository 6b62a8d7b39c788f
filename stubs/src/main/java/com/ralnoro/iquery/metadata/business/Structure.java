// Stand-in for the information map library: whether a business model or data source is relational or OLAP.
package com.ralnoro.iquery.metadata.business;

public class Structure
{
    private final boolean olap;

    public Structure(boolean olap)
    {
        this.olap = olap;
    }

    public boolean isOLAP()
    {
        return olap;
    }
}
