/*
 * Exposes task and work-list queries as a web service by handing each call to an injected
 * client-side WorkflowTaskQueryService. Every query method follows the same path: convert the
 * web-service arguments (options, filters, participants, data-object, state and root-task
 * arguments, sort columns) to client types, call the delegate, then copy each client result into a
 * new list of web-service types. A null or empty delegate result becomes an empty list, so a
 * successful call never returns null. Any exception, including one thrown by a converter or caused
 * by an unset delegate, goes to handleWorkflowWebServiceException with this class's logger.
 */
package com.ralnoro.workflow.framework.ws.impl;

import com.ralnoro.workflow.framework.ws.client.DataObject;
import com.ralnoro.workflow.framework.ws.client.DataObjectCriteria;
import com.ralnoro.workflow.framework.ws.client.DataObjectQueryArguments;
import com.ralnoro.workflow.framework.ws.client.DataObjectSortColumn;
import com.ralnoro.workflow.framework.ws.client.Participant;
import com.ralnoro.workflow.framework.ws.client.ParticipantQueryArguments;
import com.ralnoro.workflow.framework.ws.client.QueryFilter;
import com.ralnoro.workflow.framework.ws.client.QueryOptions;
import com.ralnoro.workflow.framework.ws.client.RootTaskIdQueryArguments;
import com.ralnoro.workflow.framework.ws.client.Task;
import com.ralnoro.workflow.framework.ws.client.TaskInfo;
import com.ralnoro.workflow.framework.ws.client.TaskStateQueryArguments;
import com.ralnoro.workflow.framework.ws.client.WorkListElement;
import com.ralnoro.workflow.framework.ws.client.WorkflowTaskQueryServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class WorkflowTaskQueryService extends
  WorkflowServiceCommon implements WorkflowTaskQueryServiceInterface
{
  
  /**
   * Delegate for every query; it is null until the setter runs, and each method dereferences it
   * inside its try block, so a missing injection surfaces through the exception handler instead of
   * escaping directly.
   */
  private com.ralnoro.workflow.framework.client.WorkflowTaskQueryService  workflowTaskQueryService;
  
  /**
   * Built from getClass(), so a subclass logs under its own runtime class name; it is passed to
   * the handler on every failure.
   */
  protected Logger                                                    logger  = Logger.getLogger( getClass() );

  /**
   * @param workflowTaskQueryService the workflowTaskQueryService to set
   */
  public void setWorkflowTaskQueryService( com.ralnoro.workflow.framework.client.WorkflowTaskQueryService workflowTaskQueryService )
  {
    this.workflowTaskQueryService = workflowTaskQueryService;
  }

  @Override
  public List<TaskInfo> queryWorkListInfo( QueryOptions options, QueryFilter filter, Participant participant, DataObjectQueryArguments dataObjects, String rootTaskId )
    throws WorkflowWebServiceExceptionHolder
  {
    // Remains null only if an exception reaches the handler and the handler returns; on success it
    // is always replaced by a list.
    List<TaskInfo> tasks = null;
    try
    {
      // All four object arguments are converted before the delegate is called, while rootTaskId is
      // passed as-is.
      List<com.ralnoro.workflow.framework.client.TaskInfo> queryResult = workflowTaskQueryService.queryWorkListInfo( convertQueryOptions( options ), convertQueryFilter( filter ),
          convertParticipant( participant ), convertDataObjectQueryArguments( dataObjects ), rootTaskId );
      // Null and empty results take the same branch; for example, a delegate returning null yields
      // a fresh ArrayList of capacity 0 rather than a null return.
      if ( null != queryResult && queryResult.size() != 0 )
      {
        // Pre-sized to the result size so the copy loop never grows the list; converted elements
        // keep the delegate's order.
        tasks = new ArrayList<TaskInfo>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.TaskInfo t : queryResult )
        {
          tasks.add( convertTaskInfo( t ) );
        }
      }
      else
      {
        tasks = new ArrayList<TaskInfo>( 0 );
      }
    }
    catch ( Exception e )
    {
      // Reached for failures in any converter, the delegate call or the per-element conversion.
      handleWorkflowWebServiceException( e, logger );
    }
    return tasks;
  }

  @Override
  public List<Task> queryWorkListDetails( QueryOptions options, QueryFilter filter, Participant participant, DataObjectQueryArguments dataObjects, String rootTaskId )
    throws WorkflowWebServiceExceptionHolder
  {
    List<Task> tasks = null;
    try
    {
      // Same flow as queryWorkListInfo, but results are Task objects converted by convertTask
      // instead of TaskInfo.
      List<com.ralnoro.workflow.framework.client.Task> queryResult = workflowTaskQueryService.queryWorkListDetails( convertQueryOptions( options ), convertQueryFilter( filter ),
          convertParticipant( participant ), convertDataObjectQueryArguments( dataObjects ), rootTaskId );
      if ( null != queryResult && queryResult.size() != 0 )
      {
        tasks = new ArrayList<Task>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.Task t : queryResult )
        {
          tasks.add( convertTask( t ) );
        }
      }
      else
      {
        tasks = new ArrayList<Task>( 0 );
      }
    }
    catch ( Exception e )
    {
      handleWorkflowWebServiceException( e, logger );
    }
    return tasks;
  }

  @Override
  public List<DataObject> queryWorkList( QueryOptions queryOptions, List<String> rootDataObjectLabels )
    throws WorkflowWebServiceExceptionHolder
  {
    List<DataObject> dataObjects = null;
    try
    {
      // The labels are plain strings and go to the delegate unconverted; only the query options
      // need converting.
      List<com.ralnoro.workflow.framework.client.DataObject> queryResult = workflowTaskQueryService.queryWorkList( convertQueryOptions( queryOptions ), rootDataObjectLabels );
      if ( null != queryResult && queryResult.size() != 0 )
      {
        dataObjects = new ArrayList<DataObject>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.DataObject d : queryResult )
        {
          dataObjects.add( convertDataObject( d ) );
        }
      }
      else
      {
        dataObjects = new ArrayList<DataObject>( 0 );
      }
    }
    catch ( Exception e )
    {
      handleWorkflowWebServiceException( e, logger );
    }
    return dataObjects;
  }

  @Override
  public List<Task> queryDetails( QueryOptions queryOptions, boolean isRootTaskOnly, TaskStateQueryArguments states, ParticipantQueryArguments participants, DataObjectQueryArguments dataObjects,
                                  RootTaskIdQueryArguments rootTaskIds )
    throws WorkflowWebServiceExceptionHolder
  {
    List<Task> tasks = null;
    try
    {
      // isRootTaskOnly is forwarded as a primitive, while states, participants, data objects and
      // root task ids each go through their own converter.
      List<com.ralnoro.workflow.framework.client.Task> queryResult = workflowTaskQueryService.queryDetails( convertQueryOptions( queryOptions ), isRootTaskOnly, convertStateQueryArguments( states ),
          convertParticipantQueryArguments( participants ), convertDataObjectQueryArguments( dataObjects ), convertRootTaskIdQueryArguments( rootTaskIds ) );
      if ( null != queryResult && queryResult.size() != 0 )
      {
        tasks = new ArrayList<Task>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.Task t : queryResult )
        {
          tasks.add( convertTask( t ) );
        }
      }
      else
      {
        tasks = new ArrayList<Task>( 0 );
      }
    }
    catch ( Exception e )
    {
      handleWorkflowWebServiceException( e, logger );
    }
    return tasks;
  }

  @Override
  public List<TaskInfo> queryInfo( QueryOptions queryOptions, boolean isRootTaskOnly, TaskStateQueryArguments states, ParticipantQueryArguments participants, DataObjectQueryArguments dataObjects,
                                   RootTaskIdQueryArguments rootTaskIds )
    throws WorkflowWebServiceExceptionHolder
  {
    List<TaskInfo> tasks = null;
    try
    {
      // Takes the same arguments as queryDetails; only the result type differs, converted element
      // by element with convertTaskInfo.
      List<com.ralnoro.workflow.framework.client.TaskInfo> queryResult = workflowTaskQueryService.queryInfo( convertQueryOptions( queryOptions ), isRootTaskOnly, convertStateQueryArguments( states ),
          convertParticipantQueryArguments( participants ), convertDataObjectQueryArguments( dataObjects ), convertRootTaskIdQueryArguments( rootTaskIds ) );
      if ( null != queryResult && queryResult.size() != 0 )
      {
        tasks = new ArrayList<TaskInfo>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.TaskInfo t : queryResult )
        {
          tasks.add( convertTaskInfo( t ) );
        }
      }
      else
      {
        tasks = new ArrayList<TaskInfo>( 0 );
      }
    }
    catch ( Exception e )
    {
      handleWorkflowWebServiceException( e, logger );
    }
    return tasks;
  }

  @Override
  public List<TaskInfo> queryTaskInfoTree( String taskId, boolean includeParent )
    throws WorkflowWebServiceExceptionHolder
  {
    List<TaskInfo> tasks = null;
    try
    {
      // Neither argument needs converting; only the returned TaskInfo elements are converted.
      List<com.ralnoro.workflow.framework.client.TaskInfo> queryResult = workflowTaskQueryService.queryTaskInfoTree( taskId, includeParent );
      if ( null != queryResult && queryResult.size() != 0 )
      {
        tasks = new ArrayList<TaskInfo>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.TaskInfo t : queryResult )
        {
          tasks.add( convertTaskInfo( t ) );
        }
      }
      else
      {
        tasks = new ArrayList<TaskInfo>( 0 );
      }
    }
    catch ( Exception e )
    {
      handleWorkflowWebServiceException( e, logger );
    }
    return tasks;
  }

  @Override
  public List<Task> queryTaskTree( String taskId, boolean includeParent, boolean excludeDataObjects, boolean excludeTransitions )
    throws WorkflowWebServiceExceptionHolder
  {
    List<Task> tasks = null;
    try
    {
      // The task id and the three boolean flags are forwarded unchanged to the delegate.
      List<com.ralnoro.workflow.framework.client.Task> queryResult = workflowTaskQueryService.queryTaskTree( taskId, includeParent, excludeDataObjects, excludeTransitions );
      if ( null != queryResult && queryResult.size() != 0 )
      {
        tasks = new ArrayList<Task>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.Task t : queryResult )
        {
          tasks.add( convertTask( t ) );
        }
      }
      else
      {
        tasks = new ArrayList<Task>( 0 );
      }
    }
    catch ( Exception e )
    {
      handleWorkflowWebServiceException( e, logger );
    }
    return tasks;
  }

  @Override
  public List<WorkListElement> queryWorkListElements( String rootDataObjectLabel, DataObjectCriteria dataObjectCriteria, DataObjectSortColumn dataObjectSortColumn1,
                                                      DataObjectSortColumn dataObjectSortColumn2, int offset, int maxItems )
    throws WorkflowWebServiceExceptionHolder
  {
    List<WorkListElement> elements = null;
    try
    {
      // Both sort columns use the same converter, each converted separately; offset and maxItems
      // are forwarded unchanged, and this method does no range checking on them.
      List<com.ralnoro.workflow.framework.client.WorkListElement> queryResult = workflowTaskQueryService.queryWorkListElements( rootDataObjectLabel, convertDataObjectCriteria( dataObjectCriteria ),
          convertDataObjectSortColumn( dataObjectSortColumn1 ), convertDataObjectSortColumn( dataObjectSortColumn2 ), offset, maxItems );
      // For example, a delegate page of three elements yields an ArrayList of capacity 3 holding
      // the three converted elements in the same order.
      if ( null != queryResult && queryResult.size() != 0 )
      {
        elements = new ArrayList<WorkListElement>( queryResult.size() );
        for ( com.ralnoro.workflow.framework.client.WorkListElement e : queryResult )
        {
          elements.add( convertWorkListElement( e ) );
        }
      }
      else
      {
        elements = new ArrayList<WorkListElement>( 0 );
      }
    }
    catch ( Exception e )
    {
      // The catch variable e is separate from the loop variable e above, because the two are
      // declared in different scopes.
      handleWorkflowWebServiceException( e, logger );
    }
    return elements;
  }

}
