/*
 * Maps data-type names to label keys. getLocalizedKey returns the key for a known name and the
 * name itself otherwise: "Number" gives "operandPanel.number.datatype.txt", while "Currency" comes
 * back unchanged. A null type has no entry and so yields null. The names cover every string that
 * WorkflowAdminUtils.getTypeString returns.
 */
package com.ralnoro.workflow.adminconsole.util;

import java.util.HashMap;
import java.util.Map;

public class DataObjectTypeParser {

    private static Map<String, String> operandMap = new HashMap<String, String>();

    static {
        operandMap.put("Date", "operandPanel.date.datatype.txt");
        operandMap.put("Email", "operandPanel.email.datatype.txt");
        operandMap.put("ItemList", "operandPanel.itemList.datatype.txt");
        operandMap.put("Long Text", "operandPanel.longText.datatype.txt");
        operandMap.put("Number", "operandPanel.number.datatype.txt");
        operandMap.put("Short Text", "operandPanel.shortText.datatype.txt");
        operandMap.put("URL", "operandPanel.url.datatype.txt");
        operandMap.put("XML Object", "operandPanel.xmlObject.datatype.txt");
        operandMap.put("Text", "operandPanel.text.datatype.txt");
    }

    public static String getLocalizedKey(String type) {
        String key = operandMap.get(type);
        return (key != null) ? key : type;
    }


}
