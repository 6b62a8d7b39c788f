package com.ralnoro.workflow.engine.persistence.impl;

import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.TaskInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carries task query criteria and exposes them in list and string form. Null criteria read as
 * empty lists and null operators.
 */
public class QueryParameter {
  private boolean               rootTasksOnly;
  private boolean               excludeRootTasks;
  private boolean               returnRootIds;

  private boolean               isWorkListQuery;

  private QueryArguments<TaskInfo.TaskState>            states;
  private QueryArguments<AceParameter>          aces;
  private QueryArguments<Map<String, Object>>    dataObjects;
  private QueryArguments<String>          rootTaskIds;

  private QueryOptions          options;

  /**
   * @return the isWorkListQuery
   */
  public boolean getIsWorkListQuery() {
    return isWorkListQuery;
  }

  /**
   * @param isWorkListQuery the isWorkListQuery to set
   */
  public void setIsWorkListQuery(boolean isWorkListQuery) {
    this.isWorkListQuery = isWorkListQuery;
  }

  /**
   * @param rootTasksOnly the rootTasksOnly to set
   */
  public void setRootTasksOnly(boolean rootTasksOnly) {
    this.rootTasksOnly = rootTasksOnly;
  }

  /**
   * @param excludeRootTasks the excludeRootTasks to set
   */
  public void setExcludeRootTasks(boolean excludeRootTasks) {
    this.excludeRootTasks = excludeRootTasks;
  }

  /**
   * @param returnRootIds the returnRootIds to set
   */
  public void setReturnRootIds(boolean returnRootIds) {
    this.returnRootIds = returnRootIds;
  }

  /**
   * @param states the states to set
   */
  public void setStates(QueryArguments<TaskInfo.TaskState> states) {
    this.states = states;
  }

  /**
   * @param aces the aces to set
   */
  public void setAces(QueryArguments<AceParameter> aces) {
    this.aces = aces;
  }

  /**
   * @param operandMaps the operandMaps to set
   */
  public void setDataObjects(QueryArguments<Map<String, Object>> operandMaps) {
    this.dataObjects = operandMaps;
  }

  /**
   * @param rootTaskIds the rootTaskIds to set
   */
  public void setRootTaskIds(QueryArguments<String> rootTaskIds) {
    this.rootTaskIds = rootTaskIds;
  }

  /**
   * @param options the options to set
   */
  public void setOptions(QueryOptions options) {
    this.options = options;
  }

  /** 
   * The operator used to combine the Task State criteria.
   * @return the operator, or {@code null} if no states were set
   */
  public String getStateOperator() {
    if (null != states) {
      // This is non-null whenever the states argument is set, even if it holds no states.
      return states.getOperator().toString();
    }
    return null;
  }

  /**
   * @return the states
   */
  public List<Integer> getStates() {
    List<Integer> iStates = new ArrayList<Integer>();
    if (null != states) {
      for (TaskInfo.TaskState ts: states) {
        // States are given as their integer values, which are what the queries compare against.
        iStates.add(Integer.valueOf(ts.intValue()));
      }
    }
    return iStates;
  }

  /** 
   * The operator used to combine the Access Control Entries.
   * @return the operator, or {@code null} if no aces were set
   */
  public String getAceOperator() {
    if (null != aces) {
      return aces.getOperator().toString();
    }
    return null;
  }

  /**
   * @return the aces
   */
  public List<AceParameter> getAces() {
    List<AceParameter> aceList = new ArrayList<AceParameter>();
    if (null != aces) {
      // A new list is returned each time, so callers may change it without affecting the stored
      // arguments.
      aceList.addAll(aces);
    }
    return aceList;
  }

  /** 
   * The operator used to combine the Data Objects.
   * @return the operator, or {@code null} if no data objects were set
   */
  public String getDataObjectOperator() {
    if (null != dataObjects) {
      return dataObjects.getOperator().toString();
    }
    return null;
  }

  /**
   * @return the dataObjects - the maps include a Process Data Model Operand at the key "operand", a text
   * value at the key "indexValue" and a long value at the key "largeValue"
   */
  public List<Map<String, Object>> getDataObjects() {
    List<Map<String, Object>> doList = new ArrayList<Map<String, Object>>();
    if (null != dataObjects) {
      doList.addAll(dataObjects);
    }
    return doList;
  }

  /** 
   * The operator used to combine the Root Task Identifiers.
   * @return the operator, or {@code null} if no root task ids were set
   */
  public String getRootTaskIdOperator() {
    if (null != rootTaskIds) {
      return rootTaskIds.getOperator().toString();
    }
    return null;
  }

  /**
   * @return the rootTaskIds
   */
  public List<String> getRootTaskIds() {
    List<String> rootTaskIdList = new ArrayList<String>();
    if (null != rootTaskIds) {
      rootTaskIdList.addAll(rootTaskIds);
    }
    return rootTaskIdList;
  }

  /** 
   * @return {@code true} if flows only (Root Tasks), {@code false otherwise}
   */
  public boolean isRootTasksOnly() {
    return rootTasksOnly;
  }

  /** 
   * @return {@code true} to exclude flows only (Root Tasks), {@code false otherwise}
   */
  public boolean isExcludeRootTasks() {
    return excludeRootTasks;
  }

  /** 
   * @return {@code true} to return Root Task Identifiers, {@code false otherwise}
   */
  public boolean isReturnRootIds() {
    return returnRootIds;
  }

  /** 
   * The columns to be used in the order by clause. The P.REAL_ID column is always last.
   * @return the columns
   */
  public List<String> getOrderByColumns() {
      // options must be set before any of the option-based getters are called; otherwise they
      // throw NullPointerException.
      List<String> columns = new ArrayList<String>();

      QueryOptions.SortOrder sortOrder = options.getSortOrder();
      if (null != sortOrder) switch (sortOrder) {
      case START_DATE:
          columns.add("P.START_DATE_DTTM");
          break;
      case END_DATE:
          columns.add("P.END_DATE_DTTM");
          break;
      case TASK_LABEL:
          columns.add("P.LABEL_NM");
          break;
      case TASK_ID:
          columns.add("P.WORKFLOW_OBJECT_ID");
          break;
      case TITLE:
          // The title is the root process's label.
          columns.add("RP.LABEL_NM");
          break;
      case DEFINITION_LABEL:
          columns.add("RPD.LABEL_NM");
          break;
      default:
          throw new IllegalArgumentException("Unsupported SortOrder: " + sortOrder);
      }

      // REAL_ID is always added last as a tie-breaker, so rows with equal sort values come back in
      // a stable order between pages.
      columns.add("P.REAL_ID");

      return columns;
  }

  /** 
   * The direction to be used for ordering. Either ascending or descending.
   * @return the direction - either "asc" or "desc"
   */
  public String getOrderByDirection() {
      QueryOptions.SortDirection sortDirection = options.getSortDirection();
      switch (sortDirection) {
      case ASCENDING:
          return "asc";
      case DESCENDING:
          return "desc";
      default:
          throw new IllegalArgumentException("Unsupported SortDirection: " + sortDirection);
      }
  }

  /** 
   * The operator used to combine the tags for searching.
   * @return "or" if tags are ORed, otherwise "and"
   */
  public String getTagOperator() {
      // Tags are combined with "and" unless they are ORed.
      return (options.tagsAreORed() ? "or" : "and");
  }

  /**
   * Returns the tags to be used for searching.
   *
   * @return the tags
   */
  public List<String> getTags() {
      List<String> tags = new ArrayList<String>();
      if (null != options.getTags()) {
          tags.addAll(options.getTags());
      }
      return tags;
  }

  /** 
   * @return {@code true} if only tagged flows are requested, {@code false otherwise}
   */
  public boolean getTaggedFlowsOnly() {
    return options.onlyTaggedFlows();
  }
}
