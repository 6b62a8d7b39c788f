/*
 * Exposes task-query operations as SOAP handlers, each selected by Spring-WS from the payload root
 * element and namespace. A handler pulls every field out of the unmarshalled parameters object and
 * calls the matching method on the injected WorkflowTaskQueryServiceInterface with those values in
 * a fixed order. It then places the returned list into a new JAXB response element. All eight
 * results are lists of TaskInfo, Task, WorkListElement or DataObject, passed to the response
 * setter without filtering or paging in this class; any limiting happens in the delegate through
 * QueryOptions, offset and maxItems, or the query argument objects. The delegate field is the only
 * shared state and must be injected before the first request.
 */
package com.ralnoro.workflow.framework.ws.impl.endpoint;

import com.ralnoro.workflow.framework.ws.client.DataObject;
import com.ralnoro.workflow.framework.ws.client.DataObjectCriteria;
import com.ralnoro.workflow.framework.ws.client.DataObjectQueryArguments;
import com.ralnoro.workflow.framework.ws.client.DataObjectSortColumn;
import com.ralnoro.workflow.framework.ws.client.ObjectFactory;
import com.ralnoro.workflow.framework.ws.client.Participant;
import com.ralnoro.workflow.framework.ws.client.ParticipantQueryArguments;
import com.ralnoro.workflow.framework.ws.client.QueryDetailsParameters;
import com.ralnoro.workflow.framework.ws.client.QueryDetailsResponse;
import com.ralnoro.workflow.framework.ws.client.QueryFilter;
import com.ralnoro.workflow.framework.ws.client.QueryInfoParameters;
import com.ralnoro.workflow.framework.ws.client.QueryInfoResponse;
import com.ralnoro.workflow.framework.ws.client.QueryOptions;
import com.ralnoro.workflow.framework.ws.client.QueryTaskInfoTreeParameters;
import com.ralnoro.workflow.framework.ws.client.QueryTaskInfoTreeResponse;
import com.ralnoro.workflow.framework.ws.client.QueryTaskTreeParameters;
import com.ralnoro.workflow.framework.ws.client.QueryTaskTreeResponse;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListDetailsParameters;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListDetailsResponse;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListElementsParameters;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListElementsResponse;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListInfoParameters;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListInfoResponse;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListParameters;
import com.ralnoro.workflow.framework.ws.client.QueryWorkListResponse;
import com.ralnoro.workflow.framework.ws.client.RootTaskIdQueryArguments;
import com.ralnoro.workflow.framework.ws.client.Task;
import com.ralnoro.workflow.framework.ws.client.TaskInfo;
import com.ralnoro.workflow.framework.ws.client.TaskStateQueryArguments;
import com.ralnoro.workflow.framework.ws.client.WorkListElement;
import com.ralnoro.workflow.framework.ws.client.WorkflowTaskQueryServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

@Endpoint
public class WorkflowTaskQueryServiceInterfaceEndpoint {

	/**
	 * Delegate for all queries. No handler checks it for null, so requests that arrive before
	 * injection fail with a NullPointerException.
	 */
	private WorkflowTaskQueryServiceInterface workflowTaskQueryServiceInterface;

	/**
	 * Injection point for the delegate. Each handler reads the field on every call, so the value
	 * set here applies to all later requests.
	 */
	public void setWorkflowTaskQueryServiceInterface(
			WorkflowTaskQueryServiceInterface workflowTaskQueryServiceInterface) {
		this.workflowTaskQueryServiceInterface = workflowTaskQueryServiceInterface;
	}

	

	/**
	 * Returns summary TaskInfo records from five inputs: options, filter, participant, data-object
	 * arguments and a root task id. queryWorkListDetails reads exactly the same five fields; the
	 * two differ only in returning TaskInfo versus full Task objects.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkListInfo")
	@PayloadRoot(localPart = "QueryWorkListInfo", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryWorkListInfoResponse> queryWorkListInfo(
			JAXBElement<QueryWorkListInfoParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		// The request body is read once into obj, and every later step uses that object instead of
		// the wrapper.
		QueryWorkListInfoParameters obj = objElem.getValue();

		QueryOptions queryOptions = obj.getQueryOptions();
		QueryFilter queryFilter = obj.getQueryFilter();
		Participant participant = obj.getParticipant();
		DataObjectQueryArguments dataObjectQueryArguments = obj
				.getDataObjectQueryArguments();
		String rootTaskId = obj.getRootTaskId();
		List<TaskInfo> ret = workflowTaskQueryServiceInterface.queryWorkListInfo(
				queryOptions, queryFilter, participant,
				dataObjectQueryArguments, rootTaskId);

		// The plain response object gets the list first, then a separate ObjectFactory call wraps
		// it in the JAXBElement that carries the response root element name.
		QueryWorkListInfoResponse retArg = null;
		retArg = new ObjectFactory().createQueryWorkListInfoResponse();
		retArg.setTaskInfo(ret);
		JAXBElement<QueryWorkListInfoResponse> retArgElem = new ObjectFactory()
				.createQueryWorkListInfoResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Mirrors queryWorkListInfo field for field, but asks the delegate for full Task objects and
	 * sets them into the response's task list.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkListDetails")
	@PayloadRoot(localPart = "QueryWorkListDetails", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryWorkListDetailsResponse> queryWorkListDetails(
			JAXBElement<QueryWorkListDetailsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryWorkListDetailsParameters obj = objElem.getValue();

		QueryOptions queryOptions = obj.getQueryOptions();
		QueryFilter queryFilter = obj.getQueryFilter();
		Participant participant = obj.getParticipant();
		DataObjectQueryArguments dataObjectQueryArguments = obj
				.getDataObjectQueryArguments();
		String rootTaskId = obj.getRootTaskId();
		List<Task> ret = workflowTaskQueryServiceInterface
				.queryWorkListDetails(queryOptions, queryFilter, participant,
						dataObjectQueryArguments, rootTaskId);

		QueryWorkListDetailsResponse retArg = null;
		retArg = new ObjectFactory().createQueryWorkListDetailsResponse();
		retArg.setTask(ret);
		JAXBElement<QueryWorkListDetailsResponse> retArgElem = new ObjectFactory()
				.createQueryWorkListDetailsResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Queries work-list elements by a root data-object label, criteria, up to two sort columns and
	 * an offset/maxItems window. All six values go to the delegate unchanged, so the delegate
	 * alone defines the meaning of each.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkListElements")
	@PayloadRoot(localPart = "QueryWorkListElements", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryWorkListElementsResponse> queryWorkListElements(
			JAXBElement<QueryWorkListElementsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryWorkListElementsParameters obj = objElem.getValue();

		String rootDataObjectLabel = obj.getRootDataObjectLabel();
		DataObjectCriteria dataObjectCriteria = obj.getDataObjectCriteria();
		// The two sort columns are read separately and passed in the same positions. Swapping them
		// here would reverse the order in which the delegate receives them.
		DataObjectSortColumn dataObjectSortColumn1 = obj.getDataObjectSortColumn1();
		DataObjectSortColumn dataObjectSortColumn2 = obj.getDataObjectSortColumn2();
		// offset and maxItems are primitive ints. The handler forwards whatever numbers the
		// request holds, zero or negative included, with no range check of its own.
		int offset = obj.getOffset();
		int maxItems = obj.getMaxItems();
		List<WorkListElement> ret = workflowTaskQueryServiceInterface
				.queryWorkListElements(rootDataObjectLabel, dataObjectCriteria,
						dataObjectSortColumn1, dataObjectSortColumn2, offset, maxItems);

		QueryWorkListElementsResponse retArg = null;
		retArg = new ObjectFactory().createQueryWorkListElementsResponse();
		retArg.setWorkListElement(ret);
		JAXBElement<QueryWorkListElementsResponse> retArgElem = new ObjectFactory()
				.createQueryWorkListElementsResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Unlike the other work-list queries, this one takes a list of root data-object labels and
	 * returns DataObject entries instead of tasks.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkList")
	@PayloadRoot(localPart = "QueryWorkList", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryWorkListResponse> queryWorkList(
			JAXBElement<QueryWorkListParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryWorkListParameters obj = objElem.getValue();

		QueryOptions queryOptions = obj.getQueryOptions();
		List<String> rootDataObjectLabel = obj.getRootDataObjectLabel();
		List<DataObject> ret = workflowTaskQueryServiceInterface.queryWorkList(
				queryOptions, rootDataObjectLabel);

		QueryWorkListResponse retArg = null;
		retArg = new ObjectFactory().createQueryWorkListResponse();
		retArg.setDataObject(ret);
		JAXBElement<QueryWorkListResponse> retArgElem = new ObjectFactory()
				.createQueryWorkListResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Full-detail counterpart of queryInfo. Both read the same six fields, namely options, the
	 * root-tasks-only flag and four argument groups, and pass them to the delegate in the same
	 * order; they differ only in returning Task versus TaskInfo.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryDetails")
	@PayloadRoot(localPart = "QueryDetails", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryDetailsResponse> queryDetails(
			JAXBElement<QueryDetailsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryDetailsParameters obj = objElem.getValue();

		QueryOptions queryOptions = obj.getQueryOptions();
		// rootTasksOnly is a primitive boolean, so the delegate always receives true or false,
		// never an absent value.
		boolean rootTasksOnly = obj.isRootTasksOnly();
		TaskStateQueryArguments taskStateQueryArguments = obj
				.getTaskStateQueryArguments();
		ParticipantQueryArguments participantQueryArguments = obj
				.getParticipantQueryArguments();
		DataObjectQueryArguments dataObjectQueryArguments = obj
				.getDataObjectQueryArguments();
		RootTaskIdQueryArguments rootTaskIdQueryArguments = obj
				.getRootTaskIdQueryArguments();
		List<Task> ret = workflowTaskQueryServiceInterface.queryDetails(
				queryOptions, rootTasksOnly, taskStateQueryArguments,
				participantQueryArguments, dataObjectQueryArguments,
				rootTaskIdQueryArguments);

		QueryDetailsResponse retArg = null;
		retArg = new ObjectFactory().createQueryDetailsResponse();
		retArg.setTask(ret);
		JAXBElement<QueryDetailsResponse> retArgElem = new ObjectFactory()
				.createQueryDetailsResponse(retArg);

		return retArgElem;
	}

	

	/**
	 * Returns TaskInfo summaries for the same criteria that queryDetails accepts, set into the
	 * response's taskInfo list.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryInfo")
	@PayloadRoot(localPart = "QueryInfo", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryInfoResponse> queryInfo(
			JAXBElement<QueryInfoParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryInfoParameters obj = objElem.getValue();

		QueryOptions queryOptions = obj.getQueryOptions();
		boolean rootTasksOnly = obj.isRootTasksOnly();
		TaskStateQueryArguments taskStateQueryArguments = obj
				.getTaskStateQueryArguments();
		ParticipantQueryArguments participantQueryArguments = obj
				.getParticipantQueryArguments();
		DataObjectQueryArguments dataObjectQueryArguments = obj
				.getDataObjectQueryArguments();
		RootTaskIdQueryArguments rootTaskIdQueryArguments = obj
				.getRootTaskIdQueryArguments();
		List<TaskInfo> ret = workflowTaskQueryServiceInterface.queryInfo(
				queryOptions, rootTasksOnly, taskStateQueryArguments,
				participantQueryArguments, dataObjectQueryArguments,
				rootTaskIdQueryArguments);

		QueryInfoResponse retArg = null;
		retArg = new ObjectFactory().createQueryInfoResponse();
		retArg.setTaskInfo(ret);
		JAXBElement<QueryInfoResponse> retArgElem = new ObjectFactory()
				.createQueryInfoResponse(retArg);

		return retArgElem;
	}

	/**
	 * Returns the TaskInfo tree for one task id. includeParent is passed through unchanged, so the
	 * delegate decides whether the parent task belongs in the result.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryTaskInfoTree")
	@PayloadRoot(localPart = "QueryTaskInfoTree", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryTaskInfoTreeResponse> queryTaskInfoTree(
			JAXBElement<QueryTaskInfoTreeParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryTaskInfoTreeParameters obj = objElem.getValue();

		String taskId = obj.getTaskId();
		boolean includeParent =obj.isIncludeParent();	
		List<TaskInfo> ret = workflowTaskQueryServiceInterface.queryTaskInfoTree(taskId, includeParent);

		QueryTaskInfoTreeResponse retArg = null;
		retArg = new ObjectFactory().createQueryTaskInfoTreeResponse();
		retArg.setTaskInfo(ret);
		JAXBElement<QueryTaskInfoTreeResponse> retArgElem = new ObjectFactory()
				.createQueryTaskInfoTreeResponse(retArg);

		return retArgElem;
	}
	
	
	/**
	 * Full-Task version of queryTaskInfoTree, with two more flags that let the caller leave out
	 * data objects and transitions. The four values reach the delegate in the order task id,
	 * include-parent, exclude-data-objects, exclude-transitions, so a change to that order must be
	 * matched here.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryTaskTree")
	@PayloadRoot(localPart = "QueryTaskTree", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<QueryTaskTreeResponse> queryTaskTree(
			JAXBElement<QueryTaskTreeParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		QueryTaskTreeParameters obj = objElem.getValue();

		String taskId = obj.getTaskId();
		boolean includeParent = obj.isIncludeParent();	
		boolean excludeDataObjects = obj.isExcludeDataObjects();
		boolean excludeTransitions = obj.isExcludeTransitions();
		List<Task> ret = workflowTaskQueryServiceInterface.queryTaskTree(taskId, includeParent, excludeDataObjects, excludeTransitions);

		QueryTaskTreeResponse retArg = null;
		retArg = new ObjectFactory().createQueryTaskTreeResponse();
		// The delegate's list becomes the response's task content as returned. Nothing is trimmed
		// or added here, whatever the exclude flags say.
		retArg.setTask(ret);
		JAXBElement<QueryTaskTreeResponse> retArgElem = new ObjectFactory()
				.createQueryTaskTreeResponse(retArg);

		return retArgElem;
	}
	
}
