/*
 * Serves value lists and trees to forms, choosing a backend from the request's value retriever
 * configuration. getValuesAsList sends web-service configurations to a web-service retriever that
 * gets the caller's primary identity. It sends other configurations through getVRConfig, which
 * accepts only dynamic configurations, to the metadata retriever or to a query retriever that
 * createQueryVP picks from the first query item's data source type. getValuesAsTree follows a
 * similar route for dynamic sources only, and getValues returns just the first column's row data
 * from getValuesAsList. Each public entry point runs init lazily, and the user context always
 * comes from the injected session factory, which must be set before any request.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueretriever.ListValueRetriever;
import com.ralnoro.storage.valueretriever.SearchValueRetriever;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.DynamicValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.MetadataItem;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.formvr.client.ValueRetrieverExceptionHolder;
import com.ralnoro.svcs.formvr.client.ValueRetrieverServiceInterface;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeParameters;
import com.ralnoro.svcs.formvr.server.ws.BaseWebServiceValueRetriever;
import com.ralnoro.svcs.formvr.server.ws.WebServiceValueRetriever;
import com.ralnoro.util.xmlpersist.XmlUtil;

import flex.messaging.io.PropertyProxyRegistry;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Implements the {@link ValueRetrieverServiceInterface} contract.
 */
@Publishable(interfaces = { ValueRetrieverServiceInterface.class })
public final class ValueRetrieverService implements ValueRetrieverServiceInterface {

    // Set only through setUserSessionFactory; getUserContext dereferences it on every request, so
    // it must be injected before any value call.
    private UserSessionFactory userSessionFactory;

    private static Logger logger = Logger.getLogger(ValueRetrieverService.class.getName());
    public static String CLASSIFICATION_CATEGORY = "Category";
    public static String CLASSIFICATION_MEASURE = "Measure";
    public static String SORT_ASCENDING = "Ascending";
    public static String SORT_DESCENDING = "Descending";
    public static String SORT_NONE = "None";
    public static String DISTINCT = "distinct";
    public static String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static String PAGING_ALLOWED = "pagingAllowed";
    public static String PAGE_SIZE = "pageSize";

    // Per-instance guard so the proxy registrations in init run once; each public entry point
    // checks it before doing work.
    private boolean initialized = false;

    public ValueRetrieverService() {
        initialized = false;
    }

    @Override
    public void init() throws ValueRetrieverExceptionHolder {
        // Registers a VREnumProxy, built with a property name, for each of five enum and DTO
        // classes in the Flex PropertyProxyRegistry, which Flex messaging consults when
        // serializing instances of those classes.
        if (!initialized) {
            PropertyProxyRegistry.getRegistry().register(
                    com.ralnoro.storage.vr.dto.ValueDataTypeEnum.class,
                    new com.ralnoro.svcs.formvr.server.impl.VREnumProxy("dataType"));
            PropertyProxyRegistry.getRegistry().register(
                    com.ralnoro.storage.vr.dto.SearchOperatorEnum.class,
                    new com.ralnoro.svcs.formvr.server.impl.VREnumProxy("operator"));
            PropertyProxyRegistry.getRegistry().register(
                    com.ralnoro.svcs.form.dto.SpecialValuesDTO.class,
                    new com.ralnoro.svcs.formvr.server.impl.VREnumProxy("specialValue"));
            PropertyProxyRegistry.getRegistry().register(com.ralnoro.svcs.form.dto.MissingValuesDTO.class,
                    new com.ralnoro.svcs.formvr.server.impl.VREnumProxy("missingValue"));
            PropertyProxyRegistry.getRegistry().register(com.ralnoro.svcs.form.dto.DateTypesDTO.class,
                    new com.ralnoro.svcs.formvr.server.impl.VREnumProxy("dateType"));
            // Set only after all five registrations succeed, so an exception partway through
            // leaves the flag false and the next call repeats the registrations.
            initialized = true;
        }
    }

    @Override
    public void close() {

    }

    // Lists metadata values for the current user through MetadataValueRetriever; a
    // ValueProviderException is rethrown in the form VRUtil.getVPException builds, tagged with
    // this class name.
    private List<ColumnValueItem> getMetadataValuesAsList(Locale locale, DynamicValueRetrieverConfiguration vrConfig)
            throws ValueProviderException {

        List<ColumnValueItem> returnList = Collections.emptyList();

        MetadataValueRetriever mvr = MetadataValueRetriever.getInstance(getUserContext());
        try {
            returnList = mvr.getValues(locale, vrConfig);
        } catch (ValueProviderException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }

        return returnList;
    }

    @Override
    public List<ColumnValueItem> getValuesAsList(GetValuesAsListParameters getValuesAsList)
            throws ValueRetrieverExceptionHolder {
        if (logger.isDebugEnabled()) {
            logger.debug("getValuesAsList() started.");
            logger.debug(VRUtil.prettyPrintGetValuesAsListParameters(getValuesAsList));
        }

        if (!initialized) {
            this.init();
        }

        try {

            // The instanceof test is already false for null, so a null configuration falls to the
            // else branch, where getVRConfig rejects it.
            if (null != getValuesAsList.getValueRetrieverConfiguration()
                    && getValuesAsList.getValueRetrieverConfiguration() instanceof WSValueRetrieverConfiguration) {
                return getWSValuesAsList((WSValueRetrieverConfiguration) getValuesAsList.getValueRetrieverConfiguration(),
                        getValuesAsList);
            } else {
                DynamicValueRetrieverConfiguration vrConfig = getVRConfig(getValuesAsList.getValueRetrieverConfiguration());
                Locale locale = getLocale(getValuesAsList.getLocale());
                int index = getValuesAsList.getIndex();
                int count = getValuesAsList.getCount();
                Search sc = vrConfig.getSearch();
                List<ColumnValueItem> returnList = Collections.emptyList();
                // The metadata path is taken only for a dynamic source with no query items; if
                // there are no metadata items either, the empty list is returned.
                if (vrConfig.isDynamicSource() && (vrConfig.getQueryItems() == null
                        || vrConfig.getQueryItems().isEmpty())) {

                    if (vrConfig.getMetadataItems() != null && vrConfig.getMetadataItems().size() > 0) {
                        returnList = this.getMetadataValuesAsList(locale, vrConfig);
                    }

                } else {

                    // A non-dynamic configuration also lands here, but createQueryVP returns null
                    // for it, so the result stays the empty list.
                    ListValueRetriever cvp = createQueryVP(vrConfig);
                    if (cvp != null) {
                        // The Search is used only when the configuration carries one and the
                        // retriever implements SearchValueRetriever; otherwise any search is
                        // ignored and a plain paged list from index and count is returned.
                        if (null != sc && cvp instanceof SearchValueRetriever) {
                            returnList = ((SearchValueRetriever) cvp).getSearchValuesAsList(locale, sc, index, count);
                        } else {
                            returnList = cvp.getValuesAsList(locale, index, count);
                        }
                    }
                }
                return returnList;
            }

        } catch (ValueProviderException e) {
            // Converts a ValueProviderException from either path, including the web-service path,
            // into the service's exception holder; holders thrown by getVRConfig pass through
            // unchanged.
            throw VRUtil.getExceptionHolder(e, this.getClass().getName());
        }
    }

    // Narrows the configuration to the dynamic type, throwing a holder that wraps an
    // IllegalStateException when it is null or of any other type.
    private DynamicValueRetrieverConfiguration getVRConfig(ValueRetrieverConfiguration vrConfig)
            throws ValueRetrieverExceptionHolder {
        if (null == vrConfig) {
            throw VRUtil.getExceptionHolder(new IllegalStateException("The ValueRetrieverConfiguration cannot be null."),
                    ValueRetrieverService.class.getName());
        } else if (!DynamicValueRetrieverConfiguration.class.isInstance(vrConfig)) {
            throw VRUtil.getExceptionHolder(new IllegalStateException(
                    "The ValueRetrieverConfiguration must be an instance of DynamicValueRetrieverConfiguration."),
                    ValueRetrieverService.class.getName());
        }
        return (DynamicValueRetrieverConfiguration) vrConfig;
    }

    // Reads the caller's primary identity and hands its principal and credential, with the whole
    // parameter object, to a web-service retriever, which then applies index, count and locale
    // itself.
    private List<ColumnValueItem> getWSValuesAsList(WSValueRetrieverConfiguration vrConfig,
            GetValuesAsListParameters getValuesAsList) throws ValueProviderException {
        logger.debug("getWSValuesAsList starting");

        String userid = null;
        String password = null;
        try {
            List<UserIdentityInterface> idents = getUserContext().getIdentities();
            // Every identity is scanned, so if several are marked primary the last one wins; if
            // none is, userid and password stay null and are passed on as null.
            for (UserIdentityInterface uif : idents) {
                if (uif.isPrimary()) {
                    userid = uif.getPrincipal().toString();
                    password = uif.getCredential().toString();
                }
            }
        } catch (RemoteException e) {
            throw VRUtil.getVPException(e, this.getClass().getName());
        }

        WebServiceValueRetriever retriever = BaseWebServiceValueRetriever.newInstance(vrConfig, userid, password);

        return retriever.getValuesAsList(getValuesAsList);
    }

    // Returns tree nodes for dynamic sources only; a non-dynamic configuration yields an empty
    // list, and descendentLevel is used only on the query retriever path.
    @Override
    public List<MetadataTreeNode> getValuesAsTree(GetValuesAsTreeParameters getValuesAsTree)
            throws ValueRetrieverExceptionHolder {
        if (logger.isDebugEnabled()) {
            logger.debug("getValuesAsTree() started.");
            logger.debug(VRUtil.prettyPrintGetValuesAsTreeParameters(getValuesAsTree));
        }

        if (!initialized) {
            this.init();
        }

        try {
            DynamicValueRetrieverConfiguration vrConfig = getVRConfig(getValuesAsTree.getValueRetrieverConfiguration());
            Locale locale = getLocale(getValuesAsTree.getLocale());
            int descendentLevel = getValuesAsTree.getDescendentLevel();

            List<MetadataTreeNode> nodeList = Collections.emptyList();

            if (vrConfig.isDynamicSource()) {
                if (vrConfig.getMetadataItems() != null && vrConfig.getMetadataItems().size() > 0) {

                    // Metadata takes precedence here even when query items are also present,
                    // unlike getValuesAsList, which prefers query items.
                    nodeList = this.getMetadataValuesAsTree(locale, vrConfig);
                } else {
                    // not metadata
                    ListValueRetriever ovp = createQueryVP(vrConfig);
                    // The result stays empty unless the created retriever implements
                    // TreeValueRetriever; with no metadata items, createQueryVP's validation also
                    // requires query items, else it returns null.
                    if (null != ovp && ovp instanceof TreeValueRetriever) {
                        nodeList = ((TreeValueRetriever) ovp).getValuesAsTree(locale, descendentLevel);
                    }
                }
            }

            return nodeList;
        } catch (ValueProviderException e) {
            throw VRUtil.getExceptionHolder(e, this.getClass().getName());
        }
    }

    // Unlike the list counterpart, this does not wrap exceptions; a ValueProviderException
    // propagates to getValuesAsTree, which converts it to a holder.
    private List<MetadataTreeNode> getMetadataValuesAsTree(Locale locale, DynamicValueRetrieverConfiguration vrConfig)
            throws ValueProviderException {

        List<MetadataTreeNode> returnList = Collections.emptyList();
        MetadataValueRetriever mvr = MetadataValueRetriever.getInstance(getUserContext());

        returnList = mvr.getValuesAsTree(locale, vrConfig);

        return returnList;
    }

    // A null input takes the user context's locale, otherwise the string is parsed by
    // XmlUtil.xmlToLocale; either result may be null and then falls back to the JVM default
    // locale.
    private Locale getLocale(String inputLocale) throws ValueProviderException {

        Locale locale = null;
        try {

            if (inputLocale == null) {
                locale = getUserContext().getLocale();
            } else {
                locale = XmlUtil.xmlToLocale(inputLocale);
            }
        } catch (ServiceException e) {

            throw VRUtil.getVPException(e, this.getClass().getName());
        } catch (RemoteException e) {

            throw VRUtil.getVPException(e, this.getClass().getName());
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    // Injection point for the session factory that supplies the user context to every retriever
    // and identity lookup.
    public void setUserSessionFactory(UserSessionFactory userSessionFactory) {
        this.userSessionFactory = userSessionFactory;
    }

    // Returns null when the source is not dynamic, validation fails, the first query item has a
    // data token, or its data source type is not 1, 2, 4 or 8; all query items and properties go
    // to whichever retriever is chosen.
    private ListValueRetriever createQueryVP(DynamicValueRetrieverConfiguration vrConfig)
            throws ValueProviderException {

        ListValueRetriever valueRetriever = null;
        if (vrConfig.isDynamicSource() && validateVRConfig(vrConfig)) {
            List<QueryProperty> qp = vrConfig.getQueryProperties();
            List<QueryItem> qi = vrConfig.getQueryItems();

            // Both callers reach this point only with a non-empty query item list: getValuesAsList
            // sends dynamic configurations without query items to the metadata path, and
            // getValuesAsTree calls here only when metadata items are empty, so validation fails
            // without query items.
            QueryItem queryItem = qi.get(0);
            if (queryItem.getDataToken() == null) {

                DataSource ds = qi.get(0).getDataSource();

                // Only the first item's data source decides the retriever type; for example, type
                // 2 and type 8 both build an OLAPValueRetriever, and type 3 matches no branch and
                // yields null.
                long dtType = ds.getDataSourceType();

                if (dtType == 1L) {
                    valueRetriever = new ColumnValueRetriever(getUserContext(), qi, qp);
                    logger.debug("returning ColumnValueRetriever");
                } else if (dtType == 4L) {
                    valueRetriever = new DataItemValueRetriever(getUserContext(), qi, qp);
                    logger.debug("returning DataItemValueRetriever");
                } else if (dtType == 8L) {
                    valueRetriever = new OLAPValueRetriever(getUserContext(), qi, qp);
                    logger.debug("returning OLAPValueRetriever");
                } else if (dtType == 2L) {
                    valueRetriever = new OLAPValueRetriever(getUserContext(), qi, qp);
                    logger.debug("returning OLAPValueRetriever for cube");
                }
            } else {
                logger.debug("dataToken set, createQueryVP is returning null for valueRetriever.");
            }
        }
        if (null == valueRetriever)
            logger.debug("createQueryVP is returning null for valueRetriever.");

        return valueRetriever;
    }

    // Asks the factory anew on each call rather than caching, so each retriever is built with the
    // context the factory returns at that moment; synchronized on this service instance.
    private synchronized UserContextInterface getUserContext() throws ValueProviderException {

        return userSessionFactory.getLocalUser();

    }

    // Valid unless both query items and metadata items are null or empty; as a side effect, each
    // query item without a VRConfigId gets its list position as one, changing the caller's
    // configuration objects.
    private boolean validateVRConfig(DynamicValueRetrieverConfiguration vrConfig) {
        boolean isValid = true;

        List<QueryItem> ql = vrConfig.getQueryItems();
        List<MetadataItem> ml = vrConfig.getMetadataItems();

        if (ql == null || ql.size() == 0) {
            if (ml == null || ml.size() == 0) {
                isValid = false;
            }
        } else {
            for (int i = 0; i < ql.size(); i++) {
                QueryItem qi = ql.get(i);
                if (qi.getVRConfigId() == null) {
                    // For example, with three query items where only the second lacks an id, that
                    // item gets "1" and the other two keep their own ids.
                    ql.get(i).setVRConfigId(String.valueOf(i));
                }
            }
        }
        logger.debug("validateVRConfig returns " + Boolean.toString(isValid));
        return isValid;
    }

    // Returns only the row data of the first ColumnValueItem from getValuesAsList; further items
    // are dropped, and an empty or null result gives an empty list.
    @Override
    public Object getValues(GetValuesAsListParameters getValuesAsList) throws ValueRetrieverExceptionHolder {
        List<Object> list = Collections.emptyList();

        if (logger.isDebugEnabled()) {
            logger.debug("getValues() started.");
            logger.debug(VRUtil.prettyPrintGetValuesAsListParameters(getValuesAsList));
        }

        if (!initialized) {
            this.init();
        }

        List<ColumnValueItem> returnList = this.getValuesAsList(getValuesAsList);

        if (null != returnList && !returnList.isEmpty()) {
            list = returnList.get(0).getRowData();
            logger.debug("getValues returns list of size " + list.size());
        } else
            logger.debug("getValues() returns empty list");

        return list;
    }
}
