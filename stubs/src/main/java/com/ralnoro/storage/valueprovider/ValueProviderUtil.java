// Stand-in for the platform value-provider library's helpers.
package com.ralnoro.storage.valueprovider;

import java.util.ArrayList;
import java.util.List;

public final class ValueProviderUtil
{
    private ValueProviderUtil()
    {
    }

    /** Splits an OLAP unique name such as [Geo].[Region].[East]] side] into its parts (Geo, Region, East] side). */
    public static List<String> splitOLAPName(String uniqueName)
    {
        List<String> parts = new ArrayList<String>();
        int i = 0;
        while (i < uniqueName.length())
        {
            if (uniqueName.charAt(i) != '[')
            {
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            int j = i + 1;
            while (j < uniqueName.length())
            {
                char c = uniqueName.charAt(j);
                if (c == ']')
                {
                    if (j + 1 < uniqueName.length() && uniqueName.charAt(j + 1) == ']')
                    {
                        sb.append(']');
                        j += 2;
                        continue;
                    }
                    break;
                }
                sb.append(c);
                j++;
            }
            parts.add(sb.toString());
            i = j + 1;
        }
        return parts;
    }
}
