/*
 * Resolves metadata locations for one user into value-item lists or tree nodes that describe
 * tables and their columns, libraries, cubes, information maps and logical servers. getInstance
 * hands out one instance per user context. getValues and getValuesAsTree walk the configured
 * metadata items and branch on each data source type code and item type. They fetch the repository
 * objects and pass them to populate methods that wrap the rows in a ColumnValueItem. Locations
 * become PathUrl objects through the user's auth server, and looked-up objects go into a
 * per-instance cache keyed by PathUrl that getMetadataObjectByLocation and libraryForPath both
 * read and write.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.CubeMetadata;
import com.ralnoro.storage.vr.dto.DIQueryItem;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.DynamicValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.LibraryMetadata;
import com.ralnoro.storage.vr.dto.LogicalServerMetadata;
import com.ralnoro.storage.vr.dto.MetadataItem;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.TableMetadata;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.text.Message;
import com.ralnoro.text.SASFormat;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This class handles all the logic for using the UserContext properly. It also
 * has the metadata lookup methods too.
 */
public class MetadataValueRetriever
{
    /**
     * Class-wide log4j logger; in the code shown only getPathUrl writes to it, at debug level.
     */
    private static Logger logger=Logger.getLogger(MetadataValueRetriever.class.getName());
    /**
     * Initial capacity given to each new instance's metadata cache. It is read when an instance's
     * field initialiser runs, so changing this public static value affects only instances created
     * afterwards; configureDataSourceCache resizes an existing instance.
     */
    public static int DEFAULT_BUFFER_SIZE = 10;
    
    /**
     * User whose session, locale and auth server back every lookup; set once by the constructor
     * and also the key under which getInstance stores this instance.
     */
    private UserContextInterface _userContext;
    
    // singleton per user
    private static BaseVRCache<UserContextInterface, MetadataValueRetriever> _mvrCache = new BaseVRCache<UserContextInterface, MetadataValueRetriever>();

    // underlying cache, kept so its size can be configured
    private BaseVRCache<PathUrl, MetadataInterface> _dataSourceCacheStore = new BaseVRCache<PathUrl, MetadataInterface>(MetadataValueRetriever.DEFAULT_BUFFER_SIZE);

    /**
     * Synchronised view over _dataSourceCacheStore that maps a PathUrl to the object found there;
     * libraryForPath also stores library search results in it. All reads and writes go through
     * this wrapper, which locks on itself, so configureDataSourceCache can lock the same object to
     * keep a resize from interleaving with a get or put.
     */
    private Map<PathUrl, MetadataInterface> _dataSourceCache = Collections.synchronizedMap(_dataSourceCacheStore);   // cache of metadata objects we have returned, used to optimize

    private boolean _useDataSourceCache;

    /**
     * Built on first use by getVRContext and reused afterwards; only populateLogicalServerList
     * asks for it.
     */
    private ValueRetrieverContext _vrContext;
    
    /**
     * Return an instance of the MVR that corresponds to the userContext object passed in.
     * If we already have an instance, the instance already in existence gets returned.
     */
    synchronized static public MetadataValueRetriever getInstance(UserContextInterface userContext)
    {
        // The method is static synchronized, so two threads asking for the same user cannot both
        // miss and each register a separate instance. A key that is present but mapped to null
        // counts as a miss, and a fresh instance replaces it.
        MetadataValueRetriever mvr = null;
        // get the mvr from the cache that corresponds to this "user"
        if (_mvrCache.containsKey(userContext))
        {
            mvr = _mvrCache.get(userContext);
        }
        // if it's not in the cache, make one and add it
        if (mvr==null)
        {
            mvr = new MetadataValueRetriever(userContext);
            // The new instance is stored under this user context, so later calls with it get back
            // the same object together with its metadata cache.
            _mvrCache.put(userContext,mvr);
        }
        return mvr;
    }
    
    /**
     * Returns the valueRetrieverContext object in a lazy way, so it is not
     * constructed at instantiation.
     */
    private ValueRetrieverContext getVRContext()
    {
        // Created on the first call rather than in the constructor, so an instance that never
        // lists logical servers never builds a context.
        if (null==_vrContext)
        {
            _vrContext = new ValueRetrieverContext(_userContext);
        }
        return _vrContext;
    }
    
    /**
     * Private, so instances come only from getInstance, which registers each one in the per-user
     * cache.
     */
    private MetadataValueRetriever(UserContextInterface userContext) 
    {
        _userContext = userContext;
        // cache stuff by default
        setUseDataSourceCache(true); 
    }
    
    public void setUseDataSourceCache(boolean useCache)
    {
        _useDataSourceCache = useCache;
    }
    
    public boolean useDataSourceCache()
    {
        return _useDataSourceCache;
    }
    
    /**
     * Ability to adjust the size of the dataSourceCache. By default, that cache only has 
     * a size of 10.
     */
    public void configureDataSourceCache(int bufferSize)
    {
        // Locks the synchronised wrapper itself, the monitor its own get and put use, so resizing
        // the backing store does not run during a lookup.
        synchronized (_dataSourceCache)
        {
            _dataSourceCacheStore.configureCache(bufferSize);
        }
    }
     
    /**
     * The driver method for this class. Takes the RMO from vrConfig and calls the correct method
     * to populate the objects.
     * 
     * @param locale
     * @param vrConfig
     * @return
     * @throws ValueProviderException
     */
    @SuppressWarnings("unchecked")
    public List<ColumnValueItem> getValues(Locale locale, DynamicValueRetrieverConfiguration vrConfig) throws ValueProviderException
    {
        // Items are handled in list order. Checked exceptions from the helpers are converted
        // below, while ValueProviderException thrown by helpers passes through unchanged.
        List<MetadataItem> rmoList = vrConfig.getMetadataItems();
        List<ColumnValueItem> returnList = new ArrayList<ColumnValueItem>();
        
        try
        {
            
            // Each item is dispatched first on its item type (logical server), then on its data
            // source's numeric type code; a code that matches no branch adds nothing for that
            // item.
            Iterator<MetadataItem> iter = rmoList.iterator();
            while (iter.hasNext())
            {
                MetadataItem rmo = iter.next();
                DataSource ds = rmo.getDataSource();
                
                // logicalServer special case -- this is a 'server-level' metadataTypes, with no
                // associated DAS.
                if (rmo.getItemTypeToRetrieve() == ValueDataTypeEnum.LOGICAL_SERVER)
                {
                    // Logical servers need no data source location; the list comes from the lazily
                    // built ValueRetrieverContext.
                    returnList = populateLogicalServerList();
                }
                // regular ole table, just get the columns.
                else if (ds.getDataSourceType() == 1)
                {
                    // Columns are typed with the user context's locale, which decides whether a
                    // numeric column's format is classed as date, time, datetime or plain number.
                    List<ColumnInterface> cl =  this.getColumnsForTableLocation(ds.getDataSourceLocation());
                    returnList.addAll(populateColumnValueItemList(cl, ds, _userContext.getLocale()));
                }
                // libraries, or the tables of a library
                else if (ds.getDataSourceType() == -1 || ds.getDataSourceType() == 0)
                {
                    ValueDataTypeEnum type = rmo.getItemTypeToRetrieve();
                    
                    // A null item type fails this test and falls to the table-listing branch
                    // below.
                    if (type != null && (type == ValueDataTypeEnum.LIBRARY_METADATA || type.equals(ValueDataTypeEnum.LIBRARY_METADATA)))
                    {
                        // The location is used as the value of a library-name filter in a search
                        // against the auth server, not as a path.
                        List<SASLibraryInterface> ll = this.librariesFromServer(ds.getDataSourceLocation());
                        returnList.addAll(populateLibraryItemList(ll)); 
                    }
                    else
                    {
                        // A path that matches no library yields an empty table list, which still
                        // produces one ColumnValueItem with no rows.
                        List<PhysicalTableInterface> tl = this.getTablesForLibraryName(ds.getDataSourceLocation());
                        returnList.addAll(populateTableValueItemList(tl, ds));
                    }
                }
                // cubes
                else if (ds.getDataSourceType() == 2)
                {
                    // multiple cube retrieves are switch'd out in the method below.
                    returnList.addAll(getQueryItemsForCubeLocation(rmo));
                }
                // information maps
                else if (ds.getDataSourceType() == 4 || ds.getDataSourceType() == 8)
                {
                    // simple check here, for filterItems.
                    if (rmo.getItemTypeToRetrieve() == ValueDataTypeEnum.METADATA_ITEM)
                    {
                        // Only METADATA_ITEM selects the map's filter items; any other item type,
                        // including null, selects data items filtered by that type.
                        List<FilterItem> il = this.getFilterItemsForInfoMap(ds.getDataSourceLocation());
                        returnList.addAll(populateInfoMapFilterValueItemList(il, ds));
                    }
                    else
                    {
                        List<DataItem> il = this.getDataItemsForInfoMap(rmo.getItemTypeToRetrieve(), ds.getDataSourceLocation());
                        returnList.addAll(populateInfoMapValueItemList(il, ds));
                    }

                }
                
            }
        }
        catch(MetadataException e)
        {
            // Each catch converts its checked exception through VRUtil.getVPException, so callers
            // of getValues see only ValueProviderException.
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
 
        return returnList;
    }
    
    /**
     * Builds one root node per resolvable data source. A table root holds column children. A cube
     * root holds one child per hierarchy, dimension or measure returned for the cube. An
     * information map root holds a single child describing the map. Sources that do not resolve
     * add no node.
     */
    public List<MetadataTreeNode> getValuesAsTree(Locale locale, DynamicValueRetrieverConfiguration vrConfig) throws ValueProviderException 
    {
        // Only the table, cube and information map codes are handled here; library codes and
        // logical-server items add no node, unlike in getValues.
        List<MetadataItem> rmoList = vrConfig.getMetadataItems();
        List<MetadataTreeNode> returnList = new ArrayList<MetadataTreeNode>();
        
        try 
        {
            
            Iterator<MetadataItem> iterator = rmoList.iterator();
            while (iterator.hasNext())
            {
                MetadataItem rmo = iterator.next();
                DataSource ds = rmo.getDataSource();
                
                if (ds.getDataSourceType() == 1)
                {
                    // getTable returns at most one element, so the location resolves to one table
                    // or to nothing, and nothing adds no root.
                    List<PhysicalTableInterface> l = getTable(ds.getDataSourceLocation());
                    if (l!=null && l.size()>0)
                    {
                        // create a source know value item
                        PhysicalTableInterface table = l.get(0);    // only running into tables to get columns
                        // The root's user object is a QueryItem that names the table; each child
                        // carries its own QueryItem for one column.
                        QueryItem rqi = new QueryItem();
                        rqi.setDataSource(ds);
                        rqi.setUniqueName(table.getName());
                       
                        MetadataTreeNode rootNode = new MetadataTreeNode();
                        rootNode.setUserObject(rqi);
                        
                        List<ColumnInterface> cl =  this.getColumnsForTableLocation(ds.getDataSourceLocation());
                        List<MetadataTreeNode> childrenList = rootNode.getChildren();
                        // now loop and populate the list
                        for (ColumnInterface column : cl)
                        {
                            ColumnAttributes ca = column.getColumnAttributes();
                            QueryItem qi = new QueryItem();
                            qi.setDataSource(ds);
                            qi.setUniqueName(column.getName());
                            qi.setDataType(getColumnType(ca, locale));
                                                        
                            String label=ca.getDescription();
                            // The description is preferred as the label; a null or empty
                            // description falls back to the column name, so a column AGE with no
                            // description is labelled AGE.
                            label=(null==label||label.length()==0)?column.getName():label;
                            qi.setLabel(label);
                            
                            MetadataTreeNode child = new MetadataTreeNode();
                            child.setUserObject(qi);
                            child.setName(qi.getUniqueName());
                            child.setLabel(qi.getLabel());
                            childrenList.add(child);
                            
                        }
                        returnList.add(rootNode);
                    }
                }
                else if (ds.getDataSourceType() == 2)
                {
                    // The cube is looked up here only to name the root;
                    // getQueryItemsForCubeLocation resolves it again and picks hierarchies,
                    // dimensions or measures from the item type.
                    List<Cube> l = getCube(ds.getDataSourceLocation());
                    if (l!=null && l.size()>0)
                    {
                        // The cube root gets only a name and no user object.
                        Cube cube = l.get(0);
                        MetadataTreeNode rootNode = new MetadataTreeNode();
                        rootNode.setName(cube.getName());
                        
                        // Each child is named after one row of the items: a hierarchy, dimension
                        // or measure of the cube.
                        List<ColumnValueItem> cl = getQueryItemsForCubeLocation(rmo);
                        List<MetadataTreeNode> childrenList = rootNode.getChildren();
                        // now loop and populate the list
                        Iterator<ColumnValueItem> iter = cl.iterator();
                        // The list holds one ColumnValueItem when the cube resolves and none
                        // otherwise; that item's rows are flattened into the children.
                        while(iter.hasNext())
                        {
                            // Every row is a CubeMetadata because populateCubeItemList adds no
                            // other type; the cast below depends on that.
                            for (Object row : iter.next().getRowData())
                            {
                                // Cube children get only a name; unlike table children they carry
                                // no user object or label.
                                MetadataTreeNode child = new MetadataTreeNode();
                                child.setName(((CubeMetadata) row).getUniqueName());
                                childrenList.add(child);
                            }
                        }
                        returnList.add(rootNode);
                    }
                }
                else if (ds.getDataSourceType() == 4 || ds.getDataSourceType() == 8)
                {
                    // getInformationMap returns null when the location is neither a brief nor a
                    // full information map, so such a source adds no node.
                    InformationMap im = getInformationMap(ds.getDataSourceLocation());
                    
                    if (im != null)
                    {
                        // This one QueryItem becomes the user object of both the child and the
                        // root, so the later setDataType(null) applies to both nodes.
                        QueryItem qi = new QueryItem();
                        qi.setDataSource(ds);
                        qi.setLabel(im.getLabel());

                        MetadataTreeNode mf = new MetadataTreeNode();
                        mf.setLabel(im.getLabel());
                        mf.setUserObject(qi);
                        mf.setName(qi.getUniqueName());

                        MetadataTreeNode rootNode = new MetadataTreeNode();
                        List<MetadataTreeNode> children = rootNode.getChildren();
                        children.add(mf);
                        
                        qi.setDataType(null);                        
                        rootNode.setUserObject(qi);
                        returnList.add(rootNode); 
                    }
                }
            }
        }
        
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        
        return returnList;
    }
    
    /**
     * Always returns a one-element list. The element's type and empty name are set only when at
     * least one server exists, so an empty server list gives one item with no type, no name and no
     * rows.
     */
    private List<ColumnValueItem> populateLogicalServerList() throws ServiceException, RemoteException
    {
        List<ColumnValueItem> serverItemList = new ArrayList<ColumnValueItem>();
        ColumnValueItem cvi = new ColumnValueItem();
        ValueRetrieverContext vrContext=getVRContext();
        
        List<LogicalServerInterface> serverList = vrContext.getLogicalServers();
        
        if (serverList.size() > 0)
        {
            cvi.setDataType(ValueDataTypeEnum.LOGICAL_SERVER);
            cvi.setName("");
        }
        Iterator<LogicalServerInterface> iterator = serverList.iterator();
        while (iterator.hasNext())
        {
            LogicalServerInterface server = iterator.next();
            // Each server becomes a LogicalServerMetadata whose label is the server name and whose
            // name is its repository id.
            LogicalServerMetadata lsm = new LogicalServerMetadata();
            lsm.setLabel(server.getName());
            lsm.setName(server.getReposId());
            lsm.setType(server.getType());
            lsm.setRepositoryName(server.getRepositoryName());
            cvi.getRowData().add(lsm);
        }
        
        serverItemList.add(cvi);
        return serverItemList;
    }
    
    /**
     * Resolves the item's location to a cube and lists one kind of member: dimensions for
     * OLAP_DIMENSION_METADATA, measures for OLAP_MEASURE_METADATA, and hierarchies for any other
     * item type, including null. Returns one ColumnValueItem named after the cube, or an empty
     * list when the location is not a cube.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<ColumnValueItem> getQueryItemsForCubeLocation(MetadataItem rmo) throws ValueProviderException
    {
        try
        {
            // first get the cube metadata location form the rmo
            String cubeLocation = rmo.getDataSource().getDataSourceLocation();
            List<Cube> l = this.getCube(cubeLocation);
            if (l.size() > 0)
            {
                // getCube returns at most one cube, so only the first element is needed.
                Cube cube = l.get(0); // only going to handle one per rmo
                List<ColumnValueItem> columnValueItemList = new ArrayList<ColumnValueItem>(1);
                ValueDataTypeEnum itemToRetrieve = rmo.getItemTypeToRetrieve();
                
                AssociationList dimensions;
                if (itemToRetrieve == ValueDataTypeEnum.OLAP_DIMENSION_METADATA)
                {
                    dimensions = cube.getDimensions(true);
                }
                else if (itemToRetrieve == ValueDataTypeEnum.OLAP_MEASURE_METADATA)
                {
                    dimensions = cube.getMeasures(true);
                }
                else
                {
                    dimensions = cube.getHierarchies(true);
                }
                
                // now that we've made the right call to cube, we'll populate the list.
                columnValueItemList = populateCubeItemList((List) dimensions, cube.getName());
                return columnValueItemList;
            }
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (MdException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        // Reached when getCube found no cube; the caller then adds nothing for this item.
        return Collections.emptyList();
    }
    
    /**
     * Wraps the members in one ColumnValueItem named after the cube and typed QUERY_ITEM, with one
     * CubeMetadata row per Hierarchy, Dimension or Measure that carries only the member's name.
     * Objects of any other type are dropped, so a list with none of these still yields one item
     * with no rows.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<ColumnValueItem> populateCubeItemList(List<Object> mdItems, String cubeName) throws RemoteException
    {
            List<ColumnValueItem> columnValueItemList = new ArrayList<ColumnValueItem>(1);
            ColumnValueItem cvi = new ColumnValueItem();
            
            cvi.setName(cubeName);
            cvi.setDataType(ValueDataTypeEnum.QUERY_ITEM); 
            
            Iterator<Object> iterator = mdItems.iterator();
            while (iterator.hasNext())
            {
                Object obj = iterator.next();
                
                // Allow for the possibility of a three-legged cube. In this case we're going
                // to get Hierarchy objects.
                if (obj instanceof Hierarchy)
                {
                    Hierarchy hier = (Hierarchy) obj;
                    CubeMetadata hm = new CubeMetadata();
                    
                    hm.setUniqueName(hier.getName());
                    cvi.getRowData().add(hm);
                }
                else if (obj instanceof Dimension)
                {
                    Dimension hier = (Dimension) obj;
                    CubeMetadata hm = new CubeMetadata();
                    hm.setUniqueName(hier.getName());
                    cvi.getRowData().add(hm);
                }
                // must be a measure object - have to handle
                else if (obj instanceof Measure)
                {
                    Measure hier = (Measure) obj;
                    CubeMetadata hm = new CubeMetadata();
                    
                    hm.setUniqueName(hier.getName());
                    cvi.getRowData().add(hm);
                }
                // any other object is skipped
            }
            columnValueItemList.add(cvi);
            return columnValueItemList;
    }
    
    /**
     * Returns a one-element list when the location's metadata object wraps a Cube repository
     * entity. A null lookup result or any other entity gives an empty list, while a null or empty
     * location throws through getPathUrl.
     */
    public List<Cube> getCube(String cubeLocation) throws ValueProviderException
    {
        try
        {
            PathUrl p = this.getPathUrl(cubeLocation);
            MetadataInterface me = this.getMetadataObjectByLocation(p);
            Object o = (me == null) ? null : me.getRepositoryEntity();
            if (o instanceof Cube)
            {
                Cube cube = (Cube) o;
                return Collections.singletonList(cube);
            }
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        
        return Collections.emptyList();
    }
    
    
    /**
     * A brief information map from the cache is expanded into a full InformationMap through
     * InformationMapFactory, using the user's session context and a new intelligent-query service.
     * The full map is built on each call and is not stored in the cache. An object that is already
     * an InformationMap is returned as is, and anything else gives null.
     */
    public InformationMap getInformationMap(String infoMapLocation) throws ValueProviderException
    {
        try
        {
            PathUrl p = this.getPathUrl(infoMapLocation);
            MetadataInterface me = this.getMetadataObjectByLocation(p);
            if (me instanceof BriefInformationMap)
            {
                IntelligentQueryMetadataServiceInterface iqService = IntelligentQueryMetadataServiceFactory.newService();

                InformationMapFactory imf = InformationMapFactory.getInstance();
                return imf.newInformationMap(_userContext.getSessionContext(), iqService, p);
            }
            else if (me instanceof InformationMap)
            {
                return (InformationMap)me;
            }
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (MetadataException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        return null;
    }
    
    public List<FilterItem> getFilterItemsForInfoMap(String infoMapLocation) throws ValueProviderException
    {
        // Never returns null: a missing map, a null filter list and null entries each just shrink
        // the result, which is a fresh list the caller may change.
        List<FilterItem> returnList = new ArrayList<FilterItem>();
        InformationMap im = getInformationMap(infoMapLocation);

        if (im != null)
        {
            List<FilterItem> fiList =im.getObjects(true, FilterItem.class);
            // fault tolerance
            if (fiList==null) return returnList;
            
            int size=fiList.size();    
            for (int i=0; i<size; i++)
            {
                FilterItem fi = fiList.get(i);
                if (fi!=null) returnList.add(fi);
            }
        }

        return returnList;
    }

    
    /**
     * 
     * @param mdItems
     * @param ds
     * @return
     * @throws MetadataException
     */
    @SuppressWarnings("rawtypes")
    private List<ColumnValueItem> populateInfoMapFilterValueItemList(List<FilterItem> mdItems, DataSource ds) throws MetadataException
    {
        // Builds one ColumnValueItem typed QUERY_ITEM and named after the first filter's business
        // model label. Each filter becomes a QueryItem row typed METADATA_ITEM whose unique name
        // is the filter's ID. For an empty list the single item has no name, type or rows.
        List<ColumnValueItem> diValueItemList = new ArrayList<ColumnValueItem>();
        ColumnValueItem cvi = new ColumnValueItem();
        
        if (mdItems.size() > 0)
        {
            FilterItem fi = mdItems.get(0);
            cvi.setDataType(ValueDataTypeEnum.QUERY_ITEM);
            cvi.setName(fi.getBusinessModel().getLabel());
        }
        
        Iterator<FilterItem> iterator = mdItems.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof FilterItem)
            {
                FilterItem fi = (FilterItem) obj;
                QueryItem dqi = new QueryItem();
                dqi.setDataType(ValueDataTypeEnum.METADATA_ITEM);
                dqi.setDataSource(ds);
                dqi.setUniqueName(fi.getID());
                dqi.setLabel(fi.getLabel());
                cvi.getRowData().add(dqi);
            }
        }
        diValueItemList.add(cvi);
        return diValueItemList;
    }
    
    /**
     * Picks the OLAP or relational selection rules from the map's structure. A location with no
     * information map throws, with the formatted message from the resource key, instead of
     * returning an empty list.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<DataItem> getDataItemsForInfoMap(ValueDataTypeEnum itemType, String infoMapLocation) throws ValueProviderException
    {
        List dataItemList = Collections.emptyList();
        InformationMap im = getInformationMap(infoMapLocation);
        // The same item type can select different items in OLAP and relational maps, so this
        // structure test decides which rule set applies.
        if (im != null && im.getStructure().isOLAP())
        {
            return getDataItemsForOLAPMap(itemType, im);
        }
        else if (im != null)
        {
            return getDataItemsForMap(itemType, im);
        }
        
        throw new ValueProviderException(Message.format(RB.getStringResource("DataItemValueRetriever.noInfoMapError.fmt"), infoMapLocation));

    }

    
    /**
     * Returns the columns of the single table at the location, or an empty list when the location
     * does not resolve to a physical table.
     */
    public List<ColumnInterface> getColumnsForTableLocation(String tableLocation) throws ValueProviderException
    {
        // Unlike other methods, this methods just one table, not the whole list.
        List<PhysicalTableInterface> l = getTable(tableLocation);
        if (l.size() > 0)
        {
            MetadataInterface me = (MetadataInterface) l.get(0);
            if (me instanceof PhysicalTableInterface)
            {
                PhysicalTableInterface table = (PhysicalTableInterface) me;
                return this.getColumnsForTable(table);
            }
        }
        return Collections.emptyList();
    }

    private List<PhysicalTableInterface> getTable(String tableLocation) throws ValueProviderException
    {
        // One-element list when the cached or fetched object is a PhysicalTableInterface,
        // otherwise empty; callers test the size rather than null.
        PathUrl p = this.getPathUrl(tableLocation);
        MetadataInterface me = this.getMetadataObjectByLocation(p);
        if (me instanceof PhysicalTableInterface)
        {
            PhysicalTableInterface table = (PhysicalTableInterface) me;
            return Collections.singletonList(table);
        }
        return Collections.emptyList();
    }    
    /**
     * 
     * @param table
     * @return
     * @throws ValueProviderException 
     */
    @SuppressWarnings("unchecked")
    public List<ColumnInterface> getColumnsForTable(PhysicalTableInterface table) throws ValueProviderException
    {
        List<ColumnInterface> columns = Collections.emptyList();
        
        try
        {
            // The unchecked conversion relies on getColumns returning ColumnInterface elements.
            columns = table.getColumns();
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        return columns;
    }

    /**
     * Relational maps keep only column-structured items and skip null entries. Aggregate-usage
     * items are kept for a null or DI_MEASURE request, and all other column items for a null or
     * any non-DI_MEASURE request. So null returns every column item, DI_MEASURE returns only
     * aggregates, and any other type returns only the non-aggregates.
     */
    private List<DataItem> getDataItemsForMap(ValueDataTypeEnum itemType, InformationMap map)
    {
        List<DataItem> diList = map.getObjects(true, DataItem.class);
        List<DataItem> returnList = new ArrayList<DataItem>();
        
        int size = diList.size();
            
        for (int i=0; i< size; i++)
        {
            DataItem di = diList.get(i);
            
            if (di!=null)
            {
                if (di.getStructure() == StructureOfDataItem.STRUCTURE_COLUMN)
                {
                    if (di.getUsage() == DataItemActionType.USAGE_AGGREGATE)
                    {
                        // only add measure objects
                        if (itemType == null || itemType == ValueDataTypeEnum.DI_MEASURE)
                        {
                            returnList.add(di);
                        }
                    }
                    else
                    {
                        // don't add dimension objects if measure only is requested
                        if (itemType == null || itemType != ValueDataTypeEnum.DI_MEASURE)
                        {
                            returnList.add(di);
                        }
                    }
                }
            }
        }
      return returnList;
    }
    
    /**
     * OLAP maps have no column-structure check. A null item type keeps every item, DI_MEASURE
     * keeps only measure-structured items, and any other type keeps every item that is not
     * measure-structured.
     */
    private List<DataItem> getDataItemsForOLAPMap(ValueDataTypeEnum itemType, InformationMap map)
    {
        List<DataItem> diList = map.getObjects(true, DataItem.class);
        List<DataItem> returnList = new ArrayList<DataItem>();
        
        int size = diList.size();
        for (int i=0; i< size; i++)
        {

            DataItem di = diList.get(i);            
            if (itemType == null){
                returnList.add(di);
            }
            else if (itemType == ValueDataTypeEnum.DI_MEASURE && di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE){
                returnList.add(di);
            }
            else if (itemType != ValueDataTypeEnum.DI_MEASURE && di.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE){
                returnList.add(di);
            }

        } 
        return returnList;
    }
    
    
    
    
    /**
     * Resolves the library at the path, from the cache or a name search, and lists its physical
     * tables; a path that matches no library gives an empty list.
     */
    public List<PhysicalTableInterface> getTablesForLibraryName( String libraryPath) throws ValueProviderException
    {
        try
        {
            List<SASLibraryInterface> ll = getLibrary(libraryPath);
            if (ll != null && ll.size()>0)
            {
                SASLibraryInterface l = this.getLibrary(libraryPath).get(0);
                return this.getTablesForLibrary(l);
            }
        }
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        return Collections.emptyList();
    }

    
    private List<SASLibraryInterface> getLibrary(String libraryPath) throws ValueProviderException
    {
        return this.libraryForPath(libraryPath);
    }

    @SuppressWarnings("unchecked")
    public List<PhysicalTableInterface> getTablesForLibrary(SASLibraryInterface library) throws ServiceException, RemoteException
    {
        return library.getPhysicalTables();
    }
    
    /**
     * Searches the auth server for SASLibrary objects whose Name matches the given value with
     * filter component mode 1, and returns the raw search result cast to library interfaces.
     * Unlike libraryForPath, nothing is cached here.
     */
    public List<SASLibraryInterface> librariesFromServer(String libraryPath) throws ValueProviderException
    {
        FilterComponent filterComponent = new FilterComponent("Name", 1, libraryPath);
        Filter filter = new Filter();
        filter.setType("SASLibrary");
        filter.setFilterComponent(filterComponent);
        
        @SuppressWarnings("rawtypes")
        List outList;
        try
        {
            outList = _userContext.getAuthServer().search(filter);
            @SuppressWarnings("unchecked")
            List<SASLibraryInterface> libraryList = (List<SASLibraryInterface>) outList;
            return libraryList;
        }
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
    }

    
    /**
     * Checks the shared data-source cache for the PathUrl first; a hit returns a one-element list.
     * On a miss it searches the auth server by the path's name with filter component mode 0. The
     * first hit is then cached under the PathUrl so the next call skips the search. An empty
     * search result is returned without caching.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<SASLibraryInterface> libraryForPath(String libraryPath) throws ValueProviderException
    {
        PathUrl p = this.getPathUrl(libraryPath);
        // check the cache first
        if (_dataSourceCache.containsKey(p))
        {
            return Collections.singletonList((SASLibraryInterface) _dataSourceCache.get(p));
        }
        FilterComponent filterComponent = new FilterComponent("Name", 0, p.getName());
        Filter filter = new Filter();
        filter.setType("SASLibrary");
        filter.setFilterComponent(filterComponent);
        
        List outList;
        try
        {
            outList = _userContext.getAuthServer().search(filter);
        }
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        
        // Only the first search result is cached, so later cache hits return a single library even
        // when the search matched several.
        if (outList.size() > 0)
        {
            // only add to the cache in this variant
            ((Map) _dataSourceCache).put(p, outList.get(0));
        }

        return (List<SASLibraryInterface>) outList;
    }
    
    /**
     * 
     * @param location
     *            - eg, metadatasourceurl
     * @return Path URL
     * @exception ValueProviderException
     */
    private PathUrl getPathUrl(String location) throws ValueProviderException
    {
        // Absolute paths are built directly against the auth server; other strings are parsed as
        // an existing PathUrl and then bound to the server. A null or empty location, or a null
        // auth server, throws ValueProviderException.
        if (null != location && location.length() >= 1)
        {
            PathUrl p = null;
            try
            {
                ServerInterface server = _userContext.getAuthServer();
                if (null != server)
                {
                    logger.debug("getPathUrl() for: " + location);
                    if (PathUrl.isAbsolutePath(location))
                    {
                        p = PathUrl.newPathUrlFromAbsolutePath(server, location);
                    }
                    else
                    {
                        p = PathUrl.newPathUrlFromExistingUrl(server, new PathUrl(location));
                    }
                }
                else
                {
                    // Both construction routes need the server, so a missing one is rejected
                    // before any PathUrl is built.
                    throw new ValueProviderException("getPathUrl(): _userContext.getAuthServer() returned null.");
                }
            }
            catch (ServiceException e)
            {
                throw VRUtil.getVPException(e, this.getClass().getName());
            }
            catch (RemoteException e)
            {
                throw VRUtil.getVPException(e, this.getClass().getName());
            }
            return p;
        }
        throw new ValueProviderException("getPathUrl() cannot work with a null or empty location.");
    }

    /**
     * hit the cache first, then inquire of IS
     * @param location
     * @return
     * @throws ValueProviderException 
     */
    public MetadataInterface getMetadataObjectByLocation(String location) throws ValueProviderException
    {
        // Converts the string through getPathUrl, so null or empty locations throw, then delegates
        // to the cached lookup.
        PathUrl pathUrl = getPathUrl(location);
        return getMetadataObjectByLocation(pathUrl);
    }
    
    /**
     * Do caching in here
     * 
     * @param newPathUrl
     * @return
     * @throws ValueProviderException 
     */
    public MetadataInterface getMetadataObjectByLocation(PathUrl newPathUrl) throws ValueProviderException
    {
        // A cache hit returns the stored object without asking the information service. On a miss
        // the object is fetched for this user and stored only when it is non-null, so a path that
        // resolves to nothing is queried again on every call.
        MetadataInterface metadataObject = null;
        
        try
        {
            //check the dataSourceCache to see if we've already gotten this object
            if (_dataSourceCache.containsKey(newPathUrl)) 
            {
                metadataObject = _dataSourceCache.get(newPathUrl);
            }
            else
            {
                InformationServiceInterface infoServices = Metadata.getInformationService();
                metadataObject = infoServices.getObjectByPath(_userContext, newPathUrl);
                if (metadataObject != null) 
                {
                    _dataSourceCache.put(newPathUrl, metadataObject);
                }
            }
        }
        catch (ServiceException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        catch (RemoteException e)
        {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        return metadataObject;
    }
    
    /**
     * Returns one ColumnValueItem typed LIBRARY_METADATA and named after the first library's
     * repository name. Each library becomes a LibraryMetadata row holding its path URL string,
     * name and type.
     */
    @SuppressWarnings({  "unchecked", "rawtypes" })
    private List<ColumnValueItem> populateLibraryItemList(List<SASLibraryInterface> mdItems) throws ServiceException, RemoteException
    {
        List<ColumnValueItem> tableValueItemList = new ArrayList<ColumnValueItem>();
        ColumnValueItem cvi = new ColumnValueItem();

        if (mdItems.size() > 0)
        {
            SASLibraryInterface lib = mdItems.get(0);
            cvi.setDataType(ValueDataTypeEnum.LIBRARY_METADATA);
            cvi.setName(lib.getRepositoryName());
        }
        
        Iterator iterator = mdItems.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof SASLibraryInterface)
            {
                SASLibraryInterface lib = (SASLibraryInterface) obj;
                LibraryMetadata lm = new LibraryMetadata();
                lm.setPath(lib.getPathUrl().toString());
                lm.setName(lib.getName());
                lm.setType(lib.getType());
                cvi.getRowData().add(lm);
            }
        }
        tableValueItemList.add(cvi);
        return tableValueItemList;
    }
    
    /**
     * Data-item rows are DIQueryItem objects that carry a category, a format and a value type
     * taken from the item's expression type. The header item is named after the first item's
     * business model label, and an empty list gives one item with no name, type or rows.
     */
    @SuppressWarnings({  "unchecked", "rawtypes" })
    private List<ColumnValueItem> populateInfoMapValueItemList(List<DataItem> mdItems, DataSource ds) throws MetadataException
    {
        List<ColumnValueItem> diValueItemList = new ArrayList<ColumnValueItem>();
        ColumnValueItem cvi = new ColumnValueItem();
        
        if (mdItems.size() > 0)
        {
            DataItem di = mdItems.get(0);
            cvi.setDataType(ValueDataTypeEnum.QUERY_ITEM);
            cvi.setName(di.getBusinessModel().getLabel());
        }
        
        Iterator iterator = mdItems.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof DataItem)
            {
                DataItem di = (DataItem) obj;
                DIQueryItem dqi = new DIQueryItem();
                dqi.setDataType(getDataType(di));
                // The category is the measure constant only for column-structured items with
                // aggregate usage; see getClassification.
                dqi.setCategory(getClassification(di));
                dqi.setDataSource(ds);
                dqi.setUniqueName(di.getID());
                dqi.setLabel(di.getLabel());
                dqi.setFormat(di.getFormat());
                // pull off the type here for infoMaps
                int type = di.getExpressionType();
                dqi.setDataType(getValueItemTypeFromExpressionType(type));
                
                cvi.getRowData().add(dqi);
            }
        }
        diValueItemList.add(cvi);
        return diValueItemList;
    }
    
    /**
     * Maps the item's expression type code: 2 to NUMBER, 4 to DATE, 5 to TIME, 6 to TIME_STAMP and
     * anything else to STRING. For the same code it matches getValueItemTypeFromExpressionType.
     */
    private static ValueDataTypeEnum getDataType(DataItem di)
    {
        int type = di.getExpressionType();
        if (type == 2) 
            return ValueDataTypeEnum.NUMBER;
        else if (type == 4) 
            return ValueDataTypeEnum.DATE;
        else if (type == 5) 
            return ValueDataTypeEnum.TIME;
        else if (type == 6) 
            return ValueDataTypeEnum.TIME_STAMP;

        return ValueDataTypeEnum.STRING;
    }

    
    /**
     * Returns Measure if structure==Column and usage=aggregates
     * @param di
     * @return
     */
    private static String getClassification(DataItem di)
    {
        // Starts from the category constant and switches to the measure constant only for a
        // non-null item with column structure and aggregate usage; a null item stays a category.
        String classification = ValueRetrieverService.CLASSIFICATION_CATEGORY;
        if (di != null
            && di.getStructure() == StructureOfDataItem.STRUCTURE_COLUMN
            && di.getUsage() == DataItemActionType.USAGE_AGGREGATE)
        {
            classification = ValueRetrieverService.CLASSIFICATION_MEASURE;
        }
        return classification;
    }
    
    /**
     * convert from data type to value data type
     * @param type
     * @return
     */
    public static ValueDataTypeEnum getValueItemTypeFromExpressionType(int type)
    {
        // Checks the codes in order; for example 4 returns DATE, while 3 or any negative code
        // falls through to STRING.
        if (type==2) {
            return ValueDataTypeEnum.NUMBER;
        }
        else if (type==4) {
            return ValueDataTypeEnum.DATE;
        }
        else if (type==5) {
            return ValueDataTypeEnum.TIME;
        }
        else if (type==6) {
            return ValueDataTypeEnum.TIME_STAMP;
        }
        return ValueDataTypeEnum.STRING;
    }
    
    
    /**
     * Builds the table value items of a library.
     * 
     * @param mdItems
     * @param ds
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    @SuppressWarnings("rawtypes")
    private List<ColumnValueItem> populateTableValueItemList(List<PhysicalTableInterface> mdItems, DataSource ds) throws ServiceException, RemoteException
    {
        // Returns one ColumnValueItem typed METADATA_ITEM and named after the library of the first
        // table. Each table becomes a TableMetadata row with the request's data source, the table
        // name and the TABLE_METADATA type.
        List<ColumnValueItem> tableValueItemList = new ArrayList<ColumnValueItem>();
        ColumnValueItem cvi = new ColumnValueItem();
        
        if (mdItems.size() > 0)
        {
            PhysicalTableInterface table = mdItems.get(0);
            cvi.setDataType(ValueDataTypeEnum.METADATA_ITEM);
            cvi.setName(table.getLibrary().getName());
        }
        
        Iterator iterator = mdItems.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof PhysicalTableInterface)
            {
                PhysicalTableInterface table = (PhysicalTableInterface) obj;
                TableMetadata tm = new TableMetadata();
                tm.setDataSource(ds);
                tm.setUniqueName(table.getName());
                tm.setType(ValueDataTypeEnum.TABLE_METADATA);
                cvi.getRowData().add(tm);
            }
        }
        tableValueItemList.add(cvi);
        return tableValueItemList;
    }
    
    
    
    @SuppressWarnings("rawtypes")
    private List<ColumnValueItem> populateColumnValueItemList(List<ColumnInterface> mdItems, DataSource ds, Locale locale) throws ServiceException, RemoteException
    {
        // Returns one ColumnValueItem typed QUERY_ITEM and named after the table that owns the
        // first column. Each column becomes a QueryItem with the data source, column name, label,
        // SAS format and a type from getColumnType.
        List<ColumnValueItem> columnValueItemList = new ArrayList<ColumnValueItem>(1);
        ColumnValueItem cvi = new ColumnValueItem();
        
        if (mdItems.size() > 0)
        {
            ColumnInterface column = mdItems.get(0);
            DataTableInterface dt = column.getTable();
            cvi.setName(dt.getName());
            cvi.setDataType(ValueDataTypeEnum.QUERY_ITEM); 
        }
        
        Iterator iterator = mdItems.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof ColumnInterface)
            {
                ColumnInterface column = (ColumnInterface) obj;
                QueryItem cm = new QueryItem();
                cm.setDataSource(ds);
                cm.setUniqueName(column.getName());
                ColumnAttributes ca = column.getColumnAttributes();
                String label=ca.getDescription();
                label=(null==label||label.length()==0)?column.getName():label;
                cm.setLabel(label);
                cm.setFormat(ca.getSasFormat());
                cm.setDataType(getColumnType(ca,locale)); 

                cvi.getRowData().add(cm);
            }
        }
        
        columnValueItemList.add(cvi);
        return columnValueItemList;
    }

    /**
     * Only SAS column type N is examined further, and every other type yields STRING. For N, a
     * non-empty format is parsed for the locale and tested for date, then time, then datetime, and
     * the first match wins; otherwise the result is NUMBER. For example, N with a date format
     * gives DATE, and N with an empty format gives NUMBER.
     */
    public ValueDataTypeEnum getColumnType(ColumnAttributes ca, Locale locale)
    {
        ValueDataTypeEnum columnType = ValueDataTypeEnum.STRING;
        String ct = ca.getSasColumnType();
        String format=ca.getSasFormat();
        if (ct.equals("N"))
        {
            SASFormat sasFormat = null;
            // A null or empty format is never parsed, so sasFormat stays null and the column falls
            // through to NUMBER.
            if (format != null && format.length() > 0)
            {
                sasFormat = SASFormat.getInstance(format, locale);
            }
            if (sasFormat != null && sasFormat.isDateFormat())
            {
                columnType = ValueDataTypeEnum.DATE;
            }
            else if (sasFormat != null && sasFormat.isTimeFormat())
            {
                columnType = ValueDataTypeEnum.TIME;
            }
            else if (sasFormat != null && sasFormat.isDateTimeFormat())
            {
                columnType = ValueDataTypeEnum.TIME_STAMP;
            }
            else
            {
                columnType = ValueDataTypeEnum.NUMBER;
            }
        }
        return columnType;
    }
    
}
