// Stands in for the maker's XMLA provider of stored processes: answers the Discover request types
// DISCOVER_DATASOURCES and STOREDPROCESSES, the latter from the stored process folder of Execute.
package com.ralnoro.web.services.xmla;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Discover {
    private static final String[] DATASOURCE_COLUMNS = { "DataSourceName", "DataSourceDescription", "ProviderName", "AuthenticationMode" };
    private static final String[] STOREDPROCESS_COLUMNS = { "StoredProcessName" };

    private final String requestType;
    private final RestrictionsBag restrictions;
    private final String[] columns;

    public Discover(String requestType, RestrictionsBag restrictionsBag, PropertiesBag propertiesBag) throws XMLAException {
        this.requestType = requestType;
        this.restrictions = restrictionsBag;
        if ("DISCOVER_DATASOURCES".equals(requestType)) {
            columns = DATASOURCE_COLUMNS;
        } else if ("STOREDPROCESSES".equals(requestType)) {
            columns = STOREDPROCESS_COLUMNS;
        } else {
            XMLAException e = new XMLAException("Unsupported request type: " + requestType);
            e.setErrorCode(2000);
            e.setClientFault(true);
            throw e;
        }
    }

    public String getSchemaNS() {
        return XMLAConstants.ROWSET_NS;
    }

    /**
     * @return the XML schema of the rowset's rows.
     */
    public InputStream getSchema() {
        StringBuilder sb = new StringBuilder("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"")
                .append(XMLAConstants.ROWSET_NS).append("\" elementFormDefault=\"qualified\">")
                .append("<xsd:element name=\"root\"><xsd:complexType><xsd:sequence minOccurs=\"0\" maxOccurs=\"unbounded\">")
                .append("<xsd:element name=\"row\" type=\"row\"/></xsd:sequence></xsd:complexType></xsd:element>")
                .append("<xsd:complexType name=\"row\"><xsd:sequence>");
        for (String c : columns) {
            sb.append("<xsd:element name=\"").append(c).append("\" type=\"xsd:string\" minOccurs=\"0\"/>");
        }
        sb.append("</xsd:sequence></xsd:complexType></xsd:schema>");
        return new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the rows, each {@code <row>} in the rowset namespace, matching the restrictions.
     */
    public String getData(SessionContextInterface session, ServerInterface informationService) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (columns == DATASOURCE_COLUMNS) {
            row(sb, "SASSPS", "Stored processes", "SASSPS", "Authenticated");
        } else {
            File[] files = Execute.getStoredProcessFolder().listFiles((d, n) -> n.endsWith(".xml"));
            String wanted = restrictions.getRestriction("StoredProcessName");
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    String name = f.getName().substring(0, f.getName().length() - 4);
                    if (wanted == null || wanted.equals(name)) {
                        row(sb, name);
                    }
                }
            }
        }
        return sb.toString();
    }

    private void row(StringBuilder sb, String... values) {
        sb.append("<row xmlns=\"").append(XMLAConstants.ROWSET_NS).append("\">");
        for (int i = 0; i < columns.length; i++) {
            sb.append('<').append(columns[i]).append('>').append(Execute.escape(values[i])).append("</").append(columns[i]).append('>');
        }
        sb.append("</row>");
    }
}
