// Stand-in for a compute (workspace) server: an in-memory H2 database holding the tables of the local repository (see com/ralnoro/services/information/local/repository.txt), one schema per library.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.portable.ObjectImpl;

public class LocalWorkspace extends ObjectImpl implements IWorkspace
{
    public static final String JDBC_URL =
            "jdbc:h2:mem:localworkspace;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private static boolean loaded;

    private final List<String> submitted = new ArrayList<String>();

    private final LocalMacroTable macros = new LocalMacroTable(this);

    public String[] _ids()
    {
        return new String[] {"IDL:SAS/IWorkspace:1.0"};
    }

    public ILanguageService LanguageService()
    {
        return new ILanguageService()
        {
            public void Submit(String program)
            {
                submitted.add(program);
                macros.submit(program);
            }

            // Async is ignored in this stub, so Submit always finishes with the program before it
            // returns, unlike a real workspace set to asynchronous.
            public void Async(boolean async)
            {
            }
        };
    }

    public IDataService DataService()
    {
        return macros;
    }

    public IWorkspace GetNewWorkspace() throws GenericError
    {
        return new LocalWorkspace();
    }

    /** @return a JDBC connection to the workspace data, loading the tables on first use */
    public Connection openConnection() throws SQLException
    {
        load();
        return DriverManager.getConnection(JDBC_URL, "sa", "");
    }

    /**
     * Creates each table listed as "table|path|library=L;file=F;columns=name:type:format:label,..." in
     * the repository file, from the CSV file F beside it (first line: header).
     */
    static synchronized void load() throws SQLException
    {
        if (loaded)
        {
            return;
        }
        try (Connection c = DriverManager.getConnection(JDBC_URL, "sa", ""); Statement st = c.createStatement();
             InputStream in = LocalWorkspace.class.getResourceAsStream(
                     "/com/ralnoro/services/information/local/repository.txt"))
        {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = r.readLine(); line != null; line = r.readLine())
            {
                String[] p = line.split("\\|", -1);
                if (!line.startsWith("table|"))
                {
                    continue;
                }
                String lib = attr(p[2], "library");
                String name = p[1].substring(p[1].lastIndexOf('/') + 1);
                StringBuilder cols = new StringBuilder();
                for (String col : attr(p[2], "columns").split(","))
                {
                    String[] cp = col.split(":", -1);
                    cols.append(cols.length() == 0 ? "" : ", ").append('"').append(cp[0]).append("\" ");
                    if ("C".equals(cp[1]))
                    {
                        // Every character column gets width 256. Any column whose format starts
                        // with DATE, DATETIME included, becomes a date-only column, whereas a real
                        // workspace keeps dates and other numerics as numbers.
                        cols.append("VARCHAR(256)");
                    }
                    else if (cp[2].toUpperCase().startsWith("DATE"))
                    {
                        cols.append("DATE");
                    }
                    else
                    {
                        cols.append("DOUBLE PRECISION");
                    }
                }
                st.execute("CREATE SCHEMA IF NOT EXISTS \"" + lib + "\"");
                st.execute("CREATE TABLE \"" + lib + "\".\"" + name + "\"(" + cols + ") AS SELECT * FROM CSVREAD("
                        + "'classpath:/com/ralnoro/services/information/local/" + attr(p[2], "file") + "')");
            }
            loaded = true;
        }
        catch (java.io.IOException e)
        {
            throw new SQLException(e);
        }
    }

    static String attr(String attrs, String key)
    {
        for (String kv : attrs.split(";"))
        {
            if (kv.startsWith(key + "="))
            {
                return kv.substring(key.length() + 1);
            }
        }
        return null;
    }
}
