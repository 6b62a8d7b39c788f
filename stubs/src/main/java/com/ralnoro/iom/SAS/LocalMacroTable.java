// Stand-in for the macro processor and the SQL views of a compute (workspace) server: runs the %let statements of submitted programs
// and answers queries of sashelp.vmacro from them; other queries go to the workspace's H2 tables (see LocalWorkspace).
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

public class LocalMacroTable implements IDataService
{
    private static final Pattern LET = Pattern.compile("%let\\s+(\\w+)\\s*=(.*?);", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("&(\\w+)\\.?");

    private final Map<String, String> macros = new TreeMap<String, String>();
    private final LocalWorkspace workspace;

    public LocalMacroTable(LocalWorkspace workspace)
    {
        this.workspace = workspace;
    }

    /** Runs the %let statements of a program. */
    public void submit(String program)
    {
        Matcher m = LET.matcher(program);
        while (m.find())
        {
            // Only %let statements take effect in this stub. A real workspace runs the whole
            // submitted program, but here every other statement is ignored.
            macros.put(m.group(1).toUpperCase(), value(m.group(2).trim()));
        }
    }

    private String value(String text)
    {
        if (text.toLowerCase().startsWith("%nrstr(") && text.endsWith(")"))
        {
            // quoted: the text as written, without the % before quoted characters
            return text.substring(7, text.length() - 1).replaceAll("%([%'\"()])", "$1");
        }
        Matcher m = REF.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String v = macros.get(m.group(1).toUpperCase());
            m.appendReplacement(sb, Matcher.quoteReplacement((v == null) ? m.group() : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public IDBMSConnection ConnectToDBMS(String dbmsName, String connectionString, IntHolder warning, StringHolder warningMessage)
    {
        return (sql, bookmarks, bookmarkLength, w, wm) -> query(sql);
    }

    private IDataSet query(String sql) throws GenericError
    {
        final List<String> names = new ArrayList<String>();
        final List<String[]> rows = new ArrayList<String[]>();
        if (sql.toLowerCase().contains("sashelp.vmacro"))
        {
            // This view has only name and value columns, with one row per variable. The real
            // sashelp.vmacro also has scope and offset columns and splits long values over several
            // rows.
            names.add("name");
            names.add("value");
            for (Map.Entry<String, String> e : macros.entrySet())
            {
                rows.add(new String[] {e.getKey(), e.getValue()});
            }
        }
        else
        {
            try (Connection c = workspace.openConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
            {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    names.add(md.getColumnLabel(i));
                }
                while (rs.next())
                {
                    String[] row = new String[names.size()];
                    for (int i = 0; i < row.length; i++)
                    {
                        row[i] = String.valueOf(rs.getObject(i + 1));
                    }
                    rows.add(row);
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new GenericError(e.getMessage());
            }
        }
        return new IDataSet()
        {
            public void GetColumnDefs(boolean[] mask, IntHolder numberColumns, StringSeqHolder columnNames, LongSeqHolder columnTypes,
                    LongSeqHolder columnLengths, StringSeqHolder columnLabels, StringSeqHolder formatNames, ShortSeqHolder formatWidths,
                    ShortSeqHolder formatDecimals, ShortSeqHolder formatLengths, StringSeqHolder informatNames,
                    ShortSeqHolder informatWidths, ShortSeqHolder informatDecimals, OctetSeqHolder sortedBy)
            {
                // Only the count, the names and the labels are set, and the labels are the same
                // array as the names. The type, length and format holders stay unset, unlike a
                // real data set.
                numberColumns.value = names.size();
                columnNames.value = names.toArray(new String[0]);
                columnLabels.value = columnNames.value;
            }

            public void GetRecordCounts(IntHolder logical, IntHolder physical)
            {
                logical.value = rows.size();
                physical.value = rows.size();
            }

            public void ReadRecords(int flags, int bindKey, byte[] positionBookmark, int recordCount, int rowOffset,
                    VariableArray2dOfStringHolder characterValues, VariableArray2dOfDoubleHolder numericValues,
                    VariableArray2dOfOctetHolder missingNumericValues, OctetSeqHolder bookmarks, IntHolder status)
            {
                // Only characterValues is set, with every cell given as text. The numeric holders
                // and the bookmarks stay unset, unlike a real data set.
                int end = Math.min(rows.size(), rowOffset + recordCount);
                characterValues.value = rows.subList(Math.min(rowOffset, end), end).toArray(new String[0][]);
                status.value = 0;
            }
        };
    }
}
