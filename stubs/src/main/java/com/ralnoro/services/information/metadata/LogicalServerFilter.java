// Stand-in for the metadata server platform client: a search filter for logical servers.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.Filter;

public class LogicalServerFilter extends Filter
{
    public LogicalServerFilter()
    {
        setType("LogicalServer");
    }
}
