/*
 * Calls the remote workflow task service over SOAP for local callers, with one method for each
 * operation of WorkflowTaskServiceInterface. The constructor looks up the endpoint URL in a
 * service registry and sets up a ProxyHelperNew with a digest security policy; every operation
 * reuses these two fields. Each operation fills a generated parameters object, wraps it in a
 * JAXBElement through ObjectFactory, and passes it to helper.call together with its own SOAP
 * action URI. Operations that return data cast the reply to JAXBElement and read one property of
 * the unwrapped response. A service fault of type WorkflowWebServiceException reaches the caller
 * as WorkflowWebServiceExceptionHolder, and any other failure as RuntimeException.
 */
package com.ralnoro.workflow.framework.ws.client.proxy;

import com.ralnoro.svcs.commons.webservice.client.ProxyHelperException;
import com.ralnoro.svcs.commons.webservice.client.ProxyHelperNew;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.commons.webservice.client.ServiceRegistryClient;
import com.ralnoro.workflow.framework.ws.client.AbortParameters;
import com.ralnoro.workflow.framework.ws.client.AddCommentParameters;
import com.ralnoro.workflow.framework.ws.client.AddCommentResponse;
import com.ralnoro.workflow.framework.ws.client.AddParticipantsParameters;
import com.ralnoro.workflow.framework.ws.client.AddReplyParameters;
import com.ralnoro.workflow.framework.ws.client.AddReplyResponse;
import com.ralnoro.workflow.framework.ws.client.ClaimParameters;
import com.ralnoro.workflow.framework.ws.client.CreateDataObjectsParameters;
import com.ralnoro.workflow.framework.ws.client.DelegateParameters;
import com.ralnoro.workflow.framework.ws.client.DeleteParameters;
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
import com.ralnoro.workflow.framework.ws.client.PerformByIdParameters;
import com.ralnoro.workflow.framework.ws.client.PerformParameters;
import com.ralnoro.workflow.framework.ws.client.ReleaseParameters;
import com.ralnoro.workflow.framework.ws.client.RemoveParticipantsParameters;
import com.ralnoro.workflow.framework.ws.client.RetireCommentParameters;
import com.ralnoro.workflow.framework.ws.client.SetAttributesParameters;
import com.ralnoro.workflow.framework.ws.client.SetDataObjectsListParameters;
import com.ralnoro.workflow.framework.ws.client.SetDataObjectsParameters;
import com.ralnoro.workflow.framework.ws.client.SetParticipantsParameters;
import com.ralnoro.workflow.framework.ws.client.StartParameters;
import com.ralnoro.workflow.framework.ws.client.StopParameters;
import com.ralnoro.workflow.framework.ws.client.TransferParameters;
import com.ralnoro.workflow.framework.ws.client.WorkflowTaskServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;

/**
 * Implements the service interface, so this remote proxy can be used wherever the interface is
 * expected. Because it is Serializable with a fixed version number, the non-transient fields url,
 * helper and stsClient all belong to its serialized form.
 */
public class WorkflowTaskServiceInterfaceProxy implements Serializable, WorkflowTaskServiceInterface {	
		
	private static final long serialVersionUID = 1L;

	/**
	 * Endpoint address, set once in the constructor from the registry entry
	 * "WorkflowTaskServiceSOAP". Every operation posts to this same address, and nothing else in
	 * the class reassigns it.
	 */
	private String url;

    /**
     * Shared transport helper, created in the constructor and never replaced. It holds the
     * security policy and, after setStsClient, the token service client, so its setup applies to
     * every operation of this instance.
     */
    private ProxyHelperNew helper;

    /**
     * Keeps the token service client most recently passed to setStsClient; the helper is given the
     * same reference.
     */
    private SecurityTokenServiceClient stsClient;

	/**
	 * Performs the registry lookup synchronously while the object is built. The URL is resolved
	 * only here, so an instance never sees a registry entry that changes after it was created.
	 */
	public WorkflowTaskServiceInterfaceProxy(String serviceRegistryURL) {
   		ServiceRegistryClient srClient = new ServiceRegistryClient(serviceRegistryURL);
        // Runs before getServiceURL so that the URL is read from services the registry client has
        // already fetched.
        srClient.obtainServices();
        // The key must match the name the service is registered under. Whatever getServiceURL
        // returns is stored as it is, with no check here for null or empty.
        url = srClient.getServiceURL("WorkflowTaskServiceSOAP");
        helper = new ProxyHelperNew();
        // The policy is named by a classpath-style resource path. It is set on the helper once and
        // applies to every request sent through it.
        helper.setSecurityPolicy("com/ralnoro/svcs/commons/webservice/client/security/securityPolicyDigestClient.xml");		
	}

	/**
	 * Replaces the token client on the shared helper, so every call made after this one goes
	 * through the new client. Calls made earlier are not affected.
	 */
	public void setStsClient(SecurityTokenServiceClient stsClient) {
		// The helper is updated before the field, so the field always matches what was last handed
		// to the helper.
		helper.setSecurityTokenServiceClient(stsClient);
		this.stsClient = stsClient;
	}

  	/**
  	 * Sends the task data for the given process as a single start request. Nothing is returned, so
  	 * success is signalled only by the lack of an exception.
  	 */
  	public void start(java.lang.String processId, java.util.List<com.ralnoro.workflow.framework.ws.client.TaskData> taskData)
   		throws WorkflowWebServiceExceptionHolder {

       	// Each action URI is the service namespace, then the interface name, then the operation
       	// name. Methods differ only in the final segment, which has to match the operation being
       	// called.
       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/start";

       	// processId and taskData are set without any null check here, so whatever the caller
       	// supplies goes straight to marshalling.
       	StartParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createStartParameters();
       	arg.setProcessId(processId);
       	arg.setTaskData(taskData);
       	// createStart wraps the parameters in this operation's root element. The element wrapper,
       	// not the parameters type, gives the payload its name.
       	JAXBElement<StartParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createStart(arg);

       	try {
			// The reply is ignored for this void operation. The last two arguments give the
			// marshaller name and the package that holds the generated binding classes used to
			// convert the JAXBElement.
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			// Only a fault of type WorkflowWebServiceException counts as a service error. A fault
			// of any other type, or a null fault, fails this instanceof test and goes to the else
			// branch.
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				// The instanceof test just above guards this cast, so it cannot throw.
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	// The holder is the exception type named in the method's throws clause. It carries
		    	// the service fault object so the caller can inspect it.
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				// Any other fault becomes an unchecked exception whose message contains the
				// fault's string form; a null fault gives the text "Unknown Exception thrown:
				// null".
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		// Catches runtime errors raised inside the try, for example from helper.call, and
       		// rethrows a new RuntimeException holding only the message text. An exception thrown
       		// from the ProxyHelperException handler above never lands here, because a catch clause
       		// does not handle exceptions thrown by a sibling catch of the same try.
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Follows the same request pattern as start but sends only the process id, with no task data.
  	 */
  	public void stop(java.lang.String processId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/stop";

       	StopParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createStopParameters();
       	arg.setProcessId(processId);
       	// createStop picks the stop root element. Pairing StopParameters with the wrapper of
       	// another operation would send this payload under the wrong element name.
       	JAXBElement<StopParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createStop(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				// As in start, this exception comes from the handler itself, so the
				// RuntimeException clause below does not catch it again.
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends a single-field abort request keyed by process id; apart from its action and parameter
  	 * types it is built the same way as stop.
  	 */
  	public void abort(java.lang.String processId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/abort";

       	AbortParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAbortParameters();
       	arg.setProcessId(processId);
       	// The abort element wraps AbortParameters. The action string above and this wrapper must
       	// name the same operation.
       	JAXBElement<AbortParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAbort(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends a delete request for the process identified by processId; like stop and abort, it
  	 * returns only by completing or by throwing.
  	 */
  	public void delete(java.lang.String processId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/delete";

       	DeleteParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createDeleteParameters();
       	arg.setProcessId(processId);
       	// createDelete supplies the delete root element for the payload that helper.call marshals.
       	JAXBElement<DeleteParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createDelete(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Requests one task by id and returns the Task object found in the service's reply. This is
  	 * the first operation here that reads the reply, not just sends a request.
  	 */
  	public com.ralnoro.workflow.framework.ws.client.Task getDetails(java.lang.String taskId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getDetails";

       	GetDetailsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetDetailsParameters();
       	arg.setTaskId(taskId);
       	JAXBElement<GetDetailsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetDetails(arg);

       	// retDoc starts as null so that it is definitely assigned before the try. Its value is
       	// read only inside the try.
       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		// The reply has to be a JAXBElement. A reply of another type throws ClassCastException
	   		// here. A null reply passes the cast, but then getValue throws NullPointerException.
	   		// The RuntimeException handler below wraps both cases.
	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		// The element's value has to be a GetDetailsResponse; any other payload type fails
	   		// this cast and ends in the RuntimeException handler.
	   		GetDetailsResponse retType = (GetDetailsResponse) retDocType.getValue();

	       	// Returning from inside the try means the catch clauses also cover the unwrapping
	       	// steps. Whatever getTask yields, null included, goes straight to the caller.
	       	return retType.getTask();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Works like getDetails but asks for the task's info view and returns a TaskInfo instead of a
  	 * Task.
  	 */
  	public com.ralnoro.workflow.framework.ws.client.TaskInfo getInfo(java.lang.String taskId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getInfo";

       	GetInfoParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetInfoParameters();
       	arg.setTaskId(taskId);
       	JAXBElement<GetInfoParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetInfo(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		// Each query method casts to its own response type. Here a reply holding a
	   		// GetDetailsResponse, for example, would throw ClassCastException, which the caller
	   		// receives as a RuntimeException.
	   		GetInfoResponse retType = (GetInfoResponse) retDocType.getValue();

	       	return retType.getTaskInfo();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Asks the service whether the given workflow role is assigned for the task. Both arguments go
  	 * into one request, and the answer comes back as a boolean.
  	 */
  	public boolean isRoleAssigned(java.lang.String taskId, com.ralnoro.workflow.framework.ws.client.WorkflowRole workflowRole)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/isRoleAssigned";

       	IsRoleAssignedParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createIsRoleAssignedParameters();
       	arg.setTaskId(taskId);
       	// The role object is sent as supplied; no check here that it belongs to the task.
       	arg.setWorkflowRole(workflowRole);
       	JAXBElement<IsRoleAssignedParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createIsRoleAssigned(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		IsRoleAssignedResponse retType = (IsRoleAssignedResponse) retDocType.getValue();

	       	// The generated getter isIsAssigned is used as it stands, and its result becomes this
	       	// method's boolean return.
	       	return retType.isIsAssigned();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Sends a request adding the listed participants to the task. Adding, replacing and removing
  	 * participants use three separate operations with their own parameter types.
  	 */
  	public void addParticipants(java.lang.String taskId, java.util.List<com.ralnoro.workflow.framework.ws.client.Participant> participant)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/addParticipants";

       	AddParticipantsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAddParticipantsParameters();
       	arg.setTaskId(taskId);
       	// The add and remove parameter types take the list through setParticipants, while
       	// SetParticipantsParameters uses setParticipant (singular). A copy-paste between these
       	// methods has to keep each setter name.
       	arg.setParticipants(participant);
       	JAXBElement<AddParticipantsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAddParticipants(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends the participant list under the setParticipants operation, unlike addParticipants,
  	 * which sends it under addParticipants. How the server applies the list is not decided on this
  	 * side.
  	 */
  	public void setParticipants(java.lang.String taskId, java.util.List<com.ralnoro.workflow.framework.ws.client.Participant> participant)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setParticipants";

       	SetParticipantsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetParticipantsParameters();
       	arg.setTaskId(taskId);
       	// Singular setter name on this parameters type, although the value is the whole list.
       	arg.setParticipant(participant);
       	JAXBElement<SetParticipantsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetParticipants(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends the listed participants for removal from the task, using the same two inputs as
  	 * addParticipants.
  	 */
  	public void removeParticipants(java.lang.String taskId, java.util.List<com.ralnoro.workflow.framework.ws.client.Participant> participant)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/removeParticipants";

       	RemoveParticipantsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createRemoveParticipantsParameters();
       	arg.setTaskId(taskId);
       	arg.setParticipants(participant);
       	// createRemoveParticipants selects the root element for this request.
       	JAXBElement<RemoveParticipantsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createRemoveParticipants(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Completes the task by sending its data together with a transition path. performById sends a
  	 * transition id instead; apart from that the two requests are built the same way.
  	 */
  	public void perform(java.lang.String taskId, java.util.List<com.ralnoro.workflow.framework.ws.client.TaskData> taskData, java.lang.String transitionPath)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/perform";

       	PerformParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createPerformParameters();
       	arg.setTaskId(taskId);
       	arg.setTaskData(taskData);
       	// The transition is given by path here. The string is passed through without validation,
       	// so the service decides whether it matches a transition.
       	arg.setTransitionPath(transitionPath);
       	JAXBElement<PerformParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createPerform(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}   
  	/**
  	 * Same as perform except that the transition is identified by transitionId, which is set on
  	 * PerformByIdParameters in place of a path.
  	 */
  	public void performById(java.lang.String taskId, java.util.List<com.ralnoro.workflow.framework.ws.client.TaskData> taskData, java.lang.String transitionId)
     	throws WorkflowWebServiceExceptionHolder {

     	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/performById";
     	PerformByIdParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createPerformByIdParameters();
     	arg.setTaskId(taskId);
     	arg.setTaskData(taskData);
     	arg.setTransitionId(transitionId);
     	// createPerformById gives the payload its own root element, so the service can tell this
     	// request apart from a path-based perform.
     	JAXBElement<PerformByIdParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createPerformById(arg);
     	try {
    	// The reply is not read; on success the method simply returns at the end.
    	helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
      	} catch (ProxyHelperException phe) {
    	// Fault handling matches the other operations: only WorkflowWebServiceException becomes
    	// the checked holder, and any other fault becomes a RuntimeException.
    	if (phe.getFault() instanceof WorkflowWebServiceException) {
       		WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
       		WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
    		e .setWorkflowWebServiceException(ex);       
    		throw e;
    	} else {
    		throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
    	}
      	} catch (RuntimeException e) {
        	throw new RuntimeException(e.getMessage());
      	}
     	return;
  }
  	/**
  	 * Sends task data for one task without performing a transition. The same TaskData list type is
  	 * used by start and perform.
  	 */
  	public void setDataObjects(java.lang.String taskId, java.util.List<com.ralnoro.workflow.framework.ws.client.TaskData> taskData)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setDataObjects";

       	SetDataObjectsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetDataObjectsParameters();
       	arg.setTaskId(taskId);
       	arg.setTaskData(taskData);
       	// The setDataObjects element wraps parameters that carry both the task id and the data
       	// list.
       	JAXBElement<SetDataObjectsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetDataObjects(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends a list of data objects without any task id, so the request is not tied to a particular
  	 * task on this side.
  	 */
  	public void setDataObjectsList(java.util.List<com.ralnoro.workflow.framework.ws.client.DataObject> dataObject) throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setDataObjectsList";

       	SetDataObjectsListParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetDataObjectsListParameters();
       	// SetDataObjectsListParameters takes the list through setDataObject (singular), while
       	// CreateDataObjectsParameters uses setDataObjects (plural).
       	arg.setDataObject(dataObject);
       	JAXBElement<SetDataObjectsListParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetDataObjectsList(arg);
        try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
       	return;
   	}
  	/**
  	 * Sends new data objects to be created. It uses the same input type as setDataObjectsList but
  	 * its own parameters type, element and action.
  	 */
  	public void createDataObjects(java.util.List<com.ralnoro.workflow.framework.ws.client.DataObject> dataObject)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/createDataObjects";

       	CreateDataObjectsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createCreateDataObjectsParameters();
       	arg.setDataObjects(dataObject);
       	// The create element wraps the parameters; the reply is discarded, so this method returns
       	// no ids or other information about what the service created.
       	JAXBElement<CreateDataObjectsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createCreateDataObjects(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends attributes for the object identified by objectId under the task-attribute operation.
  	 * setDataObjectAttributes and setTransitionAttributes take the same parameters type and the
  	 * same inputs.
  	 */
  	public void setTaskAttributes(java.lang.String objectId, java.util.List<com.ralnoro.workflow.framework.ws.client.Attribute> attribute)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setTaskAttributes";

       	// The three attribute setters all build SetAttributesParameters. They differ only in the
       	// action URI and in which ObjectFactory wrapper they call, so those two must change
       	// together.
       	SetAttributesParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetAttributesParameters();
       	arg.setObjectId(objectId);
       	arg.setAttributes(attribute);
       	// createSetTaskAttributes picks the task-attribute root element. Using the wrapper from
       	// one of the other two attribute methods would label this same payload as a different
       	// operation.
       	JAXBElement<SetAttributesParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetTaskAttributes(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Identical in shape to setTaskAttributes. Here objectId is meant to name a data object, and
  	 * the request goes under the data-object attribute operation.
  	 */
  	public void setDataObjectAttributes(java.lang.String objectId, java.util.List<com.ralnoro.workflow.framework.ws.client.Attribute> attribute)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setDataObjectAttributes";

       	SetAttributesParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetAttributesParameters();
       	arg.setObjectId(objectId);
       	arg.setAttributes(attribute);
       	// Same parameters type as above, wrapped in the setDataObjectAttributes element.
       	JAXBElement<SetAttributesParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetDataObjectAttributes(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends attributes for the object named by objectId under the transition-attribute operation,
  	 * built from the same parameters type as the other two attribute setters.
  	 */
  	public void setTransitionAttributes(java.lang.String objectId, java.util.List<com.ralnoro.workflow.framework.ws.client.Attribute> attribute)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/setTransitionAttributes";

       	SetAttributesParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetAttributesParameters();
       	arg.setObjectId(objectId);
       	arg.setAttributes(attribute);
       	// The transition wrapper and the action above must stay paired so that the element name
       	// and the SOAP action name the same operation.
       	JAXBElement<SetAttributesParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createSetTransitionAttributes(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends a claim request for the task identified by taskId. It carries no participant, so the
  	 * request does not say on whose behalf the task is claimed.
  	 */
  	public void claim(java.lang.String taskId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/claim";

       	ClaimParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createClaimParameters();
       	arg.setTaskId(taskId);
       	// createClaim wraps the single-field parameters in the claim element.
       	JAXBElement<ClaimParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createClaim(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Counterpart of claim with the same single input; it sends a release request for the task.
  	 */
  	public void release(java.lang.String taskId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/release";

       	ReleaseParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createReleaseParameters();
       	arg.setTaskId(taskId);
       	// The release element differs from claim's only by name; the parameters carry the task id
       	// alone.
       	JAXBElement<ReleaseParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createRelease(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends the task, the target participant and a DelegationAction value in one request. transfer
  	 * has the same shape but takes a TransferAction.
  	 */
  	public void delegate(java.lang.String taskId, com.ralnoro.workflow.framework.ws.client.Participant participant, com.ralnoro.workflow.framework.ws.client.DelegationAction delegationAction)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/delegate";

       	DelegateParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createDelegateParameters();
       	arg.setTaskId(taskId);
       	arg.setParticipant(participant);
       	// The delegation action is passed through without a null check, as are the other two
       	// fields.
       	arg.setDelegationAction(delegationAction);
       	JAXBElement<DelegateParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createDelegate(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Like delegate, but the third argument is a TransferAction and the request goes under the
  	 * transfer operation.
  	 */
  	public void transfer(java.lang.String taskId, com.ralnoro.workflow.framework.ws.client.Participant participant, com.ralnoro.workflow.framework.ws.client.TransferAction transferAction)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/transfer";

       	TransferParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createTransferParameters();
       	arg.setTaskId(taskId);
       	arg.setParticipant(participant);
       	// TransferParameters has its own action setter, so a DelegationAction value cannot be sent
       	// through this method.
       	arg.setTransferAction(transferAction);
       	JAXBElement<TransferParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createTransfer(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Sends one participant to be nominated for the task. Unlike delegate and transfer, there is
  	 * no action argument.
  	 */
  	public void nominate(java.lang.String taskId, com.ralnoro.workflow.framework.ws.client.Participant participant)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/nominate";

       	NominateParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createNominateParameters();
       	arg.setTaskId(taskId);
       	arg.setParticipant(participant);
       	// createNominate gives the payload the nominate root element.
       	JAXBElement<NominateParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createNominate(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Adds a comment with subject, text and attachments to a task, and returns the id that the
  	 * service reports in its reply.
  	 */
  	public long addComment(java.lang.String taskId, java.lang.String subject, java.lang.String text, java.util.List<com.ralnoro.workflow.framework.ws.client.AttachmentBase> attachmentBase)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/addComment";

       	AddCommentParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAddCommentParameters();
       	arg.setTaskId(taskId);
       	arg.setSubject(subject);
       	arg.setText(text);
		// Attachments are passed as a list of AttachmentBase. An empty list and a null list both
		// go to marshalling as they are.
		arg.setAttachmentBase(attachmentBase);
       	JAXBElement<AddCommentParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAddComment(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		// As in the other query methods, an unexpected reply type or a null reply ends in the
	   		// RuntimeException handler, never in a silent default id.
	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		AddCommentResponse retType = (AddCommentResponse) retDocType.getValue();

	   		// The reply getter must return a value that fits a long for this return to
	   		// compile.
	       	return retType.getCommentId();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Adds a reply to the comment identified by commentId. It takes the same subject, text and
  	 * attachments as addComment and returns the commentId value from its reply.
  	 */
  	public long addReply(long commentId, java.lang.String subject, java.lang.String text, java.util.List<com.ralnoro.workflow.framework.ws.client.AttachmentBase> attachmentBase)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/addReply";

       	AddReplyParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAddReplyParameters();
       	// Here the target is a comment id, not a task id, so replies are attached to comments.
       	arg.setCommentId(commentId);
       	arg.setSubject(subject);
       	arg.setText(text);
		arg.setAttachmentBase(attachmentBase);
       	JAXBElement<AddReplyParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createAddReply(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		AddReplyResponse retType = (AddReplyResponse) retDocType.getValue();

	       	// The value returned is whatever AddReplyResponse holds in its commentId property,
	       	// read with the same getter name that addComment uses.
	       	return retType.getCommentId();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Sends the comment id to the retireComment operation. Nothing is returned, and any failure
  	 * surfaces as an exception.
  	 */
  	public void retireComment(long commentId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/retireComment";

       	RetireCommentParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createRetireCommentParameters();
       	arg.setCommentId(commentId);
       	// Wraps the one-field parameters in the retireComment element.
       	JAXBElement<RetireCommentParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createRetireComment(arg);

       	try {
			helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}



       	return;
   	}
  	/**
  	 * Returns the list of comments the service reports for the task, taken straight from the
  	 * response's getComment property.
  	 */
  	public java.util.List<com.ralnoro.workflow.framework.ws.client.Comment> getComments(java.lang.String taskId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getComments";

       	GetCommentsParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetCommentsParameters();
       	arg.setTaskId(taskId);
       	JAXBElement<GetCommentsParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetComments(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		GetCommentsResponse retType = (GetCommentsResponse) retDocType.getValue();

	       	// The list comes back from the response object without any further processing or
	       	// filtering on this side.
	       	return retType.getComment();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Fetches a single comment by its numeric id. It is the single-item counterpart of
  	 * getComments, which is keyed by task id.
  	 */
  	public com.ralnoro.workflow.framework.ws.client.Comment getComment(long commentId)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/getComment";

       	GetCommentParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetCommentParameters();
       	arg.setCommentId(commentId);
       	JAXBElement<GetCommentParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createGetComment(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		GetCommentResponse retType = (GetCommentResponse) retDocType.getValue();

	       	// Returns the one Comment carried in GetCommentResponse; the getter has the same name
	       	// as the list getter in getComments but a different type.
	       	return retType.getComment();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
  	/**
  	 * Asks whether a given participant is assigned to the task; built like isRoleAssigned but with
  	 * a Participant instead of a WorkflowRole.
  	 */
  	public boolean isParticipantAssigned(java.lang.String taskId, com.ralnoro.workflow.framework.ws.client.Participant participant)
   		throws WorkflowWebServiceExceptionHolder {

       	String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowTaskServiceInterface/isParticipantAssigned";

       	IsParticipantAssignedParameters arg = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createIsParticipantAssignedParameters();
       	arg.setTaskId(taskId);
       	// The participant object is sent as supplied; any matching against the task happens on the
       	// service side.
       	arg.setParticipant(participant);
       	JAXBElement<IsParticipantAssignedParameters> argDoc = new com.ralnoro.workflow.framework.ws.client.ObjectFactory().createIsParticipantAssigned(arg);

       	Object retDoc = null;
    	try {
			retDoc = helper.call(url, action, argDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");

	   		javax.xml.bind.JAXBElement<?> retDocType = (javax.xml.bind.JAXBElement<?>) retDoc;
	   		IsParticipantAssignedResponse retType = (IsParticipantAssignedResponse) retDocType.getValue();

	       	// The boolean comes from the generated isIsAssigned getter of the participant
	       	// response, used as it stands.
	       	return retType.isIsAssigned();
   		} catch (ProxyHelperException phe) {
			if (phe.getFault() instanceof WorkflowWebServiceException) {
				WorkflowWebServiceException ex = (WorkflowWebServiceException) phe.getFault();
		    	WorkflowWebServiceExceptionHolder e = new WorkflowWebServiceExceptionHolder();
			   	e .setWorkflowWebServiceException(ex);       
			   	throw e;
			} else {
				throw new RuntimeException("Unknown Exception thrown: " + phe.getFault());
			}
   		} catch (RuntimeException e) {
       		throw new RuntimeException(e.getMessage());
   		}
   	}
 }
