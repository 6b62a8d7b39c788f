// Stands in for the maker's XMLA provider: the restrictions of an XMLA Discover request (RestrictionList).
package com.ralnoro.web.services.xmla;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;

public class RestrictionsBag {
    private final Map<String, String> restrictions = new LinkedHashMap<>();

    public void parseRestrictions(OMElement restrictionList) {
        for (Iterator<?> it = restrictionList.getChildElements(); it.hasNext();) {
            OMElement e = (OMElement) it.next();
            restrictions.put(e.getLocalName(), e.getText().trim());
        }
    }

    public String getRestriction(String name) {
        return restrictions.get(name);
    }
}
