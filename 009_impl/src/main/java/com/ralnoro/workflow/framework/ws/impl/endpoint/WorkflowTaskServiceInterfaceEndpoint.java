/*
 * Exposes the task service over SOAP through one handler per operation, all sharing a single
 * injected service reference and no other state. A request is routed to a handler either by its
 * payload root element or by its WS-Addressing action, both declared on every handler, and arrives
 * already unmarshalled into a JAXBElement. Each handler calls the service first and only then
 * builds the reply, so a WorkflowWebServiceExceptionHolder from the service leaves the handler
 * before any response exists. Several operations share parameter or response types, so the payload
 * root, not the bean type, decides which service method runs.
 */
package com.ralnoro.workflow.framework.ws.impl.endpoint;

import com.ralnoro.workflow.framework.ws.client.AbortParameters;
import com.ralnoro.workflow.framework.ws.client.AbortResponse;
import com.ralnoro.workflow.framework.ws.client.AddCommentParameters;
import com.ralnoro.workflow.framework.ws.client.AddCommentResponse;
import com.ralnoro.workflow.framework.ws.client.AddParticipantsParameters;
import com.ralnoro.workflow.framework.ws.client.AddParticipantsResponse;
import com.ralnoro.workflow.framework.ws.client.AddReplyParameters;
import com.ralnoro.workflow.framework.ws.client.AddReplyResponse;
import com.ralnoro.workflow.framework.ws.client.ClaimParameters;
import com.ralnoro.workflow.framework.ws.client.ClaimResponse;
import com.ralnoro.workflow.framework.ws.client.Comment;
import com.ralnoro.workflow.framework.ws.client.CreateDataObjectsParameters;
import com.ralnoro.workflow.framework.ws.client.CreateDataObjectsResponse;
import com.ralnoro.workflow.framework.ws.client.DelegateParameters;
import com.ralnoro.workflow.framework.ws.client.DelegateResponse;
import com.ralnoro.workflow.framework.ws.client.DeleteParameters;
import com.ralnoro.workflow.framework.ws.client.DeleteResponse;
import com.ralnoro.workflow.framework.ws.client.GetCommentParameters;
import com.ralnoro.workflow.framework.ws.client.GetCommentResponse;
import com.ralnoro.workflow.framework.ws.client.GetCommentsParameters;
import com.ralnoro.workflow.framework.ws.client.GetCommentsResponse;
import com.ralnoro.workflow.framework.ws.client.GetDetailsParameters;
import com.ralnoro.workflow.framework.ws.client.GetDetailsResponse;
import com.ralnoro.workflow.framework.ws.client.GetInfoParameters;
import com.ralnoro.workflow.framework.ws.client.GetInfoResponse;
import com.ralnoro.workflow.framework.ws.client.IsParticipantAssignedParameters;
import com.ralnoro.workflow.framework.ws.client.IsParticipantAssignedResponse;
import com.ralnoro.workflow.framework.ws.client.IsRoleAssignedParameters;
import com.ralnoro.workflow.framework.ws.client.IsRoleAssignedResponse;
import com.ralnoro.workflow.framework.ws.client.NominateParameters;
import com.ralnoro.workflow.framework.ws.client.NominateResponse;
import com.ralnoro.workflow.framework.ws.client.ObjectFactory;
import com.ralnoro.workflow.framework.ws.client.PerformByIdParameters;
import com.ralnoro.workflow.framework.ws.client.PerformByIdResponse;
import com.ralnoro.workflow.framework.ws.client.PerformParameters;
import com.ralnoro.workflow.framework.ws.client.PerformResponse;
import com.ralnoro.workflow.framework.ws.client.ReleaseParameters;
import com.ralnoro.workflow.framework.ws.client.ReleaseResponse;
import com.ralnoro.workflow.framework.ws.client.RemoveParticipantsParameters;
import com.ralnoro.workflow.framework.ws.client.RemoveParticipantsResponse;
import com.ralnoro.workflow.framework.ws.client.RetireCommentParameters;
import com.ralnoro.workflow.framework.ws.client.RetireCommentResponse;
import com.ralnoro.workflow.framework.ws.client.SetAttributesParameters;
import com.ralnoro.workflow.framework.ws.client.SetAttributesResponse;
import com.ralnoro.workflow.framework.ws.client.SetDataObjectsListParameters;
import com.ralnoro.workflow.framework.ws.client.SetDataObjectsParameters;
import com.ralnoro.workflow.framework.ws.client.SetDataObjectsResponse;
import com.ralnoro.workflow.framework.ws.client.SetParticipantsParameters;
import com.ralnoro.workflow.framework.ws.client.SetParticipantsResponse;
import com.ralnoro.workflow.framework.ws.client.StartParameters;
import com.ralnoro.workflow.framework.ws.client.StartResponse;
import com.ralnoro.workflow.framework.ws.client.StopParameters;
import com.ralnoro.workflow.framework.ws.client.StopResponse;
import com.ralnoro.workflow.framework.ws.client.Task;
import com.ralnoro.workflow.framework.ws.client.TaskInfo;
import com.ralnoro.workflow.framework.ws.client.TransferParameters;
import com.ralnoro.workflow.framework.ws.client.TransferResponse;
import com.ralnoro.workflow.framework.ws.client.WorkflowTaskServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

/**
 * Spring-WS endpoint for the task operations. Each handler unwraps the request payload, passes its
 * fields to the injected task service, and wraps the result, or an empty response for operations
 * without one, in a new JAXB response element. Methods are picked by payload root element name and
 * namespace, or by the WS-Addressing action.
 */
@Endpoint
public class WorkflowTaskServiceInterfaceEndpoint {

	/**
	 * Every handler dereferences this field without a check, so it has to be injected through the
	 * setter before the first request is routed here.
	 */
	private WorkflowTaskServiceInterface workflowTaskServiceInterface;

	/**
	 * Stores the reference as given; handlers read the field on each call, so a later call to this
	 * setter changes the target of all subsequent requests.
	 */
	public void setWorkflowTaskServiceInterface(
			WorkflowTaskServiceInterface workflowTaskServiceInterface) {
		this.workflowTaskServiceInterface = workflowTaskServiceInterface;
	}

	/**
	 * Starts a process by handing the process id and task data from the request to the service,
	 * then replies with an empty StartResponse; success is signalled only by a reply arriving
	 * without an exception.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/start")
	@PayloadRoot(localPart = "Start", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<StartResponse> start(
			JAXBElement<StartParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		// getValue yields the unmarshalled parameters bean; the element's name and namespace have
		// already been used for routing and play no further part.
		StartParameters obj = objElem.getValue();

		// The service runs before any response object is made, so if it throws
		// WorkflowWebServiceExceptionHolder nothing is built and the exception leaves the handler
		// as is.
		workflowTaskServiceInterface.start(obj.getProcessId(), obj.getTaskData());

		// One ObjectFactory makes the empty response bean and a second wraps it in the JAXBElement
		// that carries the response element name for marshalling; every handler below follows the
		// same two steps.
		StartResponse retArg = new ObjectFactory().createStartResponse();

		JAXBElement<StartResponse> retArgElem = new ObjectFactory()
				.createStartResponse(retArg);

		return retArgElem;
	}

	/**
	 * Stops the process named by the request's process id; the empty StopResponse carries no
	 * status, so a caller learns of a failure only through the declared exception.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/stop")
	@PayloadRoot(localPart = "Stop", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<StopResponse> stop(
			JAXBElement<StopParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		StopParameters obj = objElem.getValue();

		workflowTaskServiceInterface.stop(obj.getProcessId());

		StopResponse retArg = new ObjectFactory().createStopResponse();

		JAXBElement<StopResponse> retArgElem = new ObjectFactory()
				.createStopResponse(retArg);

		return retArgElem;
	}

	/**
	 * Identical in shape to stop, but calls the service's abort; any difference between aborting
	 * and stopping lies in the service, not in this handler.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/abort")
	@PayloadRoot(localPart = "Abort", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<AbortResponse> abort(
			JAXBElement<AbortParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		AbortParameters obj = objElem.getValue();

		workflowTaskServiceInterface.abort(obj.getProcessId());

		AbortResponse retArg = new ObjectFactory().createAbortResponse();

		JAXBElement<AbortResponse> retArgElem = new ObjectFactory()
				.createAbortResponse(retArg);

		return retArgElem;
	}

	/**
	 * Deletes by process id and answers with an empty DeleteResponse; nothing is read back, so the
	 * reply does not say whether anything was removed.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/delete")
	@PayloadRoot(localPart = "Delete", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<DeleteResponse> delete(
			JAXBElement<DeleteParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		DeleteParameters obj = objElem.getValue();

		workflowTaskServiceInterface.delete(obj.getProcessId());

		DeleteResponse retArg = new ObjectFactory().createDeleteResponse();

		JAXBElement<DeleteResponse> retArgElem = new ObjectFactory()
				.createDeleteResponse(retArg);

		return retArgElem;
	}

	/**
	 * Fetches the full Task for the request's task id and returns it inside GetDetailsResponse;
	 * the service result is not checked, so a null result is passed to setTask unchanged.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getDetails")
	@PayloadRoot(localPart = "GetDetails", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<GetDetailsResponse> getDetails(
			JAXBElement<GetDetailsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		GetDetailsParameters obj = objElem.getValue();

		Task ret = workflowTaskServiceInterface.getDetails(obj.getTaskId());

		GetDetailsResponse retArg = new ObjectFactory().createGetDetailsResponse();
		retArg.setTask(ret);

		JAXBElement<GetDetailsResponse> retArgElem = new ObjectFactory()
				.createGetDetailsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Fetches the TaskInfo summary for a task id, where getDetails returns a Task; the result goes
	 * into GetInfoResponse exactly as the service returned it.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getInfo")
	@PayloadRoot(localPart = "GetInfo", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<GetInfoResponse> getInfo(
			JAXBElement<GetInfoParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		GetInfoParameters obj = objElem.getValue();

		TaskInfo ret = workflowTaskServiceInterface.getInfo(obj.getTaskId());

		GetInfoResponse retArg = new ObjectFactory().createGetInfoResponse();
		retArg.setTaskInfo(ret);

		JAXBElement<GetInfoResponse> retArgElem = new ObjectFactory()
				.createGetInfoResponse(retArg);

		return retArgElem;
	}

	/**
	 * Asks the service whether the request's workflow role is assigned on the task; the answer is
	 * a primitive boolean, so the value set on the response is always true or false, never absent.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/isRoleAssigned")
	@PayloadRoot(localPart = "IsRoleAssigned", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<IsRoleAssignedResponse> isRoleAssigned(
			JAXBElement<IsRoleAssignedParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		IsRoleAssignedParameters obj = objElem.getValue();

		boolean ret = workflowTaskServiceInterface.isRoleAssigned(obj.getTaskId(), obj.getWorkflowRole());

		IsRoleAssignedResponse retArg = new ObjectFactory().createIsRoleAssignedResponse();
		// setIsAssigned receives the boolean directly; no other field of the response is filled.
		retArg.setIsAssigned(ret);

		JAXBElement<IsRoleAssignedResponse> retArgElem = new ObjectFactory()
				.createIsRoleAssignedResponse(retArg);

		return retArgElem;
	}

	/**
	 * Same pattern as isRoleAssigned, but the test is made for the request's participant instead
	 * of a workflow role, and the answer goes into this response type's own IsAssigned field.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/isParticipantAssigned")
	@PayloadRoot(localPart = "IsParticipantAssigned", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<IsParticipantAssignedResponse> isParticipantAssigned(
			JAXBElement<IsParticipantAssignedParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		IsParticipantAssignedParameters obj = objElem.getValue();

		boolean ret = workflowTaskServiceInterface.isParticipantAssigned(obj.getTaskId(), obj.getParticipant());

		IsParticipantAssignedResponse retArg = new ObjectFactory().createIsParticipantAssignedResponse();
		retArg.setIsAssigned(ret);

		JAXBElement<IsParticipantAssignedResponse> retArgElem = new ObjectFactory()
				.createIsParticipantAssignedResponse(retArg);

		return retArgElem;
	}

	/**
	 * Adds the request's participants to the task; the collection goes to the service as obtained
	 * from the request, with no filtering of duplicates or empty input in this handler.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/addParticipants")
	@PayloadRoot(localPart = "AddParticipants", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<AddParticipantsResponse> addParticipants(
			JAXBElement<AddParticipantsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		AddParticipantsParameters obj = objElem.getValue();

		workflowTaskServiceInterface.addParticipants(obj.getTaskId(), obj.getParticipants());

		AddParticipantsResponse retArg = new ObjectFactory().createAddParticipantsResponse();

		JAXBElement<AddParticipantsResponse> retArgElem = new ObjectFactory()
				.createAddParticipantsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Reads getParticipant, not getParticipants as the add and remove handlers do, and passes it
	 * with the task id to setParticipants; how existing participants are treated is up to the
	 * service.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setParticipants")
	@PayloadRoot(localPart = "SetParticipants", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<SetParticipantsResponse> setParticipants(
			JAXBElement<SetParticipantsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		SetParticipantsParameters obj = objElem.getValue();

		workflowTaskServiceInterface.setParticipants(obj.getTaskId(), obj.getParticipant());

		SetParticipantsResponse retArg = new ObjectFactory().createSetParticipantsResponse();

		JAXBElement<SetParticipantsResponse> retArgElem = new ObjectFactory()
				.createSetParticipantsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Removes the request's participants from the task; the empty reply does not tell the caller
	 * which of them were assigned before.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/removeParticipants")
	@PayloadRoot(localPart = "RemoveParticipants", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<RemoveParticipantsResponse> removeParticipants(
			JAXBElement<RemoveParticipantsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		RemoveParticipantsParameters obj = objElem.getValue();

		workflowTaskServiceInterface.removeParticipants(obj.getTaskId(), obj.getParticipants());

		RemoveParticipantsResponse retArg = new ObjectFactory().createRemoveParticipantsResponse();

		JAXBElement<RemoveParticipantsResponse> retArgElem = new ObjectFactory()
				.createRemoveParticipantsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Calls perform with the task id, the task data and the transition path, in that order;
	 * performById below is the variant that names the transition by id instead of by path.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/perform")
	@PayloadRoot(localPart = "Perform", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<PerformResponse> perform(
			JAXBElement<PerformParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		PerformParameters obj = objElem.getValue();

		workflowTaskServiceInterface.perform(obj.getTaskId(), obj.getTaskData(), obj.getTransitionPath());

		PerformResponse retArg = new ObjectFactory().createPerformResponse();

		JAXBElement<PerformResponse> retArgElem = new ObjectFactory()
				.createPerformResponse(retArg);

		return retArgElem;
	}

	/**
	 * Same as perform except that the transition is chosen by the request's transition id; both
	 * handlers return an empty response of their own type.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/performById")
	@PayloadRoot(localPart = "PerformById", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<PerformByIdResponse> performById(
			JAXBElement<PerformByIdParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		PerformByIdParameters obj = objElem.getValue();

		// Arguments are task id, task data and transition id, matching perform except for the
		// last.
		workflowTaskServiceInterface.performById(obj.getTaskId(), obj.getTaskData(), obj.getTransitionId());

		PerformByIdResponse retArg = new ObjectFactory().createPerformByIdResponse();

		JAXBElement<PerformByIdResponse> retArgElem = new ObjectFactory()
				.createPerformByIdResponse(retArg);

		return retArgElem;
	}

	/**
	 * Applies the request's task data to the task with the given id through the service and
	 * returns an empty SetDataObjectsResponse.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setDataObjects")
	@PayloadRoot(localPart = "SetDataObjects", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<SetDataObjectsResponse> setDataObjects(
			JAXBElement<SetDataObjectsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		SetDataObjectsParameters obj = objElem.getValue();

		workflowTaskServiceInterface.setDataObjects(obj.getTaskId(), obj.getTaskData());

		SetDataObjectsResponse retArg = new ObjectFactory().createSetDataObjectsResponse();

		JAXBElement<SetDataObjectsResponse> retArgElem = new ObjectFactory()
				.createSetDataObjectsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Takes a list of data objects with no task id, unlike setDataObjects, yet replies with the
	 * same SetDataObjectsResponse element, so a client cannot tell the two operations apart by
	 * their replies.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setDataObjectsList")
	@PayloadRoot(localPart = "SetDataObjectsList", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<SetDataObjectsResponse> setDataObjectsList(
			JAXBElement<SetDataObjectsListParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		SetDataObjectsListParameters obj = objElem.getValue();

		// The whole list from the request is forwarded in one call; splitting or ordering it is
		// left to the service.
		workflowTaskServiceInterface.setDataObjectsList(obj.getDataObject());

		SetDataObjectsResponse retArg = new ObjectFactory().createSetDataObjectsResponse();

		JAXBElement<SetDataObjectsResponse> retArgElem = new ObjectFactory()
				.createSetDataObjectsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Creates the data objects listed in the request; no ids or created objects come back, only an
	 * empty CreateDataObjectsResponse.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/createDataObjects")
	@PayloadRoot(localPart = "CreateDataObjects", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<CreateDataObjectsResponse> createDataObjects(
			JAXBElement<CreateDataObjectsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		CreateDataObjectsParameters obj = objElem.getValue();

		// The request's data objects are passed to the service in one call, with no check for an
		// empty list here.
		workflowTaskServiceInterface.createDataObjects(obj.getDataObjects());

		CreateDataObjectsResponse retArg = new ObjectFactory().createCreateDataObjectsResponse();

		JAXBElement<CreateDataObjectsResponse> retArgElem = new ObjectFactory()
				.createCreateDataObjectsResponse(retArg);

		return retArgElem;
	}

	/**
	 * First of three handlers that share SetAttributesParameters and SetAttributesResponse; only
	 * the payload root element, here SetTaskAttributes, decides that the object id and attributes
	 * go to setTaskAttributes.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setTaskAttributes")
	@PayloadRoot(localPart = "SetTaskAttributes", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<SetAttributesResponse> setTaskAttributes(
			JAXBElement<SetAttributesParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		SetAttributesParameters obj = objElem.getValue();

		workflowTaskServiceInterface.setTaskAttributes(obj.getObjectId(), obj.getAttributes());

		SetAttributesResponse retArg = new ObjectFactory().createSetAttributesResponse();

		JAXBElement<SetAttributesResponse> retArgElem = new ObjectFactory()
				.createSetAttributesResponse(retArg);

		return retArgElem;
	}

	/**
	 * Same request and reply types as setTaskAttributes; the SetDataObjectAttributes root routes
	 * the object id and attribute list to the service's data object variant.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setDataObjectAttributes")
	@PayloadRoot(localPart = "SetDataObjectAttributes", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<SetAttributesResponse> setDataObjectAttributes(
			JAXBElement<SetAttributesParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		SetAttributesParameters obj = objElem.getValue();

		// The same ObjectId field that setTaskAttributes passes on is handed here to the data
		// object method, so its meaning depends on the payload root alone.
		workflowTaskServiceInterface.setDataObjectAttributes(obj.getObjectId(), obj.getAttributes());

		SetAttributesResponse retArg = new ObjectFactory().createSetAttributesResponse();

		JAXBElement<SetAttributesResponse> retArgElem = new ObjectFactory()
				.createSetAttributesResponse(retArg);

		return retArgElem;
	}

	/**
	 * Third user of SetAttributesParameters; the SetTransitionAttributes root sends the object id
	 * and attributes to setTransitionAttributes, and the reply is the shared empty
	 * SetAttributesResponse.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setTransitionAttributes")
	@PayloadRoot(localPart = "SetTransitionAttributes", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<SetAttributesResponse> setTransitionAttributes(
			JAXBElement<SetAttributesParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		SetAttributesParameters obj = objElem.getValue();

		workflowTaskServiceInterface.setTransitionAttributes(obj.getObjectId(), obj.getAttributes());

		SetAttributesResponse retArg = new ObjectFactory().createSetAttributesResponse();

		JAXBElement<SetAttributesResponse> retArgElem = new ObjectFactory()
				.createSetAttributesResponse(retArg);

		return retArgElem;
	}

	/**
	 * Passes only the task id to the service's claim; the request carries no participant, so
	 * whoever the claim is recorded for is determined inside the service.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/claim")
	@PayloadRoot(localPart = "Claim", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<ClaimResponse> claim(
			JAXBElement<ClaimParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		ClaimParameters obj = objElem.getValue();

		workflowTaskServiceInterface.claim(obj.getTaskId());

		ClaimResponse retArg = new ObjectFactory().createClaimResponse();

		JAXBElement<ClaimResponse> retArgElem = new ObjectFactory()
				.createClaimResponse(retArg);

		return retArgElem;
	}

	/**
	 * Counterpart of claim with the same shape: task id in, empty ReleaseResponse out.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/release")
	@PayloadRoot(localPart = "Release", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<ReleaseResponse> release(
			JAXBElement<ReleaseParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		ReleaseParameters obj = objElem.getValue();

		workflowTaskServiceInterface.release(obj.getTaskId());

		ReleaseResponse retArg = new ObjectFactory().createReleaseResponse();

		JAXBElement<ReleaseResponse> retArgElem = new ObjectFactory()
				.createReleaseResponse(retArg);

		return retArgElem;
	}

	/**
	 * Forwards task id, participant and delegation action to delegate; the action value is passed
	 * through without any check here.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/delegate")
	@PayloadRoot(localPart = "Delegate", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<DelegateResponse> delegate(
			JAXBElement<DelegateParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		DelegateParameters obj = objElem.getValue();

		workflowTaskServiceInterface.delegate(obj.getTaskId(), obj.getParticipant(), obj.getDelegationAction());

		DelegateResponse retArg = new ObjectFactory().createDelegateResponse();

		JAXBElement<DelegateResponse> retArgElem = new ObjectFactory()
				.createDelegateResponse(retArg);

		return retArgElem;
	}

	/**
	 * Like delegate, but with a transfer action and the service's transfer method; the three
	 * arguments keep the same order of task id, participant, action.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/transfer")
	@PayloadRoot(localPart = "Transfer", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<TransferResponse> transfer(
			JAXBElement<TransferParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		TransferParameters obj = objElem.getValue();

		workflowTaskServiceInterface.transfer(obj.getTaskId(), obj.getParticipant(), obj.getTransferAction());

		TransferResponse retArg = new ObjectFactory().createTransferResponse();

		JAXBElement<TransferResponse> retArgElem = new ObjectFactory()
				.createTransferResponse(retArg);

		return retArgElem;
	}

	/**
	 * Passes the task id and a single participant to nominate and replies with an empty
	 * NominateResponse.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/nominate")
	@PayloadRoot(localPart = "Nominate", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<NominateResponse> nominate(
			JAXBElement<NominateParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		NominateParameters obj = objElem.getValue();

		workflowTaskServiceInterface.nominate(obj.getTaskId(), obj.getParticipant());

		NominateResponse retArg = new ObjectFactory().createNominateResponse();

		JAXBElement<NominateResponse> retArgElem = new ObjectFactory()
				.createNominateResponse(retArg);

		return retArgElem;
	}

	/**
	 * Adds a comment with subject, text and attachment to a task; unlike most handlers here it
	 * returns data, the long id the service assigns, placed in CommentId.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/addComment")
	@PayloadRoot(localPart = "AddComment", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<AddCommentResponse> addComment(
			JAXBElement<AddCommentParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		AddCommentParameters obj = objElem.getValue();

		long ret = workflowTaskServiceInterface.addComment(obj.getTaskId(), obj.getSubject(), obj.getText(), obj.getAttachmentBase());

		AddCommentResponse retArg = new ObjectFactory().createAddCommentResponse();
		// The id returned by the service is the only field set on the response.
		retArg.setCommentId(ret);

		JAXBElement<AddCommentResponse> retArgElem = new ObjectFactory()
				.createAddCommentResponse(retArg);

		return retArgElem;
	}

	/**
	 * Takes a comment id instead of a task id, plus subject, text and attachment, and returns the
	 * id the service gives the reply in the same CommentId field that addComment uses.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/addReply")
	@PayloadRoot(localPart = "AddReply", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<AddReplyResponse> addReply(
			JAXBElement<AddReplyParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		AddReplyParameters obj = objElem.getValue();

		long ret = workflowTaskServiceInterface.addReply(obj.getCommentId(), obj.getSubject(), obj.getText(), obj.getAttachmentBase());

		AddReplyResponse retArg = new ObjectFactory().createAddReplyResponse();
		// The returned id is a long like addComment's and fills the only field set on this
		// response.
		retArg.setCommentId(ret);

		JAXBElement<AddReplyResponse> retArgElem = new ObjectFactory()
				.createAddReplyResponse(retArg);

		return retArgElem;
	}

	/**
	 * Retires the comment with the given id; the reply is empty, so the caller receives no record
	 * of the retired comment.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/retireComment")
	@PayloadRoot(localPart = "RetireComment", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<RetireCommentResponse> retireComment(
			JAXBElement<RetireCommentParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		RetireCommentParameters obj = objElem.getValue();

		workflowTaskServiceInterface.retireComment(obj.getCommentId());

		RetireCommentResponse retArg = new ObjectFactory().createRetireCommentResponse();

		JAXBElement<RetireCommentResponse> retArgElem = new ObjectFactory()
				.createRetireCommentResponse(retArg);

		return retArgElem;
	}

	/**
	 * Returns the comments the service lists for a task, each written as a repeated Comment
	 * element in GetCommentsResponse.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getComments")
	@PayloadRoot(localPart = "GetComments", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<GetCommentsResponse> getComments(
			JAXBElement<GetCommentsParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		GetCommentsParameters obj = objElem.getValue();

		// The handler neither copies nor sorts the returned list, so the order written to the
		// reply is the service's order.
		List<Comment> ret = workflowTaskServiceInterface.getComments(obj.getTaskId());

		GetCommentsResponse retArg = new ObjectFactory().createGetCommentsResponse();
		// The service's list object is stored as is; if it is null, GetCommentsResponse.getComment
		// would later replace it with an empty list, and with field access JAXB writes no Comment
		// element in either case.
		retArg.setComment(ret);

		JAXBElement<GetCommentsResponse> retArgElem = new ObjectFactory()
				.createGetCommentsResponse(retArg);

		return retArgElem;
	}

	/**
	 * Fetches one comment by id and returns it in GetCommentResponse, without checking the service
	 * result for null.
	 */
	@Action("http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getComment")
	@PayloadRoot(localPart = "GetComment", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0")
	public JAXBElement<GetCommentResponse> getComment(
			JAXBElement<GetCommentParameters> objElem)
			throws WorkflowWebServiceExceptionHolder {

		GetCommentParameters obj = objElem.getValue();

		Comment ret = workflowTaskServiceInterface.getComment(obj.getCommentId());

		GetCommentResponse retArg = new ObjectFactory().createGetCommentResponse();
		retArg.setComment(ret);

		JAXBElement<GetCommentResponse> retArgElem = new ObjectFactory()
				.createGetCommentResponse(retArg);

		return retArgElem;
	}

}
