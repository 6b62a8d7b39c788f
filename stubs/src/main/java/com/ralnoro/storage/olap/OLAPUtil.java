// Stand-in for the platform OLAP access library's helpers.
package com.ralnoro.storage.olap;

import java.util.ArrayList;
import java.util.List;

public final class OLAPUtil
{
    private OLAPUtil()
    {
    }

    /** @return the first elements of the tuples whose level depth is depth */
    public static Object[] getTupleElementsForLevel(int depth, TupleInterface[] tuples) throws OLAPException
    {
        List<Object> ret = new ArrayList<Object>();
        for (TupleInterface t : tuples)
        {
            TupleElementInterface e = t.getElements(0, 1)[0];
            if (e.getLevelDepth() == depth)
            {
                ret.add(e);
            }
        }
        return ret.toArray();
    }
}
