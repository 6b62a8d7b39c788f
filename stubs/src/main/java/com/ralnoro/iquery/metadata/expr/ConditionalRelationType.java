// Stand-in for the information map library: how conditions are joined.
package com.ralnoro.iquery.metadata.expr;

public enum ConditionalRelationType
{
    AND, OR
}
