// Stands in for the maker's XMLA provider: the properties of an XMLA request (PropertyList).
package com.ralnoro.web.services.xmla;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;

public class PropertiesBag {
    private final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * Reads each child of the PropertyList element as a property; the provider may also be given as
     * "Provider=..." in DataSourceInfo.
     */
    public void parseProperties(OMElement propertyList) throws XMLAException {
        for (Iterator<?> it = propertyList.getChildElements(); it.hasNext();) {
            OMElement e = (OMElement) it.next();
            properties.put(e.getLocalName(), e.getText().trim());
        }
        String info = properties.get("DataSourceInfo");
        if (info != null && !properties.containsKey("ProviderName")) {
            for (String part : info.split(";")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("Provider")) {
                    properties.put("ProviderName", kv[1].trim());
                }
            }
        }
        String content = properties.get("Content");
        if (content != null && !content.matches("(?i)None|Schema|Data|SchemaData")) {
            XMLAException e = new XMLAException("Invalid Content property: " + content);
            e.setErrorCode(2000);
            e.setClientFault(true);
            throw e;
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getProviderName() {
        return properties.get("ProviderName");
    }

    public String getUserName() {
        return properties.get("UserName");
    }

    public String getPassword() {
        return properties.get("Password");
    }

    public String getDomain() {
        return properties.get("Domain");
    }

    /**
     * @return 0 for SchemaData (the default), 1 for Schema, 2 for Data, 3 for None.
     */
    public int getContentType() {
        String content = properties.get("Content");
        if (content == null || content.equalsIgnoreCase("SchemaData")) {
            return 0;
        }
        return content.equalsIgnoreCase("Schema") ? 1 : content.equalsIgnoreCase("Data") ? 2 : 3;
    }
}
