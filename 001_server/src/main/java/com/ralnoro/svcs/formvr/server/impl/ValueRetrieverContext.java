/*
 * Resolves, for one user context, the logical servers, libraries and server connections needed to
 * read table and cube data, and keeps a use-counted pool with one connection per logical server.
 * createSQLConnection finds a table's library, borrows a connection to its first workspace server
 * through createConnection and wraps the narrowed workspace in a JDBC Connection. close(table,
 * connection) closes that JDBC connection and hands the borrow back through
 * closeConnection(server). createOLAPConnection borrows connections the same way for a cube's
 * deployed servers and opens a session on them. The shared server-to-connection map is changed by
 * the synchronized createConnection and closeConnection(server), so each create should be matched
 * by one close, and a session state change closes the whole pool at once.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdLibGenInterface;
import com.ralnoro.metadata.remote.MdModelUtil;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadata;
import com.ralnoro.services.information.metadata.LogicalServerFilter;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.RelationalSchemaInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.session.RemoteSessionContextStateChangedListener;
import com.ralnoro.services.session.SessionContextStateChangedEvent;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.text.Message;
import com.ralnoro.util.Strings;
import com.ralnoro.util.ValidateArg;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Registered as a session listener so that every pooled connection is closed when the owning
 * session context changes state.
 */
final class ValueRetrieverContext implements RemoteSessionContextStateChangedListener {
    private UserContextInterface userContext = null;
    /**
     * Each logical server maps to a one-entry map that holds its connection and the number of
     * callers currently borrowing it; two createConnection calls for the same server leave that
     * number at 2.
     */
    private Map<LogicalServerInterface, Map<ConnectionInterface, Integer>> _serverToConnectionMap = new ConcurrentHashMap<LogicalServerInterface, Map<ConnectionInterface, Integer>>();
    private Logger logger = Logger.getLogger(ValueRetrieverContext.class.getName());
    /**
     * Prefix for this class's resource bundle keys, as in RB_KEY + "noServerAssignedError.fmt".
     */
    private static final String RB_KEY = "ValueRetrieverContext.";

    ValueRetrieverContext (UserContextInterface userContext) {
        this.userContext = userContext;
    }

    /**
     * Called first by the create methods, so a missing user context fails through ValidateArg
     * before any repository or server lookup starts.
     */
    void validateUserContext () {
        ValidateArg.notNull (userContext, "userContext");
    }

    /**
     * Returns a List of LogicalServerInterface objects for all logical
     * servers in the all repositories managed by
     * {@link UserContextInterface#getRepositories()}.
     * @return List of logical server objects for all logical servers in all repositories.
     * @throws RemoteException
     * @throws ServiceException
     */
    List<LogicalServerInterface> getLogicalServers () throws RemoteException, ServiceException {
        // Stays empty when the user context or its repository list is null; idsAdded is shared
        // across all repositories so a server id found in an earlier repository is not added a
        // second time.
        List serverList = new ArrayList (0);
        if (userContext != null) {
            List<RepositoryInterface> repositories = userContext.getRepositories();
            if (repositories != null) {
                List<String> idsAdded = new ArrayList<String>();
                for (RepositoryInterface repos : repositories) {
                    // DAV repositories are skipped; only the other repository types are searched
                    // for logical servers.
                    if (!(repos instanceof DAVRepositoryInterface)) {
                        serverList.addAll(addLogicalServersToList(repos, idsAdded));
                    }
                }
            }
        }
        return serverList;
    }

    /**
     * Return a List of LogicalServerInterface objects for the specified
     * RepositoryInterface, excluding any LogicalServerInterface objects
     * already added to the List.
     * @throws ServiceException
     * @throws RemoteException
     */
    private List addLogicalServersToList (RepositoryInterface repos, List<String> idsAdded) throws ServiceException, RemoteException {
        List serverList = new ArrayList ();
        if (null != repos) {
            List<BrowseMetadata> servers = repos.browseSearch (new LogicalServerFilter ());
            for (int i = 0; i < servers.size(); i++) {
                BrowseMetadata ls = servers.get(i);
                // The fetch id is the repository id and the native type joined by "/", and it is
                // recorded before the fetch, so an id whose object is not a logical server is
                // still never fetched again.
                String id = ls.getReposId() + "/" + ls.getNativeType();
                if (!idsAdded.contains (id)) {
                    idsAdded.add (id);
                    MetadataInterface metadata = repos.fetch (id);
                    // Fetched objects that are null or not logical servers are dropped without
                    // error.
                    if (metadata != null && metadata instanceof LogicalServerInterface)
                        serverList.add((LogicalServerInterface)metadata);
                }
            }
        }
        return serverList;
    }

    /**
     * Builds a JDBC connection for the table's library; every checked failure below, and an
     * IllegalStateException, is rethrown as a ValueProviderException through
     * VRUtil.getVPException, and the caller must later call close(table, connection) to return the
     * borrowed server connection.
     */
    Connection createSQLConnection (PhysicalTableInterface table) throws ValueProviderException {
        MVAConnection connection = null;
        validateUserContext();

        try {
            SASLibraryInterface library = getLibrary (table, userContext.getLocale());
            // A table whose schema yields no library ends here with the noLibrary message naming
            // the table.
            if (library == null) {
                throw new ValueProviderException (Message.format
                  (RB.getStringResource("DataProviderUtil.noLibrary.fmt", userContext.getLocale()),
                            table.getName() ));
            }
            List<LogicalServerInterface> logicalServerList = library.getWorkspaceServers();
            if (logicalServerList == null || logicalServerList.size() <= 0) {
                throw new ValueProviderException (Message.format
                  (RB.getStringResource(RB_KEY + "noServerAssignedError.fmt", userContext.getLocale()),
                            table.getName() ));
            }
            // Only the first workspace server is used, and close(table, ...) looks up the same
            // first server, so the borrow and the release meet on one pool entry.
            LogicalServerInterface logicalServer = logicalServerList.get(0); // currently only consider the first server
            // Increments the use count if this server already has a pooled connection, otherwise
            // opens one with count 1.
            ConnectionInterface connectionFactory = this.createConnection(logicalServer); // For SQL, only one workspace server is needed per SASLibrary
            org.omg.CORBA.Object obj = connectionFactory.getObject ();
            IWorkspace iWorkspace = IWorkspaceHelper.narrow(obj);
            Properties connectionProps = new Properties();
            String libname = library.getLibref();
            // Three cases: a preassigned non-DBMS library uses its libref with no extra property;
            // a non-preassigned one passes the generated text in the "librefs" connection
            // property; a DBMS library has its statement submitted to the workspace before the
            // connection is made.
            if (!library.isDBMSLibname()) {
                // MVA library
                if (!library.isPreassigned()){
                    libname = getLibName(library);
                    connectionProps.put("librefs", libname);
                }

            } else {
                libname = getLibName(library);
                // Submission must come before the MVAConnection below is created, so the library
                // is assigned in the workspace the connection will use.
                iWorkspace.LanguageService().Submit(libname);
            }
            logger.debug("Libname is: " + libname);

            // If the first attempt raises SQLException, one retry is made on a new workspace from
            // the same server. If that also fails, the error is thrown as a ValueProviderException.
            try {
                // On failure, the retry uses a new workspace from the same server with the same
                // properties, so "librefs" still applies, but a statement submitted for a DBMS
                // library was sent only to the first workspace.
                connection = new MVAConnection(iWorkspace, connectionProps);
            } catch (SQLException se) {
                // Remote workspace session was terminated - try getting a new one
                try {
                    connection = new MVAConnection(iWorkspace.GetNewWorkspace(), connectionProps);
                } catch (SQLException e) {
                    throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
                }
            }

        } catch (ServiceException e) {
            throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
        } catch (RemoteException e) {
            throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
        } catch (IllegalStateException e) {
            throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
        } catch (ConnectionFactoryException e) {
            throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
        } catch (MdException e) {
            throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
        } catch (GenericError e) {
            throw VRUtil.getVPException (e, ValueRetrieverContext.class.getName());
        }
        return connection;
    }

    /**
     * Generates the library statement from the library's repository entity; for the BASE engine,
     * the text "LIBNAME ", the engine word and ";" are removed so the remainder can serve as a
     * librefs value, while other engines keep the full statement for submission.
     */
    private String getLibName(SASLibraryInterface library) throws ServiceException, RemoteException, MdException {
        SASLibrary sl = (SASLibrary) library.getRepositoryEntity();
        MdLibGenInterface libUtil = MdModelUtil.getInstance (userContext);
        String libname = libUtil.genLibname(sl);
        String engine = library.getEngine();
        StringBuffer sb = new StringBuffer(libname);
        if ("BASE".equalsIgnoreCase(engine)){
            sb = Strings.replace(sb, "LIBNAME ", "");
            // The engine match above ignores case but this removal uses the engine string exactly
            // as the library reports it.
            sb = Strings.replace(sb, engine, "");
            sb = Strings.replace(sb, ";", "");
        }

        logger.debug("Libname is: " + sb.toString());

        return sb.toString();
    }

    /**
     * Failures on either step are only logged, so closing never throws to the caller.
     */
    void close (PhysicalTableInterface table, Connection sqlConnection) {


        // The JDBC connection is closed first; the pooled server connection under it is released
        // afterwards, whatever happened here.
        if (sqlConnection != null) {
            try {
                sqlConnection.close();
            } catch (SQLException e) {
                logger.error ("Error closing SQL connection. ", e);
            }
        }

        try {
            // The default locale is enough here because any message built during the lookup only
            // reaches the log.
            SASLibraryInterface library = getLibrary (table, Locale.getDefault());
            List <LogicalServerInterface> logicalServerList = (library == null) ? null : library.getWorkspaceServers();
            if (logicalServerList != null && logicalServerList.size() > 0) {
                LogicalServerInterface logicalServer = logicalServerList.get(0); // currently only consider the first server
                // Lowers the first server's use count by one and closes its connection only when
                // the count reaches zero.
                closeConnection (logicalServer); // close SAS connection that belongs to the first server
            }
        } catch (ServiceException e) {
            logger.error ("Error closing a connection. ", e);
        } catch (RemoteException e) {
            logger.error ("Error closing a connection. ", e);
        } catch (ValueProviderException e) {
            logger.error ("Error closing a connection. ", e);
        }
    }

    /**
     * Walks the components deployed for the cube's schema, borrows a pooled connection for each
     * logical server among them and opens a session in the user's locale; the session from the
     * last such server is returned, or null when there is none.
     */
    ISession createOLAPConnection (Cube cube) throws RemoteException, MdException, ServiceException, ConnectionFactoryException, GenericError {
        validateUserContext();

        OLAPSchema os = cube.getAssociatedOLAPSchema();
        AssociationList l = os.getDeployedComponents();

        ISession iSession = null;
        for (Object o : l) {
            if (o instanceof LogicalServerInterface) {
                ConnectionInterface conn = this.createConnection ((LogicalServerInterface)o);
                org.omg.CORBA.Object obj = conn.getObject ();
                IMDXServer connection = IMDXServerHelper.narrow(obj);
                // The locale is sent in its toString form, for example "en_US".
                iSession = connection.CreateSession(userContext.getLocale().toString());
            }
        }

     return iSession;
    }

    /**
     * A null session is ignored, so callers can pass the result of createOLAPConnection directly.
     */
    void close (ISession iSession) throws GenericError {
        if (iSession != null) {
            iSession.Close();
        }
    }

    /**
     * Returns the pooled connection for the server and counts this borrow, or opens a new
     * connection when the server has no entry; lookups depend on how LogicalServerInterface
     * implements equals and hashCode.
     */
    synchronized ConnectionInterface createConnection (LogicalServerInterface logicalServer) throws IllegalStateException, RemoteException, ServiceException, ConnectionFactoryException {

        ConnectionInterface connection = null;

        if (_serverToConnectionMap.containsKey(logicalServer)) {
            Map<ConnectionInterface, Integer> connMap = _serverToConnectionMap.get(logicalServer);
            Set<Map.Entry<ConnectionInterface, Integer>> es = connMap.entrySet();
            // The inner map is created with one entry, so this loop bumps that connection's count,
            // for example from 1 to 2, and returns it.
            for (Map.Entry<ConnectionInterface, Integer> entry : es) {
                ConnectionInterface conn = entry.getKey();
                if (conn != null) {
                    Integer i = entry.getValue();
                    i += 1;
                    connMap.put(conn, i); // increase the number of times the connection is used
                    connection = conn;
                }
            }

        } else {

            // The factory is configured from the logical server and the user's session context,
            // and the new connection starts with a use count of 1.
            PlatformConnectionFactoryConfiguration config = PlatformConnectionFactoryConfiguration.createFactoryConfiguration(logicalServer, userContext.getSessionContext());
            PlatformConnectionFactoryInterface factory = PlatformConnectionFactoryManager.getPlatformConnectionFactory(config);
            connection = factory.getConnection(userContext);
            HashMap<ConnectionInterface, Integer> m = new HashMap<ConnectionInterface, Integer>();
            m.put(connection, 1);
            _serverToConnectionMap.put(logicalServer, m);
        }

        return connection;
    }

    synchronized void closeConnection (LogicalServerInterface logicalServer) {
        // Lowers the use count of the server's connection, and closes it and drops the whole
        // entry only when no caller is still using it.
        if (_serverToConnectionMap.containsKey(logicalServer)) {
            Map<ConnectionInterface, Integer> connMap = _serverToConnectionMap.get(logicalServer);
            Set<Map.Entry<ConnectionInterface, Integer>> es = connMap.entrySet();
            for (Map.Entry<ConnectionInterface, Integer> entry : es) {
                ConnectionInterface connection = entry.getKey();
                if (connection != null) {
                    // With count 2 the entry drops to 1 and the connection stays open; with count
                    // 1 it reaches 0, so the connection is closed and the server's entry removed,
                    // letting the next createConnection open a fresh one.
                    int count = entry.getValue() - 1;
                    if (count > 0) {
                        entry.setValue(count); // decrease the number of times the connection is used
                    } else {
                        connection.close();
                        connection = null;
                        _serverToConnectionMap.remove (logicalServer);
                    }
                }
            }
        }
    }

    /**
     * Closes every pooled connection regardless of its use count and then empties the pool, so
     * callers that still hold a connection lose it and later createConnection calls open new ones.
     */
    void closeConnection () {
        for (Map<ConnectionInterface, Integer> connMap : _serverToConnectionMap.values()) {
            Set<Map.Entry<ConnectionInterface, Integer>> es = connMap.entrySet();
            for (Map.Entry<ConnectionInterface, Integer> entry : es) {
                ConnectionInterface connection = entry.getKey();

                if (connection != null) {
                    connection.close();
                    connection = null;

                }
            }
        }
        _serverToConnectionMap.clear();
    }

    /**
     * Accepts any object and returns false for null or for anything that is not a logical server;
     * otherwise compares the server's class identifier with a fixed identifier, ignoring case.
     */
    static boolean isOLAPServer (Object logicalServer) throws RemoteException, ServiceException {
        String serverId = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
        if (logicalServer != null && logicalServer instanceof LogicalServerInterface) {
            return ((LogicalServerInterface)logicalServer).getClassIdentifier().equalsIgnoreCase (serverId);

        }
        return false;
    }

    /**
     * Compares the server's class identifier with a fixed identifier, ignoring case; the server
     * must not be null.
     */
    static boolean isWorkspaceServer (LogicalServerInterface logicalServer) throws RemoteException, ServiceException {
        String serverId = "440196d4-90f0-11d0-9f41-00a024bb830c";
        return logicalServer.getClassIdentifier().equalsIgnoreCase(serverId);
    }

    /**
     * Same case-insensitive class identifier comparison as the other server checks, with a
     * different fixed identifier.
     */
    static boolean isStoredProcessServer (LogicalServerInterface logicalServer) throws RemoteException, ServiceException {
        String serverId = "15931e31-667f-11d5-8804-00c04f35ac8c".toLowerCase();
        return logicalServer.getClassIdentifier().equalsIgnoreCase(serverId);
    }

    /**
     * The attribute name removed below is the key under which the session context holds this
     * object.
     */
    public void contextStateChanged(SessionContextStateChangedEvent event) throws RemoteException {
        // context state changed, need to close all connections
        closeConnection();
        // remove context attribute
        event.getSessionContext().removeAttribute ("com.ralnoro.svcs.form.server.impl.ValueRetrieverContext");
    }


    /**
     * Finds the library behind a table: a null table or a table without a schema throws with a
     * localized message, a schema that is itself a library is returned directly, and otherwise the
     * packages using the schema are scanned.
     */
    public static SASLibraryInterface getLibrary(PhysicalTableInterface physicalTable, Locale locale)
      throws ValueProviderException {
        SASLibraryInterface library = null;
        try {
            if (physicalTable == null) {
                throw new ValueProviderException(
                  RB.getStringResource("DataProviderUtil.noTable.txt", locale));
            } else {
                RelationalSchemaInterface schema = physicalTable.getSchema();
                if (schema == null) {
                    throw new ValueProviderException(
                      Message.format(RB.getStringResource("DataProviderUtil.noLibrary.fmt", locale),
                        physicalTable.getName()));
                }
    
                if (schema instanceof SASLibraryInterface) {
                    library = (SASLibraryInterface) schema;
                } else {
                    // When several packages using the schema are libraries, the last one in the
                    // list wins; when none is, null is returned and callers handle it.
                    List dl = schema.getUsedByPackages();
                    int size = dl.size();
                    for (int j = 0; j < size; j++) {
                        Object lib = dl.get(j);
                        if (lib instanceof SASLibraryInterface) {
                            library = (SASLibraryInterface) dl.get(j);
                        }
                    }
                }
            }
        } catch (ServiceException e) {
            throw VRUtil.getVPException(e, ValueRetrieverContext.class.getName());
        } catch (RemoteException re) {
            throw VRUtil.getVPException(re, ValueRetrieverContext.class.getName());
        }
        return library;
    }
    
    /**
     * Returns true as soon as a property set with role DBMSNAMES holds a "case" or "SpecChar"
     * property whose value is "Y", all ignoring case; a table with no such set returns false.
     */
    public static boolean needQuoting(PhysicalTableInterface physicalTable)
    throws ValueProviderException {
        try {
            List<PropertySetInterface> l = physicalTable.getPropertySets();
            for (int i = 0; i < l.size(); i++) {
                PropertySetInterface li = l.get(i);
                String setRole = li.getSetRole();
                if (setRole.equalsIgnoreCase("DBMSNAMES")) {
                    List<PropertyInterface> ls = li.getObjectProperties();
                    for (int j = 0; j < ls.size(); j++) {
                        PropertyInterface prop = ls.get(j);

                        if (prop.getName().equalsIgnoreCase("case") || prop.getName().equalsIgnoreCase("SpecChar")) {
                            // For example, a DBMSNAMES set with case=N and SpecChar=y returns true
                            // on the second property.
                            if (prop.getValue().equalsIgnoreCase("Y"))
                                return true;
                        }
                    }
                }
            }
            return false;
        } catch (ServiceException e) {
            throw VRUtil.getVPException(e, ValueRetrieverContext.class.getName());
        } catch (RemoteException e) {
            throw VRUtil.getVPException(e, ValueRetrieverContext.class.getName());
        }
    }
}
