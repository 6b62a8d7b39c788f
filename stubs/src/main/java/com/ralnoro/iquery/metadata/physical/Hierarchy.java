// Stand-in for the information map library: an OLAP hierarchy used as a data item expression.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface Hierarchy extends OlapItem, ExpressionInterface
{
    String getHierarchyUniqueName();
}
