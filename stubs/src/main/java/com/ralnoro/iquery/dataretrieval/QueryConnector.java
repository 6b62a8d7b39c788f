// Stand-in for the information map library's query connector: writes SQL for a relational query and runs it on the local workspace database (com.ralnoro.iom.SAS.LocalWorkspace).
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueryConnector implements QueryConnectorInterface
{
    private static final Map<Object, Connection> OPEN = new ConcurrentHashMap<Object, Connection>();

    private RetrievalPolicy policy;

    public void setRetrievalPolicy(RetrievalPolicy policy)
    {
        // The policy is stored but never read, so connection settings and lifetimes have no effect
        // here.
        this.policy = policy;
    }

    /** @return SELECT [DISTINCT] items FROM table [WHERE filters] [ORDER BY sorted items] */
    public String getPhysicalQuery(DataSelection ds) throws IntelligentQueryException
    {
        if (ds.getDataSource().getStructure().isOLAP())
        {
            throw new IntelligentQueryException("An OLAP information map has no relational query.");
        }
        List<String> items = new ArrayList<String>();
        List<String> order = new ArrayList<String>();
        for (SelectedItem si : ds.getSelectedItems())
        {
            ExpressionInterface e = si.getItem();
            String sql = e.getSQL();
            DataItemActionType sort = null;
            if (e instanceof DataItemReference)
            {
                DataItemReference r = (DataItemReference) e;
                sort = r.getSortDirection();
                items.add(r.getLabel() == null ? sql : sql + " AS \"" + r.getLabel().replace("\"", "\"\"") + "\"");
            }
            else
            {
                sort = e instanceof RootDataItem ? ((RootDataItem) e).getSortDirection() : null;
                items.add(sql);
            }
            if (sort == DataItemActionType.SORT_ASCENDING)
            {
                order.add(sql + " ASC");
            }
            else if (sort == DataItemActionType.SORT_DESCENDING)
            {
                order.add(sql + " DESC");
            }
        }
        List<String> where = new ArrayList<String>();
        for (FilterItem f : ds.getFilters())
        {
            if (f != null && f.getExpression() != null)
            {
                where.add(f.getExpression().getSQL());
            }
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        if (Boolean.TRUE.equals(ds.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES)))
        {
            sb.append("DISTINCT ");
        }
        sb.append(String.join(", ", items)).append(" FROM ").append(ds.getDataSource().getName());
        if (!where.isEmpty())
        {
            sb.append(" WHERE ").append(String.join(" AND ", where));
        }
        if (!order.isEmpty())
        {
            sb.append(" ORDER BY ").append(String.join(", ", order));
        }
        return sb.toString();
    }

    public Map<String, ResultSetInterface> retrieveQueryResultMap(List<DataSelection> queries) throws IntelligentQueryException
    {
        Map<String, ResultSetInterface> ret = new HashMap<String, ResultSetInterface>();
        for (DataSelection ds : queries)
        {
            final String sql = getPhysicalQuery(ds);
            final Object session = ds.getSession();
            // The query runs only when getResultSet is called. One H2 connection per session is
            // reused until closeResources.
            ret.put(ds.getID(), () -> {
                try
                {
                    Connection c = OPEN.get(session);
                    if (c == null)
                    {
                        c = new LocalWorkspace().openConnection();
                        OPEN.put(session, c);
                    }
                    return c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sql);
                }
                catch (SQLException e)
                {
                    throw new ExecutionException(e.getMessage() + " [" + sql + "]");
                }
            });
        }
        return ret;
    }

    public void closeResources(Object session, int flags) throws DataRetrievalException
    {
        // Flags are ignored. The session's connection is always closed, which also closes its
        // statements and result sets.
        Connection c = OPEN.remove(session);
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (SQLException e)
            {
                throw new DataRetrievalException(e.getMessage());
            }
        }
    }
}
