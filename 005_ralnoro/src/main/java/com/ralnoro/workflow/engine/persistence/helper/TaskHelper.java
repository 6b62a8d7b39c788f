package com.ralnoro.workflow.engine.persistence.helper;

import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.impl.TaskInfoObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Helpers that derive task paths and client task info from mediation processes.
 */
public class TaskHelper {
  private TaskHelper() {}

  /**
   * builds the task path from the parent task instances labels and the supplied task label
   *
   * @param process Process the task
   * @param processDAO process DAO
   *
   * @return String the task path
   */
  public static String buildTaskPath(com.ralnoro.workflow.engine.mediation.Process process,
    ProcessDAO processDAO) {
    // The walk goes up from the task to the root, inserting each label at the front so the path
    // reads from the root down. The root's own label is never included: a root alone gives "", and
    // a child "B" of root "A" gives "/B".
    LinkedList<String> labels = new LinkedList<String>();
    com.ralnoro.workflow.engine.mediation.Process p = process;
    while (null != p.getParent()) {
      labels.add(0, p.getLabel());
      // Each step needs one lookup by the parent id. A null result throws NullPointerException on
      // the next loop test.
      p = processDAO.findById(p.getParent().getId());
    }

    StringBuilder path = new StringBuilder(50);
    for (String label : labels) {
      path.append('/');
      path.append(label);
    }

    return path.toString();
  }

  /**
   * builds task information from supplied workflow process
   *
   * @param wproc Process the workflow process
   * @param rootProc Process the root workflow process
   *
   * @return TaskInfoObject the task information
   */
  public static TaskInfoObject buildTaskInfo(com.ralnoro.workflow.engine.mediation.Process wproc,
    com.ralnoro.workflow.engine.mediation.Process rootProc) {
    TaskInfoObject taskInfo = null;

    // A null process yields a null result, but rootProc must not be null when wproc is set.
    if (null != wproc) {
      taskInfo = new TaskInfoObject();

      taskInfo.setLabel(wproc.getLabel());
      taskInfo.setDescription(wproc.getDescription());
      taskInfo.setEndDate(wproc.getEndDate());
      taskInfo.setStartDate(wproc.getStartDate());
      taskInfo.setState(TaskInfo.TaskState.fromValue(wproc.getState()));
      taskInfo.setVersion(wproc.getVersion());

      // The attributes are copied so the task info does not share the process's map.
      Map<String, String> attributes = new HashMap<String, String>(wproc.getAttributes());

      taskInfo.setAttributes(attributes);
      taskInfo.setLabeledEntityIdForName(wproc.getLabeledEntityIdForName());
      taskInfo.setLabeledEntityIdForDescription(wproc.getLabeledEntityIdForDescription());
      taskInfo.setResourceBundleKeyForName(wproc.getResourceBundleKeyForName());
      taskInfo.setResourceBundleKeyForDescription(wproc.getResourceBundleKeyForDescription());

      taskInfo.setId(wproc.getId());

      taskInfo.setTitle(rootProc.getLabel());

      taskInfo.setRootId(wproc.getRootProcessId());
    }

    return taskInfo;
  }
}
