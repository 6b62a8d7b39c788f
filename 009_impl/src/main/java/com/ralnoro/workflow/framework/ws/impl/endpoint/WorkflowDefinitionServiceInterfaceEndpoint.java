/*
 * Exposes workflow-definition operations as SOAP handlers. Spring-WS picks each handler from the
 * request payload's root element name and namespace, and from the WS-Addressing action. The
 * handler unwraps the JAXB-bound parameters object and passes its fields to the injected
 * WorkflowDefinitionServiceInterface. It then wraps the returned value in a freshly built JAXB
 * response element. The handlers share only the delegate field, so requests do not depend on each
 * other or on call order, and any WorkflowWebServiceExceptionHolder thrown by the delegate passes
 * straight out to the framework.
 */
package com.ralnoro.workflow.framework.ws.impl.endpoint;

import com.ralnoro.workflow.framework.ws.client.CreateWorkflowByIdParameters;
import com.ralnoro.workflow.framework.ws.client.CreateWorkflowByIdResponse;
import com.ralnoro.workflow.framework.ws.client.CreateWorkflowParameters;
import com.ralnoro.workflow.framework.ws.client.CreateWorkflowResponse;
import com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionParameters;
import com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionResponse;
import com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionsParameters;
import com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionsResponse;
import com.ralnoro.workflow.framework.ws.client.ObjectFactory;
import com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.ws.client.QueryOptions;
import com.ralnoro.workflow.framework.ws.client.StartWorkflowByIdParameters;
import com.ralnoro.workflow.framework.ws.client.StartWorkflowByIdResponse;
import com.ralnoro.workflow.framework.ws.client.StartWorkflowParameters;
import com.ralnoro.workflow.framework.ws.client.StartWorkflowResponse;
import com.ralnoro.workflow.framework.ws.client.TaskData;
import com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

@Endpoint
public class WorkflowDefinitionServiceInterfaceEndpoint {

	/**
	 * Delegate that does the real work. Every handler reads it and none checks it for null, so the
	 * setter must run before the first request arrives, or the call ends in a
	 * NullPointerException.
	 */
	private WorkflowDefinitionServiceInterface workflowDefinitionServiceInterface;

	/**
	 * Injection point for the delegate. Handlers read the field on every call, so whatever is set
	 * here is used for each later request.
	 */
	public void setWorkflowDefinitionServiceInterface(
			WorkflowDefinitionServiceInterface workflowDefinitionServiceInterface) {
		this.workflowDefinitionServiceInterface = workflowDefinitionServiceInterface;
	}

	

	/**
	 * Lists definitions. Only the QueryOptions part of the request reaches the delegate, and the
	 * list it returns is handed to the response's setProcessDefinitionInfo.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/getWorkflowDefinitions")
	@PayloadRoot(localPart = "GetWorkflowDefinitions", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<GetWorkflowDefinitionsResponse> getWorkflowDefinitions(
			JAXBElement<GetWorkflowDefinitionsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		// getValue yields the unmarshalled request body. The JAXBElement wrapper also carries the
		// element's qualified name, which this handler does not need.
		GetWorkflowDefinitionsParameters obj = objElem.getValue();

		QueryOptions queryOptions = obj.getQueryOptions();
		List<ProcessDefinitionInfo> ret = workflowDefinitionServiceInterface
				.getWorkflowDefinitions(queryOptions);

		GetWorkflowDefinitionsResponse retArg = null;
		// The response is built in two steps. The plain response object receives the payload
		// first, then a second ObjectFactory call wraps it in the JAXBElement that gives the root
		// element name to marshal.
		retArg = new ObjectFactory().createGetWorkflowDefinitionsResponse();
		retArg.setProcessDefinitionInfo(ret);
		JAXBElement<GetWorkflowDefinitionsResponse> retArgElem = new ObjectFactory()
				.createGetWorkflowDefinitionsResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Routed by the GetWorkflowDefinition root element, although the action and method names say
	 * getWorkflowDefinitionByTaskId. The task id string goes to the delegate as is, and the single
	 * ProcessDefinitionInfo it returns becomes the response body.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/getWorkflowDefinitionByTaskId")
	@PayloadRoot(localPart = "GetWorkflowDefinition", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<GetWorkflowDefinitionResponse> getWorkflowDefinitionByTaskId(
			JAXBElement<GetWorkflowDefinitionParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		GetWorkflowDefinitionParameters obj = objElem.getValue();

		String taskId = obj.getTaskId();
		ProcessDefinitionInfo ret = workflowDefinitionServiceInterface
				.getWorkflowDefinitionByTaskId(taskId);

		GetWorkflowDefinitionResponse retArg = null;
		retArg = new ObjectFactory().createGetWorkflowDefinitionResponse();
		retArg.setProcessDefinitionInfo(ret);
		JAXBElement<GetWorkflowDefinitionResponse> retArgElem = new ObjectFactory()
				.createGetWorkflowDefinitionResponse(retArg);

		return retArgElem;
	}

	
	/**
	 * Creates a workflow instance from a definition name and an instance title. The delegate's
	 * returned string is sent back as the process id.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/createWorkflow")
	@PayloadRoot(localPart = "CreateWorkflow", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<CreateWorkflowResponse> createWorkflow(
			JAXBElement<CreateWorkflowParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		CreateWorkflowParameters obj = objElem.getValue();

		String workflowDefName = obj.getWorkflowDefName();
		String instanceTitle = obj.getInstanceTitle();
		String ret = workflowDefinitionServiceInterface.createWorkflow(
				workflowDefName, instanceTitle);

		CreateWorkflowResponse retArg = null;
		retArg = new ObjectFactory().createCreateWorkflowResponse();
		retArg.setProcessId(ret);
		JAXBElement<CreateWorkflowResponse> retArgElem = new ObjectFactory()
				.createCreateWorkflowResponse(retArg);

		return retArgElem;
	}

	/**
	 * Same flow as createWorkflow, but the definition is identified by id instead of name. The two
	 * handlers differ only in which request field they read and which delegate method they call.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/createWorkflowById")
	@PayloadRoot(localPart = "CreateWorkflowById", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<CreateWorkflowByIdResponse> createWorkflowById(
			JAXBElement<CreateWorkflowByIdParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		CreateWorkflowByIdParameters obj = objElem.getValue();

		String workflowDefId = obj.getWorkflowDefId();
		String instanceTitle = obj.getInstanceTitle();
		String ret = workflowDefinitionServiceInterface.createWorkflowById(
				workflowDefId, instanceTitle);

		CreateWorkflowByIdResponse retArg = null;
		retArg = new ObjectFactory().createCreateWorkflowByIdResponse();
		retArg.setProcessId(ret);
		JAXBElement<CreateWorkflowByIdResponse> retArgElem = new ObjectFactory()
				.createCreateWorkflowByIdResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Starts a workflow by definition name. The request's TaskData list is passed between the name
	 * and the title, so here the title comes last, unlike createWorkflow where it directly follows
	 * the name.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/startWorkflow")
	@PayloadRoot(localPart = "StartWorkflow", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<StartWorkflowResponse> startWorkflow(
			JAXBElement<StartWorkflowParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		StartWorkflowParameters obj = objElem.getValue();

		String workflowDefName = obj.getWorkflowDefName();
		List<TaskData> taskData = obj.getTaskData();
		String instanceTitle = obj.getInstanceTitle();
		String ret = workflowDefinitionServiceInterface.startWorkflow(
				workflowDefName, taskData, instanceTitle);

		StartWorkflowResponse retArg = null;
		retArg = new ObjectFactory().createStartWorkflowResponse();
		// Only the returned id goes back to the caller. No other information about the started
		// instance appears in the response.
		retArg.setProcessId(ret);
		JAXBElement<StartWorkflowResponse> retArgElem = new ObjectFactory()
				.createStartWorkflowResponse(retArg);

		return retArgElem;
	}

	/**
	 * By-id variant of startWorkflow, with the same argument order: definition id, task data,
	 * title.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/startWorkflowById")
	@PayloadRoot(localPart = "StartWorkflowById", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<StartWorkflowByIdResponse> startWorkflowById(
			JAXBElement<StartWorkflowByIdParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		StartWorkflowByIdParameters obj = objElem.getValue();

		String workflowDefId = obj.getWorkflowDefId();
		List<TaskData> taskData = obj.getTaskData();
		String instanceTitle = obj.getInstanceTitle();
		String ret = workflowDefinitionServiceInterface.startWorkflowById(
				workflowDefId, taskData, instanceTitle);

		StartWorkflowByIdResponse retArg = null;
		retArg = new ObjectFactory().createStartWorkflowByIdResponse();
		retArg.setProcessId(ret);
		JAXBElement<StartWorkflowByIdResponse> retArgElem = new ObjectFactory()
				.createStartWorkflowByIdResponse(retArg);

		return retArgElem;
	}

}
