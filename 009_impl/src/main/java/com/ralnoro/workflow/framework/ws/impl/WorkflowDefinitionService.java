/*
 * Exposes workflow-definition lookups and workflow creation and start calls as a web service by
 * handing each call to an injected client-side WorkflowDefinitionService. Each method converts
 * web-service argument types to client types where needed (query options, task data), calls the
 * delegate, and converts any returned definitions back. Any exception goes to
 * handleWorkflowWebServiceException together with this class's logger. The setter must run before
 * any service method; otherwise the delegate call throws a NullPointerException, which takes the
 * same exception path.
 */
package com.ralnoro.workflow.framework.ws.impl;

import com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.ws.client.QueryOptions;
import com.ralnoro.workflow.framework.ws.client.TaskData;
import com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class WorkflowDefinitionService extends
  WorkflowServiceCommon implements WorkflowDefinitionServiceInterface
{

  /**
   * Delegate that does the actual work; it stays null until setWorkflowDefinitionService is
   * called, and besides the logger it is the only state the service methods read.
   */
  private com.ralnoro.workflow.framework.client.WorkflowDefinitionService  workflowDefinitionService;

  /**
   * Built from getClass(), so a subclass logs under its own runtime class name; it is handed to
   * the exception handler on every failure.
   */
  protected Logger                                                logger  = Logger.getLogger(getClass());

  /**
   * @param workflowDefinitionService
   *          the workflowDefinitionService to set
   */
  public void setWorkflowDefinitionService( com.ralnoro.workflow.framework.client.WorkflowDefinitionService workflowDefinitionService )
  {
    this.workflowDefinitionService = workflowDefinitionService;
  }

  /*
   * (non-Javadoc)
   * @see com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface
   * #getWorkflowDefinitions(com.ralnoro.workflow.framework.ws.client.QueryOptions)
   */
  @Override
  public List<ProcessDefinitionInfo> getWorkflowDefinitions( QueryOptions queryOptions )
    throws WorkflowWebServiceExceptionHolder
  {
    // Stays null unless both the lookup and the conversion succeed, so a null return means the
    // exception handler returned without throwing.
    List<ProcessDefinitionInfo> processDefinitions = null;
    try
    {
      // The delegate returns a Set while this interface returns a List; convertProcessDefinitions
      // makes that change along with the element type conversion.
      Set<com.ralnoro.workflow.framework.client.ProcessDefinitionInfo> definitions = this.workflowDefinitionService
        .getWorkflowDefinitions( convertQueryOptions( queryOptions ) );

      processDefinitions = convertProcessDefinitions( definitions );
    }
    catch ( Exception e )
    {
      // Any failure in the options conversion, the delegate call or the result conversion lands
      // here.
      this.handleWorkflowWebServiceException( e, this.logger );
    }

    return processDefinitions;
  }

  /*
   * (non-Javadoc)
   * @see com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface
   * #getWorkflowDefinitionByTaskId(java.lang.String)
   */
  @Override
  public ProcessDefinitionInfo getWorkflowDefinitionByTaskId( String rootTaskId )
    throws WorkflowWebServiceExceptionHolder
  {
    ProcessDefinitionInfo processDefinition = null;
    try
    {
      // The delegate method is spelled getWorkflowDefinitionbyTaskId with a lowercase b; the root
      // task id is passed through unchanged.
      com.ralnoro.workflow.framework.client.ProcessDefinitionInfo definition = this.workflowDefinitionService
        .getWorkflowDefinitionbyTaskId( rootTaskId );

      processDefinition = convertProcessDefinition( definition );
    }
    catch ( Exception e )
    {
      this.handleWorkflowWebServiceException( e, this.logger );
    }

    return processDefinition;
  }

  /*
   * (non-Javadoc)
   * @see com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface
   * #createWorkflow(java.lang.String, java.lang.String)
   */
  @Override
  public String createWorkflow( String workflowDefName, String instanceTitle )
    throws WorkflowWebServiceExceptionHolder
  {
    String instanceId = null;
    try
    {
      // Name and title go to the delegate unchanged, and the instance id it returns is passed
      // straight back.
      instanceId = this.workflowDefinitionService.createWorkflow( workflowDefName, instanceTitle );
    }
    catch ( Exception e )
    {
      this.handleWorkflowWebServiceException( e, this.logger );
    }

    return instanceId;
  }

  /*
   * (non-Javadoc)
   * @see com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface
   * #createWorkflowById(java.lang.String, java.lang.String)
   */
  @Override
  public String createWorkflowById( String workflowDefId, String instanceTitle )
    throws WorkflowWebServiceExceptionHolder
  {
    String instanceId = null;
    try
    {
      // Same as createWorkflow, but the definition is addressed by id through the delegate's
      // createWorkflowbyId.
      instanceId = this.workflowDefinitionService.createWorkflowbyId( workflowDefId, instanceTitle );
    }
    catch ( Exception e )
    {
      this.handleWorkflowWebServiceException( e, this.logger );
    }

    return instanceId;
  }

  /*
   * (non-Javadoc)
   * @see com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface
   * #startWorkflow(java.lang.String,
   * java.util.List, java.lang.String)
   */
  @Override
  public String startWorkflow( String workflowDefName, List<TaskData> taskData, String instanceTitle )
    throws WorkflowWebServiceExceptionHolder
  {
    String instanceId = null;
    try
    {
      // The task data list is converted to the client type before the call, so a conversion
      // failure goes to the same handler as a delegate failure.
      instanceId = this.workflowDefinitionService.startWorkflow( workflowDefName, convertTaskData( taskData ), instanceTitle );
    }
    catch ( Exception e )
    {
      this.handleWorkflowWebServiceException( e, this.logger );
    }

    return instanceId;
  }

  /*
   * (non-Javadoc)
   * @see com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface
   * #startWorkflowById(java.lang.String,
   * java.util.List, java.lang.String)
   */
  @Override
  public String startWorkflowById( String workflowDefId, List<TaskData> taskData, String instanceTitle )
    throws WorkflowWebServiceExceptionHolder
  {
    String instanceId = null;
    try
    {
      // Same as startWorkflow, but the definition is addressed by id through startWorkflowbyId.
      instanceId = this.workflowDefinitionService.startWorkflowbyId( workflowDefId, convertTaskData( taskData ), instanceTitle );
    }
    catch ( Exception e )
    {
      this.handleWorkflowWebServiceException( e, this.logger );
    }

    return instanceId;
  }
}
