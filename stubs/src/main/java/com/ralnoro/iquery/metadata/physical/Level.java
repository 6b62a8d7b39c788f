// Stand-in for the information map library: an OLAP level used as a data item expression.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface Level extends OlapItem, ExpressionInterface
{
}
