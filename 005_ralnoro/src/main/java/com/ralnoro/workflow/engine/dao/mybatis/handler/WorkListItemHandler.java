package com.ralnoro.workflow.engine.dao.mybatis.handler;

import com.ralnoro.workflow.engine.dao.WorkListQueryParameters;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.impl.TaskInfoObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

/**
 * This class is a custom result handler for the mybatis framework that pieces the data together
 */
public class WorkListItemHandler implements ResultHandler {
    
    /** The parameters. */
    private WorkListQueryParameters parameters;
    
    /** The items. */
    private List<WorkListItem> items = new ArrayList<WorkListItem>();
    
    /** The process list. */
    private List<String> processList = new ArrayList<String>();
    
    /** The title map. */
    private Map<String, String> titleMap = new HashMap<String, String>();
    
    /** The def ids map. */
    private Map<String, String> defIdsMap = new HashMap<String, String>();
    
    /** The def labels map. */
    private Map<String, String> defLabelsMap = new HashMap<String, String>();
    
    /** The operand map. */
    private Map<String, Set<Operand>> operandMap = new HashMap<String, Set<Operand>>();
    
    /** The current status map. */
    private Map<String, Set<Status>> currentStatusMap = new HashMap<String, Set<Status>>();

    /** The operand values map. */
    private Map<String, Map<String, Object>> operandValuesMap = new HashMap<String, Map<String, Object>>();
    
    /** The task ids. */
    private Set<String> taskIds = new HashSet<String>();
    
    /**
     * Instantiates a new work list item handler.
     *
     * @param parameters The work list query paramters
     */
    public WorkListItemHandler(WorkListQueryParameters parameters) {
        this.parameters = parameters;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.apache.ibatis.session.ResultHandler#handleResult(org.apache.ibatis.session.ResultContext)
     */
    @Override
    public void handleResult(ResultContext context) {
        // Keys are upper-cased so lookups below work whatever case the database driver returns for
        // column names.
        Map<String, Object> resultMap = ResultHandlerUtils.keysToUpperCase((Map<String, Object>) context.getResultObject());
        // Without context the rows build full WorkListItems; with context only the ids-only mode
        // is handled, and any other option mix leaves every collection empty.
        if (!parameters.usingContext()) {
            processResults(resultMap);
        } else {
            // if the Only Ids are set and the Full Context is not
            // We know that the options are correct for processResultsIdsOnly
            if (parameters.getOnlyIds() && !parameters.getIncludeCurrentStatuses() && !parameters.getIncludeOperands()) {
                // Operand and current status maps are never filled by this handler, so they stay
                // empty unless filled elsewhere.
                processResultsIdsOnly(resultMap);
            }
        }
    }

    /**
     * Process results.
     *
     * @param resultMap the result map
     */
    private void processResults(Map<String, Object> resultMap) {
        // One task can span several rows, one per attribute, joined on WORKFLOW_OBJECT_ID.
        String id = (String) resultMap.get("WORKFLOW_OBJECT_ID");
        // A repeated id only adds its attribute to the task built from the first row; the other
        // columns of later rows are ignored.
        if (taskIds.contains(id)) {
            // Find this item
            TaskInfo task = null;
            // Linear search over all items, so handling n rows of repeats costs O(n squared) in
            // the worst case.
            Iterator<WorkListItem> workListItemIter = items.iterator();
            while (workListItemIter.hasNext()) {
                WorkListItem existingItem = workListItemIter.next();
                TaskInfo existingTask = existingItem.getTask();
                if (existingTask.getId().equals(id)) {
                    task = existingTask;
                    break;
                }
            }
            if (null != task) {
                String attrName = (String) resultMap.get("ATTR_NAME");
                if (null != attrName && attrName.length() > 0) {
                    // A later row with the same attribute name overwrites the earlier value.
                    task.getAttributes().put(attrName, (String) resultMap.get("ATTR_VALUE"));
                }
            }
        } else {
            String label = (String) resultMap.get("LABEL_NM");
            String description = (String) resultMap.get("DESCRIPTION_TXT"); 
            String labeledEntityIdForName = (String) resultMap.get("LABELED_ENTITY_ID_FOR_NAME");
            String labeledEntityIdForDescription = (String) resultMap.get("LABELED_ENTITY_ID_FOR_DESC"); 
            String resourceBundleKeyForName = (String) resultMap.get("RB_KEY_FOR_NAME_TXT"); 
            String resourceBundleKeyForDescription = (String) resultMap.get("RB_KEY_FOR_DESC_TXT");
            // Unboxing throws NullPointerException if STATE_NO is null, and ClassCastException if
            // the driver returns another numeric type.
            int state = (Integer) resultMap.get("STATE_NO"); 
            TaskInfo.TaskState taskState = TaskInfo.TaskState.fromValue(state);
            Date startDate = (Date) resultMap.get("START_DATE_DTTM");
            Date endDate = (Date) resultMap.get("END_DATE_DTTM"); 
            String version = (String) resultMap.get("VERSION_NM");
            String title = (String) resultMap.get("PROCESS_TITLE"); 
            String rootId = (String) resultMap.get("ROOT_WORKFLOW_OBJECT_ID");
            TaskInfoObject taskInfoObject = new TaskInfoObject(id, label, description, labeledEntityIdForName, labeledEntityIdForDescription, resourceBundleKeyForName, resourceBundleKeyForDescription, taskState, startDate,
                    endDate, title, version);
            taskInfoObject.setRootId(rootId);
            WorkListItem item = new WorkListItem(taskInfoObject);
            
            // setup the datalabels - See IncludeOperandValues
            Iterator<String> tableAliasIter = parameters.getOperandDataLabelTableAliases().iterator();
            while (tableAliasIter.hasNext()) {
                String tableAlias = tableAliasIter.next();
                String operandLabel = (String) resultMap.get(tableAlias + "_LABEL");
                String operandIndexValue = (String) resultMap.get(tableAlias + "_INDEXVALUE");
                Number operandNumberValue = (BigDecimal) resultMap.get(tableAlias + "_NUMBERVALUE");
                Date operandDateValue = (Date) resultMap.get(tableAlias + "_DATEVALUE");
                // Two aliases sharing a label write to the same key and the last one wins.
                String key = operandLabel;
                Object value = null;
                // Precedence is date, then number, then index text, so only one typed value is
                // kept per operand.
                if (null != operandDateValue) {
                    value = operandDateValue;
                } else if (null != operandNumberValue) {
                    value = operandNumberValue;
                } else {
                    value = operandIndexValue;
                }
                item.getData().put(key, value);
            }
            
            String attrName = (String) resultMap.get("ATTR_NAME");
            if (null != attrName && attrName.length() > 0) {
                taskInfoObject.getAttributes().put(attrName, (String) resultMap.get("ATTR_VALUE"));
            }
    
            items.add(item);
            // Recording the id marks the task as built, so further rows for it take the
            // attribute-merge branch.
            taskIds.add(id);
        }
    }
    
    /**
     * Process results ids only.
     *
     * @param resultMap the result map
     */
    private void processResultsIdsOnly(Map<String, Object> resultMap) {
        String id = (String) resultMap.get("WORKFLOW_OBJECT_ID");
        // Ids are appended per row, so an id spanning several rows appears in the list more than
        // once.
        processList.add(id);
        
        // This line will override a value that already exists in the map.
        if (parameters.getIncludeTitles()) {
            String rootLabel = (String) resultMap.get("ROOT_LABEL_NM");
            String definitionLabel = (String) resultMap.get("DEFINITION_LABEL_NM");
            // An empty root label falls back to the definition label.
            String title = (null != rootLabel && 0 != rootLabel.length()) ? rootLabel : definitionLabel;
            titleMap.put(id, title);
            defLabelsMap.put(id, definitionLabel);
        }

        // Get the definition labels
        if (parameters.getIncludeDefLabels() && !parameters.getIncludeTitles()) { // If the titles included then labels were already set
            String definitionLabel = (String) resultMap.get("DEFINITION_LABEL_NM");
            defLabelsMap.put(id, definitionLabel);
        }
        
        if (parameters.getIncludeDefIds()) {
            String definitionId = (String) resultMap.get("DEFINITION_WORKFLOW_OBJECT_ID");
            defIdsMap.put(id, definitionId);
        }

        if (parameters.getIncludeOperandValues()) {
            Map<String, Object> values = new HashMap<String, Object>();
            Iterator<String> tableAliasIter = parameters.getOperandDataLabelTableAliases().iterator();
            while (tableAliasIter.hasNext()) {
                String tableAlias = tableAliasIter.next();
                String operandLabel = (String) resultMap.get(tableAlias + "_LABEL");
                // Unlike the full-result path, the index value here is passed through
                // EmptyStringTypeHandler.getUnescapedValue.
                String operandIndexValue = EmptyStringTypeHandler.getUnescapedValue((String) resultMap.get(tableAlias + "_INDEXVALUE"));
                Number operandNumberValue = (BigDecimal) resultMap.get(tableAlias + "_NUMBERVALUE");
                Date operandDateValue = (Date) resultMap.get(tableAlias + "_DATEVALUE");
                String key = operandLabel;
                Object value = null;
                if (null != operandDateValue) {
                    value = operandDateValue;
                } else if (null != operandNumberValue) {
                    value = operandNumberValue;
                } else {
                    value = operandIndexValue;
                }
                values.put(key, value);
            }
            // A later row for the same id replaces the whole value map rather than merging into
            // it.
            operandValuesMap.put(id, values);
        }
    }
    
    /**
     * Gets the def ids map.
     *
     * @return the def ids map
     */
    public Map<String, String> getDefIdsMap() {
        return defIdsMap;
    }

    /**
     * Gets the def labels map.
     *
     * @return the def labels map
     */
    public Map<String, String> getDefLabelsMap() {
        return defLabelsMap;
    }

    /**
     * Gets the operand map.
     *
     * @return the operand map
     */
    public Map<String, Set<Operand>> getOperandMap() {
        return operandMap;
    }
    
    /**
     * Gets the operand values map.
     *
     * @return the operand values map
     */
    public Map<String, Map<String, Object>> getOperandValuesMap() {
        return operandValuesMap;
    }
    
    /**
     * Gets the current status map.
     *
     * @return the current status map
     */
    public Map<String, Set<Status>> getCurrentStatusMap() {
        return currentStatusMap;
    }

    /**
     * Gets the title map.
     *
     * @return the title map
     */
    public Map<String, String> getTitleMap() {
        return titleMap;
    }
    
    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<WorkListItem> getItems() {
        return items;
    }
    
    /**
     * Gets the process list.
     *
     * @return the processList
     */
    public List<String> getProcessList() {
        return processList;
    }
}
