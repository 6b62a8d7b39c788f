/*
 * Supplies value lists, searches and member trees for query items backed by OLAP data, starting
 * from the data source of the first query item. List requests page through the members of the
 * item's hierarchy or level and return two parallel columns: one holds a query item per member and
 * the other holds a bracketed parent path. Search requests build an MDX query from the information
 * map and the criteria, run it, and turn the result tuples into the same two columns or into flat
 * tree nodes. Tree requests either read a cube's hierarchy or match the query items against the
 * information map's data items, then expand members recursively to the requested depth. Every
 * metadata interface obtained from a business model is released in a finally block, and both list
 * paths page through the shared adjustCount helper.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;
import com.ralnoro.storage.olap.tree.MetadataEntityTreeNode;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;
import com.ralnoro.storage.valueretriever.ListValueRetriever;
import com.ralnoro.storage.valueretriever.SearchValueRetriever;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;
import com.ralnoro.storage.vr.dto.OLAPTreeNode;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.text.Message;
import com.ralnoro.util.ValidateArg;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds private copies of the caller's query items and properties. getDataSource turns an empty
 * item list into a ValueProviderException, but methods that call _queryItems.get(0) directly need
 * at least one item to be present.
 */
public class OLAPValueRetriever implements SearchValueRetriever, ListValueRetriever, TreeValueRetriever {

        /**
         * Filled once by the constructor. getMetadataFromInfoMap removes matches from a copy of
         * this list, so the field itself is never shrunk.
         */
        private List<QueryItem> _queryItems = new ArrayList<>();

	private static Logger logger = Logger.getLogger(OLAPValueRetriever.class
			.getName());

	/**
	 * Built from the user context in the constructor and used by getMetadataFromCube to open an
	 * OLAP session for a cube.
	 */
	private ValueRetrieverContext _vrContext;

	/**
	 * Each MetadataValueRetriever lookup first checks this with ValidateArg.notNull.
	 */
	private UserContextInterface _userContext;

	/**
	 * Prefix joined to suffixes such as "memberLabel.txt" to form the resource keys read below.
	 */
	public static final String RB_KEY = "OLAPValueRetriever.";
        /**
         * Column name of the first of the two ColumnValueItems that the list and search paths
         * return. It is resolved once, when the class loads.
         */
        private static String MEMBER_COLUMN = RB.getStringResource(RB_KEY + "memberLabel.txt");
        /**
         * Column name of the second returned column, which holds one bracketed parent path per
         * member row.
         */
        private static String PATH_COLUMN = RB.getStringResource(RB_KEY + "parentPathLabel.txt");
        private List<QueryProperty> _queryProperties = new ArrayList<>();
        private static int DEFAULT_VALUETYPE = MetadataEntityTreeNode.MEMBER_TREE;

        /**
         * addAll copies the elements, so later changes to the caller's lists do not reach this
         * retriever. A null list makes addAll throw a NullPointerException.
         */
        public OLAPValueRetriever(UserContextInterface userContext,
				List<QueryItem> queryItems,
                                List<QueryProperty> qp) {
		_vrContext = new ValueRetrieverContext(userContext);
		_userContext = userContext;
		_queryItems.addAll(queryItems);
                _queryProperties.addAll(qp);
	}

	public boolean isSearchable() {
		return true;
	}

	/**
	 * Picks the tree source from the data source type of the first query item. For any type other
	 * than the two handled, it returns the shared empty list.
	 */
	@Override
	public List<MetadataTreeNode> getValuesAsTree(
            Locale locale, int descendentLevel) 
            throws ValueProviderException {
            
                // Collections.EMPTY_LIST is immutable, so a caller that receives it for an
                // unmatched type cannot add to it.
                List<MetadataTreeNode> returnList = Collections.EMPTY_LIST;
           
                long dsType = _queryItems.get(0).
                    getDataSource().getDataSourceType();

                // 8 = information map, 2 = cube
                if (dsType == 8L){
                    returnList = getMetadataFromInfoMap(descendentLevel);
                }else if (dsType == 2L){
                    returnList = getMetadataFromCube(descendentLevel);
                }
		return returnList;
	}

	/**
	 * Uses the same dispatch as getValuesAsTree, so for the same data source type and depth both
	 * methods build the same nodes.
	 */
	public List<MetadataTreeNode> getValuesAsDescendents(Locale locale, int descendentLevel)
                                           throws ValueProviderException {
            List<MetadataTreeNode> returnList = Collections.EMPTY_LIST;

            long dsType = _queryItems.get(0).
                getDataSource().getDataSourceType();
            
            if (dsType == 8L){
                returnList = getMetadataFromInfoMap(descendentLevel);
            }else if (dsType == 2L){
                returnList = getMetadataFromCube(descendentLevel);
            }
            
            return returnList;
        }

        /**
         * Search flow: information map, then cube name and MDX text, then a metadata interface,
         * then the executed tuples, then one flat node per element at the first tuple's level
         * depth.
         */
        public List<MetadataTreeNode> getSearchValuesAsTree(
            QueryItemSearchCriteria sc,
            int index,
            int count) 
            throws ValueProviderException {

            MetadataInterface metadata = null;
            try{
                // Get InfoMap object based on DataSource location
                DataSource ds = getDataSource();
                List<MetadataTreeNode> returnList = new ArrayList<>();
                InformationMap im = getInformationMap(ds.getDataSourceLocation());
                String cubeName = getCubeName(im);
                // OLAPSearchUtil turns the map and the single criterion into MDX text, which
                // executeQuery runs against the metadata's connection.
                String searchQuery = OLAPSearchUtil.buildSearchQuery(im, sc);

                // The information map is passed as the business model. The interface it yields is
                // released in the finally block below.
                metadata 
                    = getMetadataFromDataItem(im);

                // Tree nodes are built from every tuple that executeQuery returns.
                TupleInterface[] tuples = executeQuery(metadata, searchQuery, index, count);
                returnList = tuplesToNodes(cubeName, metadata, tuples);
                return returnList;
            }catch (Exception e){
                throw VRUtil.getVPException(e, this.getClass().getName());
            }finally{
                // Runs on both success and failure. releaseMetadataFromIQ ignores null, so a
                // failure before the metadata is assigned is covered.
                releaseMetadataFromIQ(metadata);
            }
           
	}
        
        /**
         * Returns the first query item's data source. An empty item list and a null data source
         * each log a resource message and throw a ValueProviderException.
         */
        private DataSource getDataSource()
            throws ValueProviderException{
            if (_queryItems.size() >= 1) {
		DataSource ds = _queryItems.get(0).getDataSource();
		if (null == ds) {
			String msg = RB.getStringResource(RB_KEY + "emptyQueryItem.txt");
                    logger.error(msg);
                throw new ValueProviderException(msg);
		}
		logger.debug("getDataSource returns a source with this location: "
			+ ds.getDataSourceLocation());
		return ds;
	}
	String msg = RB.getStringResource(RB_KEY + "emptyList.txt");
	logger.error(msg);
	throw new ValueProviderException(msg);
}

	/**
	 * Runs the MDX on a new data set over the metadata's connection and returns the tuples of axis
	 * 0. The data set is always closed afterwards. A failure to close is printed rather than
	 * thrown, so it cannot replace the result or the original exception.
	 */
	private TupleInterface[] executeQuery(MetadataInterface metadata, String mdxQuery, int index, int count)
            throws ValueProviderException{
		OLAPDataSetInterface olapDataSet = null;
		try {
			// Run the search query and get results
			olapDataSet = new OLAPDataSet(metadata.getConnection(), mdxQuery,
					1);
			ResultSetMetadataInterface resultSetMeta = olapDataSet
					.getResultSetMetadata();
			// getAxes(0, 1) asks for one axis starting at axis 0. Element [0] is that column axis,
			// and its tuple count is read from it.
			AxisInterface colAxis = resultSetMeta.getAxes(0,
					1)[0];
			int searchTupleCount = colAxis.getTupleCount();
                        count = adjustCount(index, count, searchTupleCount);

			// Returns the tuples without paging. tuplesToCVI applies index and count itself, and
			// tuplesToNodes filters by level depth instead.
			return resultSetMeta.getTuples(0, 0, -1);
		} catch (OLAPException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
		} finally {
			if (null != olapDataSet) {
				try {
					olapDataSet.close();
				} catch (OLAPException e) {
					e.printStackTrace();
				}
			}
		}
	}
        
        /**
         * Converts tuples into flat MetadataTreeNodes carrying only name and label. A null or
         * empty tuple array gives an empty list.
         */
        private List<MetadataTreeNode> tuplesToNodes(
                String cubeName, 
                MetadataInterface metadata, 
                TupleInterface[] tuples) 
            throws ValueProviderException{
                List<MetadataTreeNode> l = new ArrayList<>();
            try{
                if (tuples != null && tuples.length > 0){
                    // The level depth of the first tuple's first element decides which level is
                    // kept. OLAPUtil.getTupleElementsForLevel then selects the elements at that
                    // depth from all the tuples.
                    TupleElementInterface[] tupleElement = tuples[0].getElements(0, 1);
                    int depth = tupleElement[0].getLevelDepth();
                    Object[] elems = OLAPUtil.getTupleElementsForLevel(depth, tuples);
                    for (int i = 0; i < elems.length; i++)
                    {
                        // Entries that are not TupleElementInterface instances are skipped, so the
                        // node count can be lower than the element count.
                        if (elems[i] instanceof TupleElementInterface){
                            MetadataTreeNode dt = new MetadataTreeNode();
                            dt.setName(((TupleElementInterface)elems[i]).getName());
                            dt.setLabel(((TupleElementInterface)elems[i]).getLabel());
                            l.add(dt);
                        }
                    }
                }
            } catch (OLAPException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
            }
            return l;
        }
        
	/**
	 * Returns the member columns for the data item that matches the first query item. If no data
	 * item matches, or the match is not usable in a query, the result is an empty list with no
	 * columns.
	 */
	@Override
	public List<ColumnValueItem> getValuesAsList(
                Locale locale,
                int index,
                int count) 
            throws ValueProviderException {
        
            DataSource ds = getDataSource();

            List<ColumnValueItem> returnList = new ArrayList<>();
            InformationMap im = getInformationMap(ds.getDataSourceLocation());
        
            // Find the dataItem
            DataItem di = OLAPSearchUtil.getDataItem(im, 
                                                     _queryItems.get(0));
        
            if (null != di && di.isUsableInQuery()) {
                String cubeName = getCubeName(im);
		returnList = getListValues(di, cubeName, index, count);
            }
            return returnList;
        }

    /**
     * Like getSearchValuesAsTree, but pages the tuples into the name and path columns. The data
     * source is read directly from the first query item, so a null source fails inside the try and
     * is rewrapped there.
     */
    public List<ColumnValueItem> getSearchValuesAsList(
            Locale locale,
            QueryItemSearchCriteria sc,
            int index,
            int count)
            throws ValueProviderException {
        MetadataInterface metadata = null;
        try{
        
            DataSource ds = 
                _queryItems.get(0).getDataSource();
            List<ColumnValueItem> returnList = new ArrayList<>();
            InformationMap im = getInformationMap(ds.getDataSourceLocation());
            String searchQuery = OLAPSearchUtil.buildSearchQuery(im, sc);
            logger.debug("searchQuery=="+searchQuery);
            metadata 
                = getMetadataFromDataItem(im);
            TupleInterface[] tuples = executeQuery(metadata, searchQuery, index, count);
            // The same data source is attached to every QueryItem row that tuplesToCVI produces.
            returnList = tuplesToCVI(ds, tuples, index, count);
            return returnList;
        }catch (Exception e){
            throw VRUtil.getVPException(e, this.getClass().getName());
        }finally{
            releaseMetadataFromIQ(metadata);
        }
    }
        
	/**
	 * Handles a Search only when it carries exactly one criterion. A null search, a null criteria
	 * list, an empty list, or a list of two or more criteria all return null rather than an empty
	 * list.
	 */
	@Override
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale,
			Search cc, int index, int count) throws ValueProviderException {
		// Only a single QueryItemSearchCriteria is handled
		if (null == cc)
			return null;
		List<QueryItemSearchCriteria> l = cc.getSearchCriteriaList();
		if (l != null && l.size() == 1)
			return getSearchValuesAsList(locale,
                                l.get(0), index, count);
		return null;
	}

        /**
         * Builds the name column and the path column for the tuple window that starts at index.
         * Each tuple contributes one row, taken from its first element.
         */
        private List<ColumnValueItem> tuplesToCVI(
                DataSource ds,
                TupleInterface[] tuples, 
                int index, 
                int count) 
            throws ValueProviderException{
                List<ColumnValueItem> l = new ArrayList<>(2);
            try{
                ColumnValueItem nameCvi = new ColumnValueItem();
                nameCvi.setName(MEMBER_COLUMN);
                nameCvi.setDataType(ValueDataTypeEnum.STRING);

                ColumnValueItem pathCvi = new ColumnValueItem();
                pathCvi.setName(PATH_COLUMN);
                pathCvi.setDataType(ValueDataTypeEnum.STRING);
                
                // len is a page size counted from index, and the end is capped at tuples.length,
                // so a clamped result of tuples.length stops at the last tuple.
                int len = adjustCount(index, count, tuples.length);
                
                // Example with 10 tuples: index 2 and count 3 give len 3, so rows 2 to 4 are
                // produced. Index 8 and count 5 give len 10, and min(18, 10) stops the loop at row
                // 9. Index 12 gives no rows.
                for (int i = index; i < Math.min(index + len, tuples.length); i++) {
                    TupleElementInterface[] tupleElement = tuples[i].getElements(0, 1);
                    QueryItem qi = new QueryItem();
                    qi.setDataSource(ds);    
                    qi.setUniqueName(tupleElement[0].getName());
                    qi.setLabel(tupleElement[0].getLabel());
                    // The column type switches to QUERY_ITEM only once a row is added, so an empty
                    // window keeps the STRING type.
                    nameCvi.setDataType(ValueDataTypeEnum.QUERY_ITEM);
                    nameCvi.getRowData().add(qi);
                    List<String> path = Collections.emptyList(); //empty path for first level members.
                    // For members deeper than the first level, the element's unique name is split
                    // into parts, and listToString renders them as the path cell.
                    if (tupleElement[0].getLevelDepth() > 1 )  path =  ValueProviderUtil.splitOLAPName(tupleElement[0].getName()); 
                    pathCvi.getRowData().add(listToString(path));
		}
                // The name column is added first and the path column second, the same order that
                // getMembers produces.
                l.add(nameCvi);
                l.add(pathCvi);
            } catch (OLAPException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
            }
            return l;
        }

        /**
         * Joins each element in brackets, separated by dots. For example, ["A", "B"] becomes
         * "[A].[B]". A null or empty list gives "".
         */
        private String listToString(List list){
                String path = "";
                if (list != null){
                	int cnt = list.size();
                        for (int i = 0; i < cnt; i++){
                            path = path +"[" + list.get(i) +"]";
                            if (i != cnt-1) path = path +".";
                        }
                 }
                return path;
        }

    /**
     * Opens metadata from the data item's business model and chooses members according to the
     * expression type. If the expression matches none of the checked types, the empty Vector is
     * returned.
     */
    private List<ColumnValueItem> getListValues(DataItem di, String cubeName, int index, int count)
        throws ValueProviderException {
        List<ColumnValueItem> values = new Vector<>();
        MetadataInterface metadata = null;
        try {
            metadata 
                = getMetadataFromDataItem(di.getBusinessModel());
            
            ExpressionInterface exp = di.getExpression();
            Filter f = new Filter();
            f.setCubeName(cubeName);
            // A string expression has no hierarchy object of its own, so BusinessQueryOLAPUtil
            // derives the unique hierarchy name from the model and the data item.
            if (exp instanceof ResourceAwareStringExpression) {
                String hierarchyName = BusinessQueryOLAPUtil.getHierarchyName(di.getBusinessModel(), di);
                f.setUniqueHierarchyName(hierarchyName);
                values = getMembers(metadata, f, index, count);
            }else if (exp instanceof Hierarchy && exp instanceof OlapItem) {
                f.setUniqueHierarchyName(((Hierarchy)exp).getHierarchyUniqueName());
                values = getMembers(metadata, f, index, count);
            }
            // This check is separate from the branches above. An expression that also matched a
            // hierarchy branch would have its values replaced by the level result.
            if (exp instanceof Level) {
		// Filtering by the level's unique name narrows the level array to that level, so only its
		// members are paged.
		f.setUniqueLevelName(((OlapItem) exp).getUniqueName());
		LevelInterface[] levels = metadata.getLevels(f);                
                values = getMembers(levels, index, count);
            }
        } catch (OLAPException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        } catch (MetadataException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        } finally {
            releaseMetadataFromIQ(metadata);
        }
        return values;
    }
		
    /**
     * Looks up the hierarchy named in the filter and pages through all of its levels in order as
     * one list.
     */
    private List<ColumnValueItem> getMembers(com.ralnoro.storage.olap.MetadataInterface metadata, 
				   Filter filter,
                                   int index,
                                   int count)
        throws com.ralnoro.storage.valueprovider.ValueProviderException,
                com.ralnoro.storage.olap.OLAPException{

            LevelInterface[] levels = metadata.getHierarchy(filter).getLevels();            

            return getMembers(levels, index, count);
    }
    
    /**
     * Returns the name and path columns for a window across the given levels. Null or empty levels
     * give an empty list with no columns. A count of 0 never enters the loop, so both columns come
     * back empty.
     */
    private List<ColumnValueItem> getMembers(LevelInterface[] levels,
                    int index, int count)
            throws com.ralnoro.storage.valueprovider.ValueProviderException
    {
        List<ColumnValueItem> values = new ArrayList<>(2);
        try {
            if (levels != null && levels.length > 0) {
                ColumnValueItem nameCvi = new ColumnValueItem();
                nameCvi.setName(MEMBER_COLUMN);
                nameCvi.setDataType(ValueDataTypeEnum.STRING);
                // The name and path columns carry VR config ids "label" and "parentPath" here.
                // tuplesToCVI does not set these ids.
                nameCvi.setVRConfigId("label");
                ColumnValueItem pathCvi = new ColumnValueItem();
                pathCvi.setName(PATH_COLUMN);
                pathCvi.setDataType(ValueDataTypeEnum.STRING);
                pathCvi.setVRConfigId("parentPath");
		// k counts members added across all levels so the total stays within count; a negative
		// count means no limit. start is index less the members of the levels before this one.
		for (int i = 0,k=0,start=index; i < levels.length && (count < 0 || k < count); i++) {
                    
                    // The levels are paged as one list: each level continues from where index falls
                    // after the members of the previous levels.
                    int memberCount = adjustCount(start, count, levels[i].getMemberCount());
                        
                    // Example with level sizes 3 and 5, index 0 and count 5. Level one gets
                    // adjustCount(0, 5, 3) = 3, so all three members are added and k becomes 3.
                    // start stays 0. Level two gets adjustCount(0, 5, 5) = 5, but the inner break
                    // stops at k = 5, which leaves two members from level two.
                    MemberInterface[] members = levels[i].getMembers(start, memberCount);
                    start = Math.max(0, start - levels[i].getMemberCount());
			if (members != null && members.length > 0) {
				for (int j = 0; j < members.length; j++) {
                                    QueryItem qi = new QueryItem();
                                    // Every row carries the first query item's data source,
                                    // whichever level the member comes from.
                                    qi.setDataSource(_queryItems.get(0).getDataSource());
                                    qi.setUniqueName(members[j].getUniqueName());
                                    qi.setLabel(members[j].getLabel());
                                    nameCvi.setDataType(ValueDataTypeEnum.QUERY_ITEM);
                                    nameCvi.getRowData().add(qi);
                                    List path = Collections.EMPTY_LIST; //empty path for first level members.
                                    if (levels[i].getDepth() > 1) path =  ValueProviderUtil.splitOLAPName(members[j].getUniqueName()); 
                                    pathCvi.getRowData().add(this.listToString(path));
                                    k++;
                                    // Each level's page size is computed from the full count
                                    // rather than the count still remaining. This break is what
                                    // holds the total across levels to count.
                                    if (count > 0 && k >= count) break;
				}
			}
		}
                values.add(nameCvi);
                values.add(pathCvi);
            }
        } catch (OLAPException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        return values;
    }
    
    /**
     * Clamps a page size. Examples: (2, 3, 10) gives 3. (8, 5, 10) gives 10, because 13 exceeds
     * 10. (0, -1, 7) gives 7. (0, 0, 10) gives 0. (12, 5, 10) gives 10, because the second test
     * overrides the first. Callers cap the end of the range themselves.
     */
    private int adjustCount(int index, int count, int itemCount)
    {
        int returnCount = count;
        if (itemCount==0 || count==0 || index > itemCount) returnCount = 0; 
        if (count == -1 || index+count > itemCount) returnCount = itemCount;
        return returnCount;
    }
    
    /**
     * Uses the first cube found at the data source location and filters its hierarchy by the first
     * query item's unique name. The result holds at most one node: an empty MetadataTreeNode,
     * added only when that hierarchy has levels.
     */
    private List<MetadataTreeNode> getMetadataFromCube(int descendentLevel)
                    throws ValueProviderException {

            DataSource ds = getDataSource();

            // check if _userContext is null then send exception.
            ValidateArg.notNull(_userContext, "UserContext");

            List<MetadataTreeNode> returnList = new ArrayList<>();
            MetadataValueRetriever mvr
                    = MetadataValueRetriever.getInstance(_userContext);
            try {
                List<Cube> cubes = mvr.getCube(ds.getDataSourceLocation());
                if ((null != cubes) && cubes.size() > 0) {
                    Cube c = cubes.get(0);
                    String cubeName = c.getName();
                    Filter f = new Filter();
                    f.setCubeName(cubeName);
                    f.setHierarchyName(_queryItems.get(0)
                                    .getUniqueName());

                    // The session comes from the value retriever context and backs a new Metadata
                    // built directly on it. This interface is not obtained through
                    // BusinessQueryOLAPUtil.
                    ISession iSession = _vrContext.createOLAPConnection(c); 

                    MetadataInterface metadata = new Metadata(iSession);
                    HierarchyInterface hier = metadata.getHierarchy(f);
                    LevelInterface[] levels = hier.getLevels();
                    if (levels != null && levels.length > 0) {
                            MetadataTreeNode node = new MetadataTreeNode();
                            returnList.add(node);
                    }
                }
                return returnList;
            } catch (OLAPException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
            } catch (RemoteException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
            } catch (ServiceException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
            } catch (GenericError e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
            } catch (MdException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
            } catch (ConnectionFactoryException e) {
                throw VRUtil.getVPException(e, this.getClass().getName());
            }
    }



    /**
     * Matches query items to the information map's data items by case-insensitive ID. Each match
     * that is usable in a query adds one level node, expanded to descendentLevel. If nothing is
     * added, a node built from the first query item is used instead.
     */
    private List<MetadataTreeNode> getMetadataFromInfoMap(int descendentLevel)
	throws ValueProviderException {

        DataSource ds = getDataSource(); 
        List<MetadataTreeNode> returnList = new ArrayList<>();
        InformationMap im = getInformationMap(ds.getDataSourceLocation());

        String cubeName = getCubeName(im);
        MetadataInterface metadata = null;
	
        List<DataItem> diList = im.getObjects(true, DataItem.class);
        // This working copy lets matches be removed without changing _queryItems. Once a query
        // item is removed, a later data item with the same ID cannot match it again.
        List<QueryItem> tempQueryItems = new ArrayList<>(_queryItems.size());
        tempQueryItems.addAll(_queryItems);
        boolean found = false;
        try {
        
        for (Iterator<DataItem> iter = diList.iterator(); iter.hasNext(); ) {
            DataItem di = iter.next();    
            // The metadata comes from the first data item's business model and is reused for every
            // later item. It is released once, in the finally block.
            if (null == metadata) {
                metadata = getMetadataFromDataItem(di.getBusinessModel());
            }
            for (int j = 0; j < tempQueryItems.size(); j++){
                try {
                    if (tempQueryItems.get(j).getUniqueName()
                                    .equalsIgnoreCase(di.getID())
                                    && di.isUsableInQuery()) {

                        tempQueryItems.remove(j);//found one, remove it from list
                        ExpressionInterface exp = di.getExpression();
                        Filter f = new Filter();
                        f.setCubeName(cubeName);
                        // For an OMAHierarchy expression, the hierarchy's first level becomes the
                        // node, and that node is skipped when the hierarchy has no levels.
                        if (exp instanceof OMAHierarchy) {
                                    f.setUniqueHierarchyName(((OMAHierarchy) exp)
                                                    .getHierarchyUniqueName());
                                    HierarchyInterface hier = metadata.getHierarchy(f);
                                    LevelInterface[] levels = hier.getLevels();
                                    if (levels != null && levels.length > 0) {
                                        LevelInterface level = levels[0];
                                        OLAPTreeNode node = new OLAPTreeNode();
                                        node.setDataSource(ds);
                                        node.setName(level.getUniqueName());
                                        node.setLabel(level.getLabel());
                                        node.setDataType(ValueDataTypeEnum.OLAP_LEVEL_METADATA);
                                        populateChildren(node, descendentLevel);
                                        returnList.add(node);
                                        found = true;
                                    }
                        }
                        // A Level expression is read through metadata.getLevel with its unique
                        // name. This is a separate check rather than an else branch of the
                        // hierarchy test.
                        if (exp instanceof Level) {
                            f.setUniqueLevelName(((OlapItem) exp).getUniqueName());
                            LevelInterface level = metadata.getLevel(f);
                            OLAPTreeNode node = new OLAPTreeNode();
                            node.setDataSource(ds);
                            node.setName(level.getUniqueName());
                            node.setLabel(level.getLabel());
                            node.setDataType(ValueDataTypeEnum.OLAP_LEVEL_METADATA);
                            populateChildren(node, descendentLevel);
                            returnList.add(node);
                            found = true;
                        } else if (exp instanceof ResourceAwareStringExpression) {
                                    String hierarchyName
                                                    = BusinessQueryOLAPUtil.getHierarchyName(di.getBusinessModel(), di);
                                    f.setUniqueHierarchyName(hierarchyName);
                                    HierarchyInterface hier = metadata.getHierarchy(f);
                                    LevelInterface[] levels = hier.getLevels();
                                    if (levels != null && levels.length > 0) {
                                        OLAPTreeNode node = new OLAPTreeNode();
                                        node.setDataSource(ds);
                                        node.setName(levels[0].getUniqueName());
                                        node.setLabel(levels[0].getLabel());
                                        node.setDataType(ValueDataTypeEnum.OLAP_LEVEL_METADATA);
                                        populateChildren(node, descendentLevel);
                                        returnList.add(node);
                                        found = true;
                                    }
                        }
                    }
                } catch (InvalidIDException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
                } catch (MetadataException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
                } catch (OLAPException e) {
                    throw VRUtil.getVPException(e, this.getClass().getName());
                }
            }
        }
        } finally {
            releaseMetadataFromIQ(metadata);
        }
        // Also reached when the map has no data items. The fallback node keeps the level type only
        // if the first query item already has it, and otherwise it is treated as a member.
        if (!found){//did not find the level info, use the first query item instead.
            QueryItem qi = _queryItems.get(0);
            OLAPTreeNode parentNode = new OLAPTreeNode();
            parentNode.setDataSource(ds);
            parentNode.setName(qi.getUniqueName());
            parentNode.setLabel(qi.getLabel());
            if (qi.getDataType() == ValueDataTypeEnum.OLAP_LEVEL_METADATA)
                parentNode.setDataType(ValueDataTypeEnum.OLAP_LEVEL_METADATA);
            else parentNode.setDataType(ValueDataTypeEnum.OLAP_MEMBER_METADATA);
            populateChildren(parentNode, descendentLevel);
            returnList.add(parentNode);
        }
        return returnList;
    }

    /**
     * Loads the information map and a separate metadata interface for the node's data source. It
     * then fills the node's children according to the node's data type and returns a one-element
     * list that holds the same node.
     */
    private List<MetadataTreeNode> populateChildren(
            OLAPTreeNode parentNode, 
            int descendentLevel) 
        throws ValueProviderException {

        DataSource ds = parentNode.getDataSource(); 
        List<MetadataTreeNode> returnList = new ArrayList<>();
        
        // A HashSet collects the hierarchy and member children before they are copied to a list,
        // so the list's order follows the set's iteration, not the member order.
        Collection<MetadataTreeNode> childrenList = new HashSet<>();
        
        MetadataInterface metadata = null;
        try{
            InformationMap im = getInformationMap(ds.getDataSourceLocation());
            String cubeName = getCubeName(im);
            metadata 
                = getMetadataFromDataItem(im);
            Filter f = new Filter();
            f.setCubeName(cubeName);
        
            // For a level, populateLevelNode sets the children itself. Child counts are set only
            // in the other two branches.
            if (parentNode.getDataType() == ValueDataTypeEnum.OLAP_LEVEL_METADATA) {
                f.setUniqueLevelName(parentNode.getName());
                populateLevelNode(ds, descendentLevel, metadata, f, parentNode);
            } else if (parentNode.getDataType() == ValueDataTypeEnum.OLAP_HIERARCHY_METADATA) {
                f.setUniqueHierarchyName(parentNode.getName());
                childrenList = populateHierarchyNode(ds,  descendentLevel, metadata, f, parentNode);
                parentNode.setChildren(new ArrayList<>(childrenList));
                parentNode.setChildCount(childrenList.size());
            } else {
                f.setUniqueMemberName(parentNode.getName());
                // Fetches just the member named by the node, using start 0 and count 1. Its
                // expanded subtree becomes the node's single child.
                MemberInterface[] members = metadata.getMembers(f, 0, 1);          
                childrenList.add(populateMemberNode(ds, descendentLevel, members[0]));
                parentNode.setChildren(new ArrayList<>(childrenList));
                parentNode.setChildCount(childrenList.size());
            }
        } catch (ValueProviderException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        } catch (OLAPException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        } finally {
            releaseMetadataFromIQ(metadata);
        }
        returnList.add(parentNode);
        return returnList;
    }
    
    /**
     * Builds a node for one member and recurses into its children. A descendentLevel of 2 expands
     * children with 1 and grandchildren with 0, and nodes at 0 get no children. A value of -1
     * expands the whole subtree.
     */
    private MetadataTreeNode populateMemberNode(DataSource ds,
                                                int descendentLevel,
                                                MemberInterface member)
            throws ValueProviderException {
            
        List<MetadataTreeNode> childrenList = new ArrayList<>();
        // With a null member, the node is returned carrying only its data source.
        OLAPTreeNode parentNode = new OLAPTreeNode();
        parentNode.setDataSource(ds);
        try {
            if (member != null) {
                    parentNode.setName(member.getUniqueName());
                    parentNode.setLabel(member.getLabel());
                    parentNode.setDataType(ValueDataTypeEnum.OLAP_MEMBER_METADATA);
                    // The true child count comes from the member, whereas setChildCount reflects
                    // only the children built here. At depth 0 a member with four children shows 4
                    // and 0.
                    parentNode.setTrueChildCount(member.getChildCount());
                    List<String> path = ValueProviderUtil.splitOLAPName(member.getUniqueName());
                    // The parent path is the member's own unique name split into parts and
                    // rendered in bracket form.
                    parentNode.setParentPath(this.listToString(path));
                    // -1 means all descendants
                    if (descendentLevel > 0 || descendentLevel == -1) {
                            MemberInterface[] children = member.getChildren();
                            for (int j = 0; j < children.length; j++) {
                                    int tempDescendentLevel = descendentLevel;
                                    if (descendentLevel > 0) {
                                                tempDescendentLevel--;
                                    }
                                    MetadataTreeNode node = populateMemberNode(ds,
                                            tempDescendentLevel, children[j]);
                                    childrenList.add(node);
                            }
                    }
                    
                    parentNode.setChildCount(childrenList.size());
                    parentNode.setChildren(new ArrayList<>(childrenList));
                    if (descendentLevel > 0 ) descendentLevel --;
            }
        } catch (OLAPException oe) {
        }
        return parentNode;
    }

    /**
     * Fetches every member matching the level filter, with start 0 and count -1, and expands each
     * one to the same descendentLevel. Only the children list is set here. An OLAPException leaves
     * the node's children unchanged.
     */
    private void populateLevelNode(DataSource ds,
                                   int descendentLevel,
                                   MetadataInterface metadata,
                                   Filter f,
                                   MetadataTreeNode parentNode)
            throws ValueProviderException {
        
        List<MetadataTreeNode> childrenList = new ArrayList<>();
        try {
                MemberInterface[] members = metadata.getMembers(f, 0, -1);
                for (int j = 0; j < members.length; j++) {
                        MetadataTreeNode node = populateMemberNode(ds,
                                        descendentLevel, members[j]);
                        childrenList.add(node);
                }
                parentNode.setChildren(childrenList);
        } catch (OLAPException oe) {
        }
    }

    /**
     * Handles only a filter that yields exactly one level. That level's members become child nodes
     * that carry a name, a label and a true child count. Otherwise the parent is untouched and an
     * empty list is returned.
     */
    private List<MetadataTreeNode> populateHierarchyNode(
            DataSource ds,
            int descendentLevel,
            MetadataInterface metadata,
            Filter f,
            MetadataTreeNode parentNode)
            throws ValueProviderException {
        LevelInterface[] levels;
        MemberInterface[] members = null;
        List<MetadataTreeNode> childrenList = new ArrayList<>();
        try {
            levels = metadata.getLevels(f);        
	
            if ((levels != null) && (levels.length == 1)) {
                members = levels[0].getMembers();
                for (int k = 0; k < members.length; k++) {
                    OLAPTreeNode node = new OLAPTreeNode();
                    node.setDataSource(ds);
                    node.setName(members[k].getUniqueName());
                    node.setLabel(members[k].getLabel());
                    node.setDataType(ValueDataTypeEnum.OLAP_MEMBER_METADATA);
                    node.setTrueChildCount(members[k].getChildCount());
                    childrenList.add(node);
                    populateMemberNode(ds, descendentLevel, members[k]);
				}
                
                parentNode.setChildren(childrenList);
            }
        } catch (OLAPException oe) {
        }
        return childrenList;
    }

    /**
     * Fetches the information map at the location through MetadataValueRetriever. A null map is
     * logged and thrown as a ValueProviderException whose message includes the location.
     */
    private com.ralnoro.iquery.metadata.business.InformationMap getInformationMap(
            String location)
                throws com.ralnoro.storage.valueprovider.ValueProviderException {
        ValidateArg.notNull(_userContext, "UserContext");
        MetadataValueRetriever mvr
                = MetadataValueRetriever.getInstance(_userContext);
        InformationMap im = mvr.getInformationMap(location);
        if (null == im) {
            String msg = Message.format(RB.getStringResource(
                        "DataItemValueRetriever.noInfoMapError.fmt"), location);
            logger.error(msg);
            throw new ValueProviderException(msg);
        }
        return im;
    }

    /**
     * Scans every business data source in the map. Each OLAP cube source overwrites cubeName, so
     * with two cube sources the second one's name is returned. With none, the result is null.
     */
    private String getCubeName(InformationMap im)
	throws com.ralnoro.storage.valueprovider.ValueProviderException {
	String cubeName = null;
	List<com.ralnoro.iquery.metadata.business.DataSource> dataSourceList;
	try {
		dataSourceList = im.getObjects(true,
				com.ralnoro.iquery.metadata.business.DataSource.class);
		for (Iterator<com.ralnoro.iquery.metadata.business.DataSource> iter = dataSourceList.iterator(); iter.hasNext();) {
			com.ralnoro.iquery.metadata.business.DataSource ds = iter.next();
			if (ds.getStructure().isOLAP()&& ds instanceof DataSourceCube){
				cubeName = ((DataSourceCube) ds).getCube().getCubeName();
			}
		}
	} catch (MetadataException e) {
		throw VRUtil.getVPException(e, this.getClass().getName());
	}
	return cubeName;
    }

    /**
     * Returns null for a null model. Otherwise it returns an interface that must later be passed
     * to releaseMetadataFromIQ. ExecutionExceptions are rewrapped through VRUtil.
     */
    private com.ralnoro.storage.olap.MetadataInterface
	getMetadataFromDataItem(BusinessModel bm) throws ValueProviderException {
        com.ralnoro.storage.olap.MetadataInterface metadata = null;
        if (null != bm) {
		try {
			metadata = BusinessQueryOLAPUtil.getMetadataInterface(bm);
		} catch (ExecutionException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
		}
	}
	return metadata;
    }

    /**
     * Releases through BusinessQueryOLAPUtil, which pairs this with getMetadataFromDataItem. A
     * null interface is ignored, so finally blocks can call this before assignment.
     */
    private void releaseMetadataFromIQ(com.ralnoro.storage.olap.MetadataInterface metadata) {
	if (null != metadata)
		BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
	}
    
}
