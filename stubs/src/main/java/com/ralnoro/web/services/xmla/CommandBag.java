// Stands in for the maker's XMLA provider: the StoredProcess command of an XMLA Execute request.
package com.ralnoro.web.services.xmla;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

public class CommandBag {
    private String storedProcessName;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * Reads {@code <StoredProcess name="..."><Param name="...">value</Param>...</StoredProcess>}.
     */
    public void parseCommand(OMElement storedProcess) {
        storedProcessName = storedProcess.getAttributeValue(new QName("name"));
        for (Iterator<?> it = storedProcess.getChildElements(); it.hasNext();) {
            OMElement e = (OMElement) it.next();
            String name = e.getAttributeValue(new QName("name"));
            parameters.put((name != null) ? name : e.getLocalName(), e.getText());
        }
    }

    public String getStoredProcessName() {
        return storedProcessName;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
