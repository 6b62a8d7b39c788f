/*
 * Client-side proxy for the remote workflow task query service, turning each Java query call into
 * one SOAP request and back. The constructor resolves the endpoint address once through a service
 * registry and prepares a helper with a digest-based client security policy. Each query method
 * follows the same path: build a parameters object through ObjectFactory, wrap it as a JAXB root
 * element, send it through the helper with the operation's SOAP action, and unwrap the typed
 * response into a list. Service faults come back as a checked holder exception, and every other
 * failure comes back as a RuntimeException. The url, helper and security token client are shared
 * by all calls made on one instance.
 */
package com.ralnoro.workflow.framework.ws.client.proxy;

import com.ralnoro.svcs.commons.webservice.client.ProxyHelperException;
import com.ralnoro.svcs.commons.webservice.client.ProxyHelperNew;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.commons.webservice.client.ServiceRegistryClient;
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
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Implements the generated service interface, so callers can use this proxy wherever that
 * interface is expected. Each method builds fresh request objects, so the only state one call
 * leaves for the next is the three instance fields.
 */
public class WorkflowTaskQueryServiceInterfaceProxy implements Serializable, WorkflowTaskQueryServiceInterface {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Endpoint address looked up once in the constructor and sent with every call; a registry
	 * change is not picked up until a new proxy is built.
	 */
	private String url;
	/**
	 * Performs marshalling, transport and security for each call, and holds the security policy
	 * and token client set on it.
	 */
	private ProxyHelperNew helper;
	private SecurityTokenServiceClient stsClient;
	
	/**
	 * The registry is queried synchronously here, so building a proxy costs a round trip to the
	 * registry before any task query can be made.
	 */
	public WorkflowTaskQueryServiceInterfaceProxy(String serviceRegistryURL) {
		ServiceRegistryClient srClient = new ServiceRegistryClient(serviceRegistryURL);
		// The registry contents are fetched first so that the lookup on the next line has
		// something to search.
		srClient.obtainServices();
		// Resolves the logical service name to a concrete address; every query method sends its
		// request to this value.
		this.url = srClient.getServiceURL("WorkflowTaskServiceSOAP");
		this.helper = new ProxyHelperNew();
		// The policy is given as a classpath resource path that the helper loads, so that file
		// must be on the client's classpath for calls to be secured.
		helper.setSecurityPolicy("com/ralnoro/svcs/commons/webservice/client/security/securityPolicyDigestClient.xml");
	}
	
	/**
	 * Passes the token client to the helper, which is where it takes effect; calls made before
	 * this setter run while the helper has no token client set.
	 */
	public void setStsClient(SecurityTokenServiceClient  stsClient) {
		helper.setSecurityTokenServiceClient(stsClient);
		this.stsClient = stsClient ;
	}
	
	/**
	 * Sends the queryWorkListInfo operation and returns the task info list taken from the
	 * response; the five arguments are copied into the request without any checks.
	 */
	public List<TaskInfo> queryWorkListInfo(QueryOptions queryOptions, QueryFilter queryFilter, Participant participant, DataObjectQueryArguments dataObjectQueryArguments, String rootTaskId) 
	throws WorkflowWebServiceExceptionHolder {	
		// SOAP action URI naming the operation; it must match the service contract, or the server
		// cannot route the request.
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkListInfo";
		
		// A new ObjectFactory is created for each use, which keeps the method independent of any
		// shared factory state.
		QueryWorkListInfoParameters arg = new ObjectFactory().createQueryWorkListInfoParameters();

		// Set the action input parameters in arg (of type QueryWorkListInfoParameters)
		arg.setQueryOptions(queryOptions);
		arg.setQueryFilter(queryFilter);
		arg.setParticipant(participant);
		arg.setDataObjectQueryArguments(dataObjectQueryArguments);
		arg.setRootTaskId(rootTaskId);
		
		// The JAXB root element wrapper gives the marshaller the XML element name that the
		// parameters bean alone does not carry.
		JAXBElement<QueryWorkListInfoParameters> argDoc = new ObjectFactory().createQueryWorkListInfo(arg);
		
		try {
			// The last two arguments name the marshaller kind and the package the JAXB context is
			// built from, so response classes must live in that package for unmarshalling to
			// produce them.
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			// The helper returns Object; a response of an unexpected shape fails this cast or the
			// next one with a ClassCastException, which the RuntimeException handler below
			// rewraps.
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryWorkListInfoResponse) and get the action return value 
			QueryWorkListInfoResponse retType = (QueryWorkListInfoResponse)retDocType.getValue();
			// Returns the list held by the response object as it is, so changes a caller makes to
			// it act on that object.
			return retType.getTaskInfo();
		} catch (ProxyHelperException phe) {
			// A fault the service declares arrives as a WorkflowWebServiceException inside the
			// helper exception, and is moved into the holder so callers get it through the checked
			// throws clause.
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				// Any other fault becomes an unchecked exception whose message holds the fault's
				// string form. Because it is thrown from inside a catch block, the
				// RuntimeException handler below does not catch it again.
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			// Covers runtime failures from the helper call and the casts; the new exception keeps
			// only the message, so callers see neither the original exception type nor its cause.
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Same request path as queryWorkListInfo, with identical arguments, but this operation returns
	 * full Task objects rather than TaskInfo summaries.
	 */
	public List<Task> queryWorkListDetails(QueryOptions queryOptions, QueryFilter queryFilter, Participant participant, DataObjectQueryArguments dataObjectQueryArguments, String rootTaskId) 
	throws WorkflowWebServiceExceptionHolder {	
		// Only the last path segment of the action differs from the other operations; copying a
		// method without changing it sends the wrong operation.
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkListDetails";
		
		QueryWorkListDetailsParameters arg = new ObjectFactory().createQueryWorkListDetailsParameters();

		// Set the action input parameters in arg (of type QueryWorkListDetailsParameters)
		arg.setQueryOptions(queryOptions);
		arg.setQueryFilter(queryFilter);
		arg.setParticipant(participant);
		arg.setDataObjectQueryArguments(dataObjectQueryArguments);
		arg.setRootTaskId(rootTaskId);
		
		JAXBElement<QueryWorkListDetailsParameters> argDoc = new ObjectFactory().createQueryWorkListDetails(arg);
		
		try {
			// Same transport call as the other methods; only the action and the wrapped document
			// differ.
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryWorkListDetailsResponse) and get the action return value 
			QueryWorkListDetailsResponse retType = (QueryWorkListDetailsResponse)retDocType.getValue();
			return retType.getTask();
		} catch (ProxyHelperException phe) {
			// Declared service faults are exposed through the holder here as in every method of
			// this proxy.
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Paged query of work list elements under a root data object label; filtering and up to two
	 * sort columns travel in the request to the service.
	 */
	public List<WorkListElement> queryWorkListElements(String rootDataObjectLabel, DataObjectCriteria dataObjectCriteria, DataObjectSortColumn dataObjectSortColumn1, DataObjectSortColumn dataObjectSortColumn2, int offset, int maxItems) 
	throws WorkflowWebServiceExceptionHolder {	
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkListElements";
		
		QueryWorkListElementsParameters arg = new ObjectFactory().createQueryWorkListElementsParameters();

		// Set the action input parameters in arg (of type QueryWorkListElementsParameters)
		arg.setRootDataObjectLabel(rootDataObjectLabel);
		arg.setDataObjectCriteria(dataObjectCriteria);
		arg.setDataObjectSortColumn1(dataObjectSortColumn1);
		arg.setDataObjectSortColumn2(dataObjectSortColumn2);
		// offset and maxItems are primitive ints, so they are always included in the request, zero
		// included; this proxy sets no range on them, and what zero or a negative value means is
		// decided by the service.
		arg.setOffset(offset);
		arg.setMaxItems(maxItems);
		
		JAXBElement<QueryWorkListElementsParameters> argDoc = new ObjectFactory().createQueryWorkListElements(arg);
		
		try {
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryWorkListElementsResponse) and get the action return value 
			QueryWorkListElementsResponse retType = (QueryWorkListElementsResponse)retDocType.getValue();
			// The response element list is returned as the result of this operation.
			return retType.getWorkListElement();
		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Queries data objects for one or more root labels; the list of labels is handed to the
	 * parameters object as passed.
	 */
	public List<DataObject> queryWorkList(QueryOptions queryOptions, List<String> rootDataObjectLabel) 
	throws WorkflowWebServiceExceptionHolder {	
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryWorkList";
		
		QueryWorkListParameters arg = new ObjectFactory().createQueryWorkListParameters();

		// Set the action input parameters in arg (of type QueryWorkListParameters)
		arg.setQueryOptions(queryOptions);
		// The caller's list goes into the request object as passed, so changing it before the call
		// returns changes what is marshalled.
		arg.setRootDataObjectLabel(rootDataObjectLabel);
		
		JAXBElement<QueryWorkListParameters> argDoc = new ObjectFactory().createQueryWorkList(arg);
		
		try {
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryWorkListResponse) and get the action return value 
			QueryWorkListResponse retType = (QueryWorkListResponse)retDocType.getValue();
			// Returns data objects rather than tasks, unlike most operations in this proxy.
			return retType.getDataObject();
		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Broad task query: options plus separate argument groups for task state, participant, data
	 * object and root task id, combined by the service.
	 */
	public List<Task> queryDetails(QueryOptions queryOptions, boolean rootTasksOnly, TaskStateQueryArguments taskStateQueryArguments, ParticipantQueryArguments participantQueryArguments, DataObjectQueryArguments dataObjectQueryArguments, RootTaskIdQueryArguments rootTaskIdQueryArguments) 
	throws WorkflowWebServiceExceptionHolder {	
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryDetails";
		
		QueryDetailsParameters arg = new ObjectFactory().createQueryDetailsParameters();

		// Set the action input parameters in arg (of type QueryDetailsParameters)
		arg.setQueryOptions(queryOptions);
		// rootTasksOnly is a primitive boolean, so false is sent explicitly whenever the caller
		// passes it.
		arg.setRootTasksOnly(rootTasksOnly);
		arg.setTaskStateQueryArguments(taskStateQueryArguments);
		arg.setParticipantQueryArguments(participantQueryArguments);
		arg.setDataObjectQueryArguments(dataObjectQueryArguments);
		arg.setRootTaskIdQueryArguments(rootTaskIdQueryArguments);
		
		JAXBElement<QueryDetailsParameters> argDoc = new ObjectFactory().createQueryDetails(arg);
		
		try {
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryDetailsResponse) and get the action return value 
			QueryDetailsResponse retType = (QueryDetailsResponse)retDocType.getValue();
			// Full Task objects are returned; queryInfo below takes the same arguments and returns
			// TaskInfo instead.
			return retType.getTask();
		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Mirrors queryDetails argument for argument, but asks for the lighter TaskInfo form of each
	 * matching task.
	 */
	public List<TaskInfo> queryInfo(QueryOptions queryOptions, boolean rootTasksOnly, TaskStateQueryArguments taskStateQueryArguments, ParticipantQueryArguments participantQueryArguments, DataObjectQueryArguments dataObjectQueryArguments, RootTaskIdQueryArguments rootTaskIdQueryArguments) 
	throws WorkflowWebServiceExceptionHolder {	
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryInfo";
		
		QueryInfoParameters arg = new ObjectFactory().createQueryInfoParameters();

		// Set the action input parameters in arg (of type QueryInfoParameters)
		arg.setQueryOptions(queryOptions);
		arg.setRootTasksOnly(rootTasksOnly);
		arg.setTaskStateQueryArguments(taskStateQueryArguments);
		arg.setParticipantQueryArguments(participantQueryArguments);
		arg.setDataObjectQueryArguments(dataObjectQueryArguments);
		arg.setRootTaskIdQueryArguments(rootTaskIdQueryArguments);
		
		JAXBElement<QueryInfoParameters> argDoc = new ObjectFactory().createQueryInfo(arg);
		
		try {
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryInfoResponse) and get the action return value 
			QueryInfoResponse retType = (QueryInfoResponse)retDocType.getValue();
			// Reads the TaskInfo list from the response of this operation.
			return retType.getTaskInfo();
		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Fetches the task info tree for one task id; includeParent is forwarded to the service, which
	 * decides whether the parent appears.
	 */
	public List<TaskInfo> queryTaskInfoTree(String taskId, boolean includeParent) 
	throws WorkflowWebServiceExceptionHolder {	
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryTaskInfoTree";
		
		QueryTaskInfoTreeParameters arg = new ObjectFactory().createQueryTaskInfoTreeParameters();

		// Set the action input parameters in arg (of type QueryTaskInfoTreeParameters)
		arg.setTaskId(taskId);
		// Sent as a primitive, so false is transmitted rather than left out.
		arg.setIncludeParent(includeParent);
		
		JAXBElement<QueryTaskInfoTreeParameters> argDoc = new ObjectFactory().createQueryTaskInfoTree(arg);
		
		try {
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryTaskInfoTreeResponse) and get the action return value 
			QueryTaskInfoTreeResponse retType = (QueryTaskInfoTreeResponse)retDocType.getValue();
			// The tree comes back as a flat list of TaskInfo entries.
			return retType.getTaskInfo();
		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

	/**
	 * Full-task form of the tree query; the two exclude flags let the caller ask the service to
	 * leave data objects and transitions out of the returned tasks.
	 */
	public List<Task> queryTaskTree(String taskId, boolean includeParent, boolean excludeDataObjects, boolean excludeTransitions) 
	throws WorkflowWebServiceExceptionHolder {	
		String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskQueryServiceInterface/queryTaskTree";
		
		QueryTaskTreeParameters arg = new ObjectFactory().createQueryTaskTreeParameters();

		// Set the action input parameters in arg (of type QueryTaskTreeParameters)
		arg.setTaskId(taskId);
		arg.setIncludeParent(includeParent);
		// Both exclude flags are primitive booleans and are forwarded as given, one setter each.
		arg.setExcludeDataObjects(excludeDataObjects);
		arg.setExcludeTransitions(excludeTransitions);
		
		JAXBElement<QueryTaskTreeParameters> argDoc = new ObjectFactory().createQueryTaskTree(arg);
		
		try {
			Object retDoc = helper.call(url, action, argDoc, "jaxbMarshaller","com.ralnoro.workflow.framework.ws.client");
			JAXBElement<?> retDocType = (JAXBElement<?> )retDoc;
			//get the value of the response (of type QueryTaskTreeResponse) and get the action return value 
			QueryTaskTreeResponse retType = (QueryTaskTreeResponse)retDocType.getValue();
			// Returns the Task list from the tree response; faults are handled the same way as in
			// the other operations.
			return retType.getTask();
		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException)phe.getFault();
				WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder() ;
				e.setWorkflowWebServiceException(ex);
				throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
		} catch (RuntimeException e) {
			throw new RuntimeException(e.getMessage());	
		}	
	}

}
