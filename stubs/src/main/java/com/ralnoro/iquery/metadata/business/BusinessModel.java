// Stand-in for the information map library: a model of data items, filters and data sources.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BusinessModel
{
    final List<Object> objects = new ArrayList<Object>();

    public abstract String getLabel();

    public abstract Structure getStructure();

    /** @return the model's objects of that type (data items, filter items, data sources) */
    @SuppressWarnings("unchecked")
    public <T> List<T> getObjects(boolean recursive, Class<T> type)
    {
        List<T> ret = new ArrayList<T>();
        for (Object o : objects)
        {
            if (type.isInstance(o))
            {
                ret.add((T) o);
            }
        }
        return ret;
    }

    public ServerProperties getServerProperties()
    {
        return new ServerProperties();
    }

    public Locale getDataLocale()
    {
        return Locale.getDefault();
    }
}
