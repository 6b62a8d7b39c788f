// Stand-in for the information map library: makes queries on business models.
package com.ralnoro.iquery.metadata.business;

public final class DataSelectionFactory
{
    private DataSelectionFactory()
    {
    }

    public static DataSelection newDataSelection(BusinessModel model)
    {
        return new DataSelection(model);
    }
}
