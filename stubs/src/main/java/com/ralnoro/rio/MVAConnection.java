// Stand-in for the JDBC driver over IOM (SQL on a compute server): runs the SQL text on the local workspace database after rewriting the server's dialect (double-quoted strings, 'name'n literals, UPCASE).
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalWorkspace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.h2.jdbc.JdbcConnection;

public class MVAConnection extends JdbcConnection
{
    public MVAConnection(IWorkspace workspace, Properties props) throws SQLException
    {
        // Both arguments serve only to open the local database. props is ignored. The workspace
        // must be a LocalWorkspace, or the cast in openUrl throws ClassCastException, whereas the
        // driver runs its SQL through whatever workspace it is given.
        super(openUrl(workspace), new Properties(), "sa", "", false);
    }

    private static String openUrl(IWorkspace workspace) throws SQLException
    {
        ((LocalWorkspace) workspace).openConnection().close();
        return LocalWorkspace.JDBC_URL;
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        final Statement st = super.createStatement(resultSetType, resultSetConcurrency);
        return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Statement.class},
                (proxy, m, args) -> {
                    if (m.getName().startsWith("execute") && args != null && args.length > 0 && args[0] instanceof String)
                    {
                        args[0] = toLocalSql((String) args[0]);
                    }
                    try
                    {
                        return m.invoke(st, args);
                    }
                    catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                });
    }

    /** Rewrites "text" to 'text', 'name'n to "name" and UPCASE( to UPPER(. */
    public static String toLocalSql(String sql)
    {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length())
        {
            char c = sql.charAt(i);
            if (c == '"' || c == '\'')
            {
                StringBuilder lit = new StringBuilder();
                int j = i + 1;
                while (j < sql.length())
                {
                    if (sql.charAt(j) == c)
                    {
                        if (j + 1 < sql.length() && sql.charAt(j + 1) == c)
                        {
                            lit.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    lit.append(sql.charAt(j++));
                }
                boolean name = c == '\'' && j + 1 < sql.length() && Character.toLowerCase(sql.charAt(j + 1)) == 'n'
                        && (j + 2 >= sql.length() || !Character.isLetterOrDigit(sql.charAt(j + 2)));
                if (name)
                {
                    out.append('"').append(lit.toString().replace("\"", "\"\"")).append('"');
                    i = j + 2;
                }
                else
                {
                    out.append('\'').append(lit.toString().replace("'", "''")).append('\'');
                    i = j + 1;
                }
            }
            else
            {
                int j = i;
                while (j < sql.length() && sql.charAt(j) != '"' && sql.charAt(j) != '\'')
                {
                    j++;
                }
                out.append(sql.substring(i, j).replaceAll("(?i)\\bUPCASE\\s*\\(", "UPPER("));
                i = j;
            }
        }
        return out.toString();
    }
}
