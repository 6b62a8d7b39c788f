// Stand-in for the information map library's OLAP helpers: reach the cube metadata of an OLAP map through the local OLAP server.
package com.ralnoro.iquery.util;

import com.ralnoro.iom.SASMDX.LocalMDXServer;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;

public final class BusinessQueryOLAPUtil
{
    private BusinessQueryOLAPUtil()
    {
    }

    /** @return the hierarchy unique name that the data item's text expression names */
    public static String getHierarchyName(BusinessModel model, DataItem item) throws MetadataException
    {
        if (!(item.getExpression() instanceof StringExpression))
        {
            throw new MetadataException("The data item " + item.getLabel() + " names no hierarchy.");
        }
        return ((StringExpression) item.getExpression()).getText();
    }

    public static MetadataInterface getMetadataInterface(BusinessModel model) throws ExecutionException
    {
        if (!model.getStructure().isOLAP())
        {
            throw new ExecutionException("The business model " + model.getLabel() + " is not OLAP.");
        }
        return new Metadata(new LocalMDXServer().CreateSession(model.getDataLocale().toString()));
    }

    public static void releaseMetadataInterface(MetadataInterface metadata)
    {
    }
}
