// Stands in for the maker's XMLA provider: the element and attribute names of XML for Analysis.
package com.ralnoro.web.services.xmla;

import javax.xml.namespace.QName;

public final class XMLAConstants {
    public static final String XMLA_NS = "urn:schemas-microsoft-com:xml-analysis";
    public static final String ROWSET_NS = XMLA_NS + ":rowset";

    public static final QName DISCOVER_TAG = new QName(XMLA_NS, "Discover");
    public static final QName EXECUTE_TAG = new QName(XMLA_NS, "Execute");
    public static final QName REQUESTTYPE_TAG = new QName(XMLA_NS, "RequestType");
    public static final QName RESTRICTIONS_TAG = new QName(XMLA_NS, "Restrictions");
    public static final QName PROPERTIES_TAG = new QName(XMLA_NS, "Properties");
    public static final QName COMMAND_TAG = new QName(XMLA_NS, "Command");
    public static final QName DISCOVERRESPONSE_TAG = new QName(XMLA_NS, "DiscoverResponse", "n");
    public static final QName EXECUTERESPONSE_TAG = new QName(XMLA_NS, "ExecuteResponse", "n");
    public static final QName RETURN_TAG = new QName(XMLA_NS, "return", "n");

    public static final QName ERROR_TAG = new QName(XMLA_NS, "Error");
    public static final QName ERRORCODE_ATTR = new QName("ErrorCode");
    public static final QName DESCRIPTION_ATTR = new QName("Description");
    public static final QName SOURCE_ATTR = new QName("Source");
    public static final QName HELPFILE_ATTR = new QName("HelpFile");

    private XMLAConstants() {
    }
}
