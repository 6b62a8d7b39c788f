/*
 * Gathers the rows MyBatis streams from a query and, when first asked, rebuilds them into
 * preconditions and change conditions. Each row is a ConditionalChange. Rows with no parent id are
 * roots, and the other rows are subconditions indexed under their parent's real id. A root's
 * condition tree is built recursively through AND, OR and NOT rows down to status and state
 * leaves. All rows must reach handleResult before getProcessConditionalChanges is first called,
 * because the conversion result is kept and reused.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ProcessChange;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessConditionConjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionDisjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionInversion;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusAddition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusRemoval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

/**
 * Receives row-by-row result handling from MyBatis as it streams results from the database,
 * transforming the individual records into appropriate structured {@link ProcessConditionalChange}
 * objects.
 *
 */
public class ProcessConditionalChangeResultHandler implements ResultHandler 
{
  /**
   * Raw rows in the order MyBatis delivered them; only handleResult adds to this list.
   */
  private List<ConditionalChange> conditionalChanges;
  /**
   * Converted results. This stays empty until the first conversion fills it.
   */
  private List<ProcessConditionalChange> processConditionalChanges;

  public ProcessConditionalChangeResultHandler()
  {
    conditionalChanges = new ArrayList<>();
    processConditionalChanges = new ArrayList<>();
  }

  /**
   * Return the full list of converted objects from the underlying conditional change records. 
   * 
   * @return List of ProcessConditionalChanges
   */
  public List<ProcessConditionalChange> getProcessConditionalChanges()
  {
    // Conversion runs only when rows exist and nothing has been converted yet, so repeated calls
    // return the same list without appending duplicates. If no rows arrived, the empty list is
    // returned.
    if (!conditionalChanges.isEmpty() && processConditionalChanges.isEmpty())
    {
      process();
    }

    return processConditionalChanges;
  }

  @Override
  public void handleResult(ResultContext resultContext) 
  {
    // The cast requires the mapped statement to produce ConditionalChange objects; any other
    // result type throws ClassCastException here.
    ConditionalChange conditionalChange = 
      (ConditionalChange) resultContext.getResultObject();

    conditionalChanges.add(conditionalChange);
  }

  private void process()
  {
    // The parent index is built before any root is processed, so each AND, OR or NOT row can fetch
    // its children by id instead of rescanning the whole row list.
    Map<Long, List<ConditionalChange>> parentIdMap = buildParentIdMap(conditionalChanges);

    process(conditionalChanges, parentIdMap);
  }

  private static Map<Long, List<ConditionalChange>> buildParentIdMap(
    List<ConditionalChange> conditionalChanges)
  {
    Map<Long, List<ConditionalChange>> parentIdMap = new HashMap<>();

    for (ConditionalChange conditionalChange : conditionalChanges)
    {
      // Root rows are left out, and only children are indexed. For example, rows 1 (no parent), 2
      // (parent 1) and 3 (parent 1) give the map {1: [row 2, row 3]}.
      if (null != conditionalChange.getParentConditionalChangeId())
      {
        List<ConditionalChange> childConditionalChanges = 
          parentIdMap.get(conditionalChange.getParentConditionalChangeId());

        if (null == childConditionalChanges)
        {
          childConditionalChanges = new ArrayList<>();
          parentIdMap.put(conditionalChange.getParentConditionalChangeId(), childConditionalChanges);
        }
        
        childConditionalChanges.add(conditionalChange);
      }
    }

    return parentIdMap;
  }

  private void process(
    List<ConditionalChange> conditionalChanges, 
    Map<Long, List<ConditionalChange>> parentIdMap)
  {
    for (ConditionalChange conditionalChange : conditionalChanges)
    {
      // Only root rows become results, and child rows are reached through the index. Output order
      // follows the order of the root rows in the query.
      if (null == conditionalChange.getParentConditionalChangeId())
      {
        ProcessCondition changeCondition = buildProcessCondition(conditionalChange, parentIdMap);

        // A precondition carries its condition and, like any other root row, the resulting change
        // built from its change columns.
        if (conditionalChange.isPrecondition())
        {
          ProcessPrecondition pp = new ProcessPrecondition(changeCondition);
          // A change type of 0 leaves the precondition without a resulting change.
          // Non-precondition roots always go through buildProcessChange.
          if (0 != conditionalChange.getChangeType())
          {
            pp.setResultingChange(buildProcessChange(conditionalChange));
          }
          pp.setRealId(conditionalChange.getRealId());
          pp.setTaskId(conditionalChange.getTaskId());

          processConditionalChanges.add(pp);
        }
        else 
        {
          ProcessChange resultingChange = buildProcessChange(conditionalChange);

          ProcessChangeCondition pcc = new ProcessChangeCondition(changeCondition, resultingChange);
          pcc.setRealId(conditionalChange.getRealId());
          pcc.setTaskId(conditionalChange.getTaskId());

          processConditionalChanges.add(pcc);
        }
      }
    }
  }

  private static ProcessCondition buildProcessCondition(
    ConditionalChange conditionalChange,
    Map<Long, List<ConditionalChange>> parentIdMap)
  {
    // This handles the single root node, mirroring the per-child switch in buildProcessConditions.
    ProcessCondition.ProcessConditionType conditionType = 
      ProcessCondition.ProcessConditionType.parse(conditionalChange.getConditionType());

    ProcessCondition changeCondition = null;

    switch (conditionType)
    {
      case HAS_STATUS:
        changeCondition = 
          new ProcessHasStatusCondition(
            conditionalChange.getConditionTargetTaskId(),
            conditionalChange.getConditionTargetStatusId());
        break;
      case STATE_EQUALS:
        changeCondition = 
          new ProcessStateEqualsCondition(
            conditionalChange.getConditionTargetTaskId(),
            conditionalChange.getConditionTargetStateId());
        break;
      // AND and OR collect the children whose parent id equals this row's real id. A row with no
      // children yields an empty set.
      case AND:
        changeCondition = 
          new ProcessConditionConjunction(
            buildProcessConditions(conditionalChange.getRealId(), parentIdMap));
        break;
      case OR:
        changeCondition =
          new ProcessConditionDisjunction(
            buildProcessConditions(conditionalChange.getRealId(), parentIdMap));
        break;
      case NOT:
        Set<ProcessCondition> processConditions =
          buildProcessConditions(conditionalChange.getRealId(), parentIdMap);

        // NOT takes the first element of its child set. An empty set makes next() throw
        // NoSuchElementException, and with several children the HashSet's iteration order decides
        // which one is used.
        Iterator<ProcessCondition> iter = processConditions.iterator();

        changeCondition = new ProcessConditionInversion(iter.next());
        break;
      default:
        // This is reached for any parsed type other than the five handled above.
        throw new IllegalArgumentException("Unsupported ProcessConditionType: " + conditionType);
    }

    return changeCondition;
  }

  /**
   * This recurses through every descendant of parentId, descending one level per nested AND, OR or
   * NOT row. Results go into a HashSet, so conditions that are equal under equals collapse into
   * one and the row order is lost. Parent ids that form a cycle would recurse without end.
   */
  private static Set<ProcessCondition> buildProcessConditions(
    Long parentId, 
    Map<Long, List<ConditionalChange>> parentIdMap)
  {
    Set<ProcessCondition> processConditionSet = new HashSet<>();

    List<ConditionalChange> subconditions = parentIdMap.get(parentId);

    // A parent with no child rows gives an empty set rather than null.
    if (null != subconditions)
    {
      for (ConditionalChange subcondition : subconditions)
      {
        ProcessCondition.ProcessConditionType changeConditionType = 
          ProcessCondition.ProcessConditionType.parse(subcondition.getConditionType());

        ProcessCondition processCondition = null;

        switch (changeConditionType)
        {
          case HAS_STATUS:
            processCondition =
              new ProcessHasStatusCondition(
                subcondition.getConditionTargetTaskId(),
                subcondition.getConditionTargetStatusId());
            break;
          case STATE_EQUALS:
            processCondition =
              new ProcessStateEqualsCondition(
                subcondition.getConditionTargetTaskId(),
                subcondition.getConditionTargetStateId());
            break;
          case AND:
            processCondition =
              new ProcessConditionConjunction(
                buildProcessConditions(subcondition.getRealId(), parentIdMap));
            break;
          case OR:
            processCondition =
              new ProcessConditionDisjunction(
                buildProcessConditions(subcondition.getRealId(), parentIdMap));
            break;
          case NOT:
            processCondition =
              new ProcessConditionInversion(
                buildProcessConditions(subcondition.getRealId(), parentIdMap).iterator().next());
            break;
          default:
            throw new IllegalArgumentException("Unsupported ProcessConditionType: " + changeConditionType);
        }

        processConditionSet.add(processCondition);
      }
    }

    return processConditionSet;
  }

  private static ProcessChange buildProcessChange(
    ConditionalChange conditionalChange)
  {
    // Status additions and removals wrap the stored status id in a WorkflowObjectId, while a state
    // change passes the stored state through unchanged.
    ProcessChange.ProcessChangeType changeType = 
      ProcessChange.ProcessChangeType.parse(conditionalChange.getChangeType());

    ProcessChange change = null;

    switch (changeType)
    {
      case ADD_STATUS:
        change = new ProcessStatusAddition(
          new WorkflowObjectId(conditionalChange.getChangeStatusId()));
        break;
      case REMOVE_STATUS:
        change = new ProcessStatusRemoval(
          new WorkflowObjectId(conditionalChange.getChangeStatusId()));
        break;
      case CHANGE_STATE:
        change = new ProcessStateChange(conditionalChange.getChangeState());
        break;
      // Any other parsed type leaves the change null. A non-precondition root of such a type then
      // gets a ProcessChangeCondition holding a null change.
      default:
        break;
    }

    return change;
  }
}
