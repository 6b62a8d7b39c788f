// Stand-in for the information map library: an expression naming an OLAP hierarchy through the business model.
package com.ralnoro.iquery.metadata.expr;

public class ResourceAwareStringExpression extends StringExpression
{
}
