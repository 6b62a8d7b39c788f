/*
 * Client proxy that turns each workflow definition operation into a SOAP call. Every method fills
 * a generated parameter object, wraps it as a JAXB request element, sends it through the shared
 * helper to the endpoint URL resolved at construction, and returns one field of the typed
 * response. The constructor must run first because it sets both url and helper, and setStsClient,
 * when called, gives a token client to that same helper. A fault of type
 * WorkflowWebServiceException comes back as the checked WorkflowWebServiceExceptionHolder, and
 * every other failure comes back as an unchecked RuntimeException.
 */
package com.ralnoro.workflow.framework.ws.client.proxy;

import com.ralnoro.svcs.commons.webservice.client.ProxyHelperException;
import com.ralnoro.svcs.commons.webservice.client.ProxyHelperNew;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.commons.webservice.client.ServiceRegistryClient;
import com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.ws.client.TaskData;
import com.ralnoro.workflow.framework.ws.client.WorkflowDefinitionServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import javax.xml.bind.JAXBElement;

public class WorkflowDefinitionServiceInterfaceProxy implements java.io.Serializable, WorkflowDefinitionServiceInterface
{
    private static final long serialVersionUID = 1L;
    /**
     * Endpoint for every call, set once in the constructor from the registry lookup and never
     * reassigned afterwards.
     */
    private String url;
    /**
     * Shared transport used by every operation; it holds the security policy set in the
     * constructor and the token client passed through setStsClient.
     */
    private ProxyHelperNew helper;
    /**
     * Only setStsClient assigns this; the helper receives the same client object.
     */
    private SecurityTokenServiceClient stsClient;
       
    /**
     * obtainServices is called on the registry client before getServiceURL, so the lookup follows
     * the service retrieval, and the resulting URL stays fixed for the life of this proxy.
     */
    public WorkflowDefinitionServiceInterfaceProxy(final String serviceRegistryURL)
    {
        ServiceRegistryClient serviceRegistry = new ServiceRegistryClient(serviceRegistryURL);
        serviceRegistry.obtainServices();
        // All definition operations below are sent to the endpoint registered under this service
        // name.
        url = serviceRegistry.getServiceURL( "WorkflowTaskServiceSOAP" );
               
        helper = new ProxyHelperNew();
        // The security policy is named by a classpath resource path and set only here, so every
        // later call goes through a helper configured with it.
        helper.setSecurityPolicy("com/ralnoro/svcs/commons/webservice/client/security/securityPolicyDigestClient.xml");       
    }

    /**
     * Passes the token client to helper and also keeps a reference; because the helper is shared,
     * the setting applies to every operation of this proxy.
     */
    public void setStsClient(SecurityTokenServiceClient stsClient)
    {
        helper.setSecurityTokenServiceClient(stsClient);
        this.stsClient=stsClient;
    }

    /**
     * Sends queryOptions as the only request parameter and returns the response's list of
     * ProcessDefinitionInfo; a null queryOptions is passed into the parameter object as it is.
     */
    public java.util.List<ProcessDefinitionInfo> getWorkflowDefinitions(com.ralnoro.workflow.framework.ws.client.QueryOptions queryOptions) throws WorkflowWebServiceExceptionHolder
    {
        // The SOAP action is the schema namespace followed by the port type and the operation
        // name; each method builds its own string to this pattern.
        String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/getWorkflowDefinitions";
        JAXBElement<?> requestDoc;
       
        // Separate ObjectFactory instances create the parameter bean here and, on the next line
        // but one, the root request element that wraps it for marshalling.
        com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionsParameters param = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createGetWorkflowDefinitionsParameters();
        param.setQueryOptions( queryOptions);
        requestDoc = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createGetWorkflowDefinitions( param);

        try
        {
            // The last two arguments name the marshaller and this generated package; the cast
            // below expects the response in these same generated types.
            Object responseDoc = helper.call(url, action, requestDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
            JAXBElement<?> responseElement= (JAXBElement<?>) responseDoc;
            // The reply is cast to JAXBElement and then its value to this operation's response
            // type; a mismatch throws ClassCastException, which the RuntimeException handler below
            // rewraps.
            com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionsResponse response = (com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionsResponse)(responseElement.getValue());
            return response.getProcessDefinitionInfo();
        }
        catch(ProxyHelperException phe)
        {
            // Only a fault of the declared WorkflowWebServiceException type becomes the checked
            // holder; any other fault, null included since instanceof is then false, ends in a
            // RuntimeException whose message contains the fault's string form.
            if (phe.getFault() instanceof com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)
            {
                com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException fault = (com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)phe.getFault();
                // The holder is built with the no-argument constructor and the fault set
                // afterwards, so it carries the server's code, message and debug info but has no
                // Java cause or message of its own.
                WorkflowWebServiceExceptionHolder e= new WorkflowWebServiceExceptionHolder();
                e.setWorkflowWebServiceException(fault);
                throw e;
            }
            throw new RuntimeException("Unknown Exception thrown: "+phe.getFault());

        }catch(RuntimeException e)
        {
            // This handler catches only runtime exceptions raised in the try block, not the one
            // thrown from the handler above; it rethrows a new RuntimeException with just the
            // message, so the original type, cause and stack trace are not kept.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Fetches the single definition for a task id, with the same call and fault handling as
     * getWorkflowDefinitions; the parameter and response types use the getWorkflowDefinition
     * names, while the action string ends in getWorkflowDefinitionByTaskId.
     */
    public com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo getWorkflowDefinitionByTaskId(java.lang.String taskId) throws WorkflowWebServiceExceptionHolder
    {
        String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/getWorkflowDefinitionByTaskId";
        JAXBElement<?> requestDoc;
       
        com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionParameters param = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createGetWorkflowDefinitionParameters();
        param.setTaskId( taskId);
        requestDoc = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createGetWorkflowDefinition( param);

        try
        {
            Object responseDoc = helper.call(url, action, requestDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
            JAXBElement<?> responseElement= (JAXBElement<?>) responseDoc;
            com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionResponse response = (com.ralnoro.workflow.framework.ws.client.GetWorkflowDefinitionResponse)(responseElement.getValue());
            // Only the ProcessDefinitionInfo is read from the response and returned to the caller.
            return response.getProcessDefinitionInfo();
        }
        catch(ProxyHelperException phe)
        {
            if (phe.getFault() instanceof com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)
            {
                com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException fault = (com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)phe.getFault();
                WorkflowWebServiceExceptionHolder e= new WorkflowWebServiceExceptionHolder();
                e.setWorkflowWebServiceException(fault);
                throw e;
            }
            throw new RuntimeException("Unknown Exception thrown: "+phe.getFault());

        }catch(RuntimeException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Creates a workflow instance from a definition name and an instance title, and returns the
     * process id from the response.
     */
    public java.lang.String createWorkflow(java.lang.String workflowDefName, java.lang.String instanceTitle) throws WorkflowWebServiceExceptionHolder
    {
        String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/createWorkflow";
        JAXBElement<?> requestDoc;
       
        com.ralnoro.workflow.framework.ws.client.CreateWorkflowParameters param = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createCreateWorkflowParameters();
        param.setWorkflowDefName( workflowDefName);
        param.setInstanceTitle( instanceTitle);
        requestDoc = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createCreateWorkflow( param);

        try
        {
            Object responseDoc = helper.call(url, action, requestDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
            JAXBElement<?> responseElement= (JAXBElement<?>) responseDoc;
            com.ralnoro.workflow.framework.ws.client.CreateWorkflowResponse response = (com.ralnoro.workflow.framework.ws.client.CreateWorkflowResponse)(responseElement.getValue());
            // Only getProcessId is read from the response; the caller gets that string.
            return response.getProcessId();
        }
        catch(ProxyHelperException phe)
        {
            if (phe.getFault() instanceof com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)
            {
                com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException fault = (com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)phe.getFault();
                WorkflowWebServiceExceptionHolder e= new WorkflowWebServiceExceptionHolder();
                e.setWorkflowWebServiceException(fault);
                throw e;
            }
            throw new RuntimeException("Unknown Exception thrown: "+phe.getFault());

        }catch(RuntimeException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Same flow as createWorkflow, except the definition is named by its id, and the request and
     * response use the ById types and action.
     */
    public java.lang.String createWorkflowById(java.lang.String workflowDefId, java.lang.String instanceTitle) throws WorkflowWebServiceExceptionHolder
    {
        String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/createWorkflowById";
        JAXBElement<?> requestDoc;
       
        com.ralnoro.workflow.framework.ws.client.CreateWorkflowByIdParameters param = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createCreateWorkflowByIdParameters();
        param.setWorkflowDefId( workflowDefId);
        param.setInstanceTitle( instanceTitle);
        requestDoc = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createCreateWorkflowById( param);

        try
        {
            Object responseDoc = helper.call(url, action, requestDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
            JAXBElement<?> responseElement= (JAXBElement<?>) responseDoc;
            com.ralnoro.workflow.framework.ws.client.CreateWorkflowByIdResponse response = (com.ralnoro.workflow.framework.ws.client.CreateWorkflowByIdResponse)(responseElement.getValue());
            return response.getProcessId();
        }
        catch(ProxyHelperException phe)
        {
            if (phe.getFault() instanceof com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)
            {
                com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException fault = (com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)phe.getFault();
                WorkflowWebServiceExceptionHolder e= new WorkflowWebServiceExceptionHolder();
                e.setWorkflowWebServiceException(fault);
                throw e;
            }
            throw new RuntimeException("Unknown Exception thrown: "+phe.getFault());

        }catch(RuntimeException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Like createWorkflow, but taskData is also set on the parameter object, so the list as it
     * stands when marshalled is what gets sent; the process id is returned.
     */
    public java.lang.String startWorkflow(java.lang.String workflowDefName, java.util.List<TaskData> taskData, java.lang.String instanceTitle) throws WorkflowWebServiceExceptionHolder
    {
        String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/startWorkflow";
        JAXBElement<?> requestDoc;
       
        com.ralnoro.workflow.framework.ws.client.StartWorkflowParameters param = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createStartWorkflowParameters();
        param.setWorkflowDefName( workflowDefName);
        // The list is passed to the parameter object directly, so changes made to it before the
        // helper call would appear in the request.
        param.setTaskData( taskData);
        param.setInstanceTitle( instanceTitle);
        requestDoc = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createStartWorkflow( param);

        try
        {
            Object responseDoc = helper.call(url, action, requestDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
            JAXBElement<?> responseElement= (JAXBElement<?>) responseDoc;
            com.ralnoro.workflow.framework.ws.client.StartWorkflowResponse response = (com.ralnoro.workflow.framework.ws.client.StartWorkflowResponse)(responseElement.getValue());
            return response.getProcessId();
        }
        catch(ProxyHelperException phe)
        {
            if (phe.getFault() instanceof com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)
            {
                com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException fault = (com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)phe.getFault();
                WorkflowWebServiceExceptionHolder e= new WorkflowWebServiceExceptionHolder();
                e.setWorkflowWebServiceException(fault);
                throw e;
            }
            throw new RuntimeException("Unknown Exception thrown: "+phe.getFault());

        }catch(RuntimeException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The by-id form of startWorkflow: it sends the definition id, taskData and title, and returns
     * the process id from StartWorkflowByIdResponse.
     */
    public java.lang.String startWorkflowById(java.lang.String workflowDefId, java.util.List<TaskData> taskData, java.lang.String instanceTitle) throws WorkflowWebServiceExceptionHolder
    {
        String action = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0/WorkflowDefinitionServiceInterface/startWorkflowById";
        JAXBElement<?> requestDoc;
       
        com.ralnoro.workflow.framework.ws.client.StartWorkflowByIdParameters param = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createStartWorkflowByIdParameters();
        param.setWorkflowDefId( workflowDefId);
        param.setTaskData( taskData);
        param.setInstanceTitle( instanceTitle);
        requestDoc = (new com.ralnoro.workflow.framework.ws.client.ObjectFactory()).createStartWorkflowById( param);

        try
        {
            Object responseDoc = helper.call(url, action, requestDoc, "jaxbMarshaller", "com.ralnoro.workflow.framework.ws.client");
            JAXBElement<?> responseElement= (JAXBElement<?>) responseDoc;
            com.ralnoro.workflow.framework.ws.client.StartWorkflowByIdResponse response = (com.ralnoro.workflow.framework.ws.client.StartWorkflowByIdResponse)(responseElement.getValue());
            return response.getProcessId();
        }
        catch(ProxyHelperException phe)
        {
            if (phe.getFault() instanceof com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)
            {
                com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException fault = (com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException)phe.getFault();
                WorkflowWebServiceExceptionHolder e= new WorkflowWebServiceExceptionHolder();
                e.setWorkflowWebServiceException(fault);
                throw e;
            }
            // Reached when the fault is not a WorkflowWebServiceException; the caller then gets an
            // unchecked exception instead of the declared holder.
            throw new RuntimeException("Unknown Exception thrown: "+phe.getFault());

        }catch(RuntimeException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

}
