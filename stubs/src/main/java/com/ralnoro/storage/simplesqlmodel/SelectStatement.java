// Stand-in for the platform simple SQL model: a SELECT on one table, rendered in the compute server's dialect.
package com.ralnoro.storage.simplesqlmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectStatement
{
    private boolean distinct;
    private String table;
    private List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    private WhereClause whereClause;

    public void setDistinct(boolean distinct) { this.distinct = distinct; }
    public void setTable(String table) { this.table = table; }
    public void setColumns(List<ColumnInfo> columns) { this.columns = columns; }
    public void setWhereClause(WhereClause whereClause) { this.whereClause = whereClause; }

    /**
     * @param context values operands may read (PROMPT_VALUES_OPERAND_CONTEXT)
     * @return SELECT [DISTINCT] columns FROM table [WHERE condition] [ORDER BY sorted columns]
     */
    public String getSelectStatement(Map context)
    {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (distinct)
        {
            sb.append("DISTINCT ");
        }
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo c = columns.get(i);
            String col = c.getColumnText();
            sb.append(i == 0 ? "" : ", ");
            sb.append(c.getFormat() == null ? col : "PUT(" + col + ", " + c.getFormat() + ") AS " + col);
            if ("Ascending".equals(c.getSortDirection()))
            {
                order.add(col + " ASC");
            }
            else if ("Descending".equals(c.getSortDirection()))
            {
                order.add(col + " DESC");
            }
        }
        sb.append(" FROM ").append(table);
        if (whereClause != null && whereClause.getCondition() != null)
        {
            sb.append(" WHERE ").append(whereClause.getCondition().getText(context));
        }
        if (!order.isEmpty())
        {
            sb.append(" ORDER BY ").append(String.join(", ", order));
        }
        return sb.toString();
    }
}
