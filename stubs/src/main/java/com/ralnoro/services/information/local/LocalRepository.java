// Stand-in for the metadata server's foundation repository: the logical servers, libraries, tables, information maps and cubes listed in repository.txt beside this class (one object a line: kind|path|key=value;key=value).
package com.ralnoro.services.information.local;

import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadata;
import com.ralnoro.services.information.metadata.AuthorizationUtilInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.RelationalSchemaInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalRepository implements InformationServiceInterface, RepositoryInterface
{
    public static final String REPOSITORY_NAME = "Foundation";

    private static LocalRepository instance;

    private final List<String[]> lines = new ArrayList<String[]>();
    private final Map<String, MetadataInterface> objects = new LinkedHashMap<String, MetadataInterface>();

    private LocalRepository()
    {
        try (InputStream in = LocalRepository.class.getResourceAsStream("repository.txt"))
        {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = r.readLine(); line != null; line = r.readLine())
            {
                if (line.trim().length() > 0 && !line.startsWith("#"))
                {
                    lines.add(line.split("\\|", -1));
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        for (String kind : new String[] {"server", "library", "table", "infomap", "cube"})
        {
            for (String[] p : lines(kind))
            {
                objects.put(p[1], create(p));
            }
        }
    }

    public static synchronized LocalRepository getInstance()
    {
        if (instance == null)
        {
            instance = new LocalRepository();
        }
        return instance;
    }

    /** @return the lines of that kind, split at "|" */
    public List<String[]> lines(String kind)
    {
        List<String[]> ret = new ArrayList<String[]>();
        for (String[] p : lines)
        {
            if (p[0].equals(kind))
            {
                ret.add(p);
            }
        }
        return ret;
    }

    /** @return the value of key in "key=value;key=value", or null */
    public static String attr(String[] line, String key)
    {
        for (String kv : line[2].split(";"))
        {
            if (kv.startsWith(key + "="))
            {
                return kv.substring(key.length() + 1);
            }
        }
        return null;
    }

    public MetadataInterface get(String path)
    {
        return objects.get(path);
    }

    private MetadataInterface create(String[] p)
    {
        String kind = p[0];
        if (kind.equals("server"))
        {
            return new Server(p);
        }
        if (kind.equals("library"))
        {
            return new Library(p);
        }
        if (kind.equals("table"))
        {
            return new Table(p);
        }
        if (kind.equals("infomap"))
        {
            return new BriefInformationMap(name(p[1]), p[1]);
        }
        AssociationList servers = new AssociationList();
        for (String s : attr(p, "servers").split(","))
        {
            servers.add(objects.get(s));
        }
        AssociationList dims = new AssociationList();
        AssociationList hiers = new AssociationList();
        AssociationList measures = new AssociationList();
        for (String s : attr(p, "dimensions").split(","))
        {
            dims.add(new Dimension(s));
        }
        for (String s : attr(p, "hierarchies").split(","))
        {
            hiers.add(new Hierarchy(s));
        }
        for (String s : attr(p, "measures").split(","))
        {
            measures.add(new Measure(s));
        }
        return new Entity(p, new Cube(name(p[1]), new OLAPSchema(servers), dims, hiers, measures));
    }

    static String name(String path)
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path)
    {
        return objects.get(path.getPath());
    }

    public String getDomain()
    {
        return "DefaultAuth";
    }

    /** Finds the logical servers, as browse entries. */
    public List<BrowseMetadata> browseSearch(Filter filter)
    {
        List<BrowseMetadata> ret = new ArrayList<BrowseMetadata>();
        for (MetadataInterface m : objects.values())
        {
            if (m instanceof Server && "LogicalServer".equals(filter.getType()))
            {
                ret.add(new BrowseMetadata(((Server) m).getReposId(), "LogicalServer", ((Server) m).getName()));
            }
        }
        return ret;
    }

    public MetadataInterface fetch(String id)
    {
        for (MetadataInterface m : objects.values())
        {
            if (m instanceof Server && id.equals(((Server) m).getReposId() + "/LogicalServer"))
            {
                return m;
            }
        }
        return null;
    }

    /**
     * Finds the libraries whose name equals (condition 0) or contains (condition 1, case ignored) the value of the filter component,
     * or the logical servers named by the filter's value.
     */
    public List<MetadataInterface> search(Filter filter)
    {
        List<MetadataInterface> ret = new ArrayList<MetadataInterface>();
        FilterComponent fc = filter.getFilterComponent();
        for (MetadataInterface m : objects.values())
        {
            if (m instanceof Library && "SASLibrary".equals(filter.getType()))
            {
                String n = ((Library) m).getName();
                if (fc.getCondition() == 0 ? n.equals(fc.getValue())
                        : n.toLowerCase().contains(fc.getValue().toLowerCase()))
                {
                    ret.add(m);
                }
            }
            else if (m instanceof Server && "LogicalServer".equals(filter.getType()) && ((Server) m).getName().equals(filter.getValue()))
            {
                ret.add(m);
            }
        }
        return ret;
    }

    public List<MetadataInterface> search(com.ralnoro.services.information.FilterInterface filter)
    {
        return search((Filter) filter);
    }

    /** A metadata object of the repository. */
    class Entity implements MetadataInterface
    {
        final String[] line;
        final Object entity;

        Entity(String[] line, Object entity)
        {
            this.line = line;
            this.entity = entity;
        }

        public String getName() { return name(line[1]); }
        public Object getRepositoryEntity() { return entity; }
        public AuthorizationUtilInterface getAuthorizationUtil() { return null; }
        public String getReposId() { return attr(line, "id"); }
        public String getRepositoryName() { return REPOSITORY_NAME; }
        public PathUrl getPathUrl() { return new PathUrl(line[1]); }
    }

    class Server extends Entity implements LogicalServerInterface
    {
        Server(String[] line)
        {
            super(line, null);
        }

        public String getClassIdentifier() { return attr(line, "class"); }
        public String getType() { return "LogicalServer"; }
    }

    class Library extends Entity implements SASLibraryInterface
    {
        Library(String[] line)
        {
            super(line, null);
        }

        @Override
        public Object getRepositoryEntity()
        {
            return new SASLibrary(getLibref(), getEngine(), attr(line, "location"));
        }

        public String getLibref() { return attr(line, "libref"); }
        public String getEngine() { return attr(line, "engine"); }
        public boolean isDBMSLibname() { return false; }
        public boolean isPreassigned() { return "true".equals(attr(line, "preassigned")); }
        public String getType() { return "SASLibrary"; }
        public List getUsedByPackages() { return Collections.singletonList(this); }

        public List<LogicalServerInterface> getWorkspaceServers()
        {
            List<LogicalServerInterface> ret = new ArrayList<LogicalServerInterface>();
            for (String s : attr(line, "servers").split(","))
            {
                ret.add((LogicalServerInterface) objects.get(s));
            }
            return ret;
        }

        public List getPhysicalTables()
        {
            List<PhysicalTableInterface> ret = new ArrayList<PhysicalTableInterface>();
            for (MetadataInterface m : objects.values())
            {
                if (m instanceof Table && ((Table) m).getLibrary() == this)
                {
                    ret.add((Table) m);
                }
            }
            return ret;
        }
    }

    class Table extends Entity implements PhysicalTableInterface
    {
        Table(String[] line)
        {
            super(line, null);
        }

        public String getTableName() { return getName(); }
        public RelationalSchemaInterface getSchema() { return getLibrary(); }
        public List<PropertySetInterface> getPropertySets() { return Collections.emptyList(); }

        public SASLibraryInterface getLibrary()
        {
            for (MetadataInterface m : objects.values())
            {
                if (m instanceof Library && ((Library) m).getLibref().equals(attr(line, "library")))
                {
                    return (Library) m;
                }
            }
            return null;
        }

        /** Columns are written name:type:format:description, type C or N. */
        public List getColumns()
        {
            List<ColumnInterface> ret = new ArrayList<ColumnInterface>();
            for (String c : attr(line, "columns").split(","))
            {
                final String[] cp = c.split(":", -1);
                ret.add(new ColumnInterface()
                {
                    public String getName() { return cp[0]; }
                    public Object getRepositoryEntity() { return null; }
                    public AuthorizationUtilInterface getAuthorizationUtil() { return null; }
                    public ColumnAttributes getColumnAttributes() { return new ColumnAttributes(cp[1], cp[2], cp[3]); }
                    public DataTableInterface getTable() { return Table.this; }
                });
            }
            return ret;
        }
    }
}
