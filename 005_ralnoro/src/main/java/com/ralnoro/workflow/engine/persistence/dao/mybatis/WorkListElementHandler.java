/*
 * Collects MyBatis query rows into WorkListElement objects. MyBatis calls handleResult once per
 * row, and the caller reads the accumulated list afterwards. Each row map supplies a task id, a
 * label and a data type, and the data type decides which column holds the value.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.framework.client.WorkListElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

public class WorkListElementHandler implements ResultHandler {

    /**
     * The list is never cleared, so rows from every query run through the same handler accumulate
     * in it.
     */
    private List<WorkListElement> workListElements = new ArrayList<WorkListElement>();
    
    public List<WorkListElement> getWorkListElements() {
        return workListElements;
    }

    @Override
    public void handleResult(ResultContext context) {
        @SuppressWarnings("unchecked")
        Map<String,Object> rowMap = (Map<String,Object>)context.getResultObject();
        
        String taskId = (String)rowMap.get("taskId");
        String dataType = (String)rowMap.get("dataType");
        String label = (String)rowMap.get("label");
        
        WorkListElement wlElement = new WorkListElement();
        wlElement.setTaskId(taskId);
        wlElement.setDataObjectLabel(label);
        
        // Any other data type, including null, adds the element without a value.
        if("Short Text".equals(dataType) || "Email".equals(dataType))
            wlElement.setDataObjectValue((String)rowMap.get("indexValue"));
        else if("Date".equals(dataType))
            wlElement.setDataObjectValue((Date)rowMap.get("date"));
        else if("Number".equals(dataType))
            wlElement.setDataObjectValue((Number)rowMap.get("number"));
        else if("Long Text".equals(dataType))
            wlElement.setDataObjectValue((String)rowMap.get("largeValue"));
        else if("ItemList".equals(dataType) || "URL".equals(dataType) || "XML Object".equals(dataType)) {
            String indexValue = (String)rowMap.get("indexValue");
            String largeValue = (String)rowMap.get("largeValue");
            // The indexed column takes precedence; when it is null, as for a long value,
            // largeValue is used instead.
            wlElement.setDataObjectValue((indexValue != null)?indexValue:largeValue);
        }
        workListElements.add(wlElement);
    }

}
