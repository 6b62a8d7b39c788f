package com.ralnoro.workflow.studio.server;

import com.ralnoro.svcs.authorization.acl.client.AclService;
import com.ralnoro.svcs.authorization.client.PrivilegeService;
import com.ralnoro.svcs.authorization.client.RoleService;
import com.ralnoro.svcs.content.streaming.client.ByteStreamService;
import com.ralnoro.svcs.content.streaming.client.RemoteStreamService;
import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.svcs.content.versioning.client.VersioningService;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.swing.login.LogonIdentity;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.exceptions.LoginException;
import com.ralnoro.workflow.studio.exceptions.ObjectNotFoundException;
import com.ralnoro.workflow.studio.exceptions.ProcessCreateException;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;

/**
 * The token (XML protocol) or the user of a service logon shows the login state: the token is set
 * only after a successful authenticate, the user by setUserLoggedIn, and logOut clears both. The
 * service getters hand out the server's services of the service logon.
 */
public class ServerMediator {
	
	private String token;
	private String hostname;
	private String username;
	
	/** The server's services of the current logon, one bean per service interface. */
	private ApplicationContext applicationContext;
	/** The services the server lists, by name. */
	private Map<String, RegisteredService> serviceRegistry;
	/** The user of the current logon. */
	private LogonIdentity user;
	
	public boolean isLoggedIn() {
		if (token == null && user == null) { return false; }
		return true;
	}
	
	public String getUsername() {
		if (user != null) { return user.id; }
		return username;
	}

	/** @return the display name of the user of the service logon, or null */
	public String getName() {
		return user == null ? null : user.displayName;
	}

	/** @return the id of the user of the service logon, or null */
	public String getId() {
		return user == null ? null : user.id;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setServiceRegistry(Map<String, RegisteredService> serviceRegistry) {
		this.serviceRegistry = serviceRegistry;
	}

	public void setUserLoggedIn(LogonIdentity user) {
		this.user = user;
	}

	public WorkflowTemplateService getWorkflowTemplateService() {
		return applicationContext.getBean(WorkflowTemplateService.class);
	}

	public WorkflowAdminService getWorkflowAdminService() {
		return applicationContext.getBean(WorkflowAdminService.class);
	}

	public AclService getAclService() {
		return applicationContext.getBean(AclService.class);
	}

	public VersioningService getVersioningService() {
		return applicationContext.getBean(VersioningService.class);
	}

	/** @return the server's stream service, whose streams travel as byte arrays */
	public StreamService getStreamService() {
		return new RemoteStreamService(applicationContext.getBean(ByteStreamService.class));
	}

	public IdentityInformationService getIdentityInformationService() {
		return applicationContext.getBean(IdentityInformationService.class);
	}

	public PrivilegeService getPrivilegeService() {
		return applicationContext.getBean(PrivilegeService.class);
	}

	public RoleService getRoleService() {
		return applicationContext.getBean(RoleService.class);
	}

	public JobRetrievalServiceInterface getJobRetrievalService() {
		return applicationContext.getBean(JobRetrievalServiceInterface.class);
	}

	public DirectiveServiceInterface getDirectiveService() {
		return applicationContext.getBean(DirectiveServiceInterface.class);
	}

	/** @return the SOAP web services the server lists, by name */
	public Map<String, RegisteredService> getSOAPWebServices() {
		return getWebServices("SOAP");
	}

	/** @return the REST web services the server lists, by name */
	public Map<String, RegisteredService> getRESTWebServices() {
		return getWebServices("REST");
	}

	private Map<String, RegisteredService> getWebServices(String type) {
		Map<String, RegisteredService> services = new TreeMap<String, RegisteredService>();
		if (serviceRegistry != null) {
			for (Map.Entry<String, RegisteredService> e : serviceRegistry.entrySet()) {
				if (type.equals(e.getValue().getProperty("type"))) {
					services.put(e.getKey(), e.getValue());
				}
			}
		}
		return services;
	}
	
	/**
	 * Returns false only for the failed-login codes 410, 411 and 412. Any other non-200 code, or a
	 * reply without a token, throws. The username is stored only on success.
	 */
	public boolean authenticate(String hostname, String username, String password) throws MalformedURLException, IOException, Exception {
		
		//Setting the hostname param
		this.hostname = hostname;
		
		//Build the login xml string from the credentials
		String xml = createAuthenticationXML(username, password);
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject that is connected to a JDOM document
		Element root = (new XMLObject(response)).toElement();

		//Check the failure status code
		if (failed(root)) {
			
			//If not 200, lets get the code number to try and work out what went wrong
			String codeNbr = getCodeNbr(root);
			
			//If it is one of the three possible types for a failed login return false
			if (isFailedLogin(codeNbr)) { return false; }
			
			//If not fail with an Exception
			throw new Exception(getErrorInfo(root));
		}

		//Get the return values element
		Element returnValues = root.getChild("return_values");
		// A 200 reply must still carry return_values with a token in it, or the login counts as
		// broken.
		if (returnValues == null) throw new Exception("Did not receive well formed response. return_values was null");

		//Store the token
		token = returnValues.getChildTextTrim("authentication_token");
		if (token == null) throw new Exception("token was null");

		//Save the username
		this.username = username;

		//Return true as a sign of success
		return true;
	}
	
	/**
	 * Parses the string and passes it on to the Element overload.
	 */
	public void createProcess(String processXML, boolean useIds) throws MalformedURLException, IOException, ProcessCreateException, Exception {
		
		//Load the resulting string into an XMLObject that is connected to a JDOM document
		Element processElement = (new XMLObject(processXML)).toElement();
		
		createProcess(processElement, useIds);
	}
	
	/**
	 * Takes the document's root and passes it to the Element overload.
	 */
	public void createProcess(Document processXML, boolean useIds) throws MalformedURLException, IOException, ProcessCreateException, Exception {
		
		//Load the document into an XMLObject and take its root element
		Element processElement = (new XMLObject(processXML)).toElement();
		
		createProcess(processElement, useIds);	
	}
	
	/**
	 * The reply code 404 becomes ProcessCreateException, and 410 to 412 become LoginException.
	 */
	public void createProcess(Element processElement, boolean useIds) throws MalformedURLException, IOException, ProcessCreateException, Exception {
		
		//Create the master element
		Element request = createWorkflowRequest("process_command_create", token);
		
	      Element parameters = new Element("parameters");
	      // useIds chooses whether the server resolves object references by id or treats the
	      // content as definitions only.
	      if (useIds) {
	    	 Element refTypeEle = new Element("use_id_object_references");
	         parameters.addContent(refTypeEle);
	      } else {
	    	  parameters.addContent(new Element("definitions_only"));
	      }
	      parameters.addContent(processElement);
	      request.addContent(parameters);
				
		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject that is connected to a JDOM document
		Element root = (new XMLObject(response)).toElement();
	
		//Check the failure status code
		if (failed(root)) {

			//If not 200, lets get the code number to try and work out what went wrong
			if (getCodeNbr(root).equals("404")) throw new ProcessCreateException(getErrorInfo(root));
			
			if (isFailedLogin(getCodeNbr(root))) throw new LoginException(getErrorInfo(root));
			
			//If not fail with an Exception
			throw new Exception(getErrorInfo(root));
		}
	}

	/**
	 * Deletes by id. The codes 410 to 412 become LoginException and 420 becomes
	 * ObjectNotFoundException.
	 */
	public void deleteObject(String id, String type) throws MalformedURLException, IOException, LoginException, Exception {
		
		//Create the master element
		Element request = createWorkflowRequest("process_command_delete", token);
		
	      Element parameters = new Element("parameters");
	      Element refTypeEle = new Element("use_id_object_references");
	      parameters.addContent(refTypeEle);
	      
	      Element typeEle = new Element("type");
	      typeEle.addContent(type);
	      
	      Element refEle = new Element("object_reference", WorkflowNamespaces.SASWORKFLOW_COMMON);         
	      Element idEle = new Element("id", WorkflowNamespaces.SASWORKFLOW_COMMON);                
	      idEle.addContent(id);
	      refEle.addContent(idEle);

	      parameters.addContent(typeEle);
	      parameters.addContent(refEle);
	      request.addContent(parameters);

		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject that is connected to a JDOM document
		Element root = (new XMLObject(response)).toElement();
		
		//Check the failure status code
		if (failed(root)) {
		
			//If not 200, lets get the code number to try and work out what went wrong
			if (isFailedLogin(getCodeNbr(root))) throw new LoginException(getErrorInfo(root));
			
			if (getCodeNbr(root).equals("420")) throw new ObjectNotFoundException(getErrorInfo(root));
			
			//If not fail with an Exception
			throw new Exception(getErrorInfo(root));
		}
	}

	/**
	 * Deletes by label path instead of id, using definitions_only rather than id references.
	 */
	public void deleteObject(LabelPath labelPath, String type) throws MalformedURLException, IOException, LoginException, Exception {
		
		//Create the master element
		Element request = createWorkflowRequest("process_command_delete", token);
		
	      Element parameters = new Element("parameters");
	      
	      Element typeEle = new Element("type");
	      typeEle.addContent(type);
	      
	      parameters.addContent(new Element("definitions_only"));
	      Element refEle = new Element("object_reference", WorkflowNamespaces.SASWORKFLOW_COMMON);
	      
	      Element labelPathEle = labelPath.toElement();
	      
	      refEle.addContent(labelPathEle);

	      parameters.addContent(typeEle);
	      parameters.addContent(refEle);
	      request.addContent(parameters);

		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject that is connected to a JDOM document
		Element root = (new XMLObject(response)).toElement();
		
		//Check the failure status code
		if (failed(root)) {
		
			//If not 200, lets get the code number to try and work out what went wrong
			if (isFailedLogin(getCodeNbr(root))) throw new LoginException(getErrorInfo(root));
			
			if (getCodeNbr(root).equals("420")) throw new ObjectNotFoundException(getErrorInfo(root));
			
			//If not fail with an Exception
			throw new Exception(getErrorInfo(root));
		}
	}
	
	/**
	 * Sends the given object xml to the server in a process_object_set request.
	 * @param objectXML
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws Exception
	 */
	public void setObject(String objectXML) throws MalformedURLException, IOException, Exception {
		
		//Load the resulting string into an XMLObject that is connected to a JDOM document
		Element element = (new XMLObject(objectXML)).toElement();
		
		//Create the master element
		Element request = createWorkflowRequest("process_object_set", token);
		
	      Element parameters = new Element("parameters");
	      
	      /**
	       * Add the usable object here
	       */
	      parameters.addContent(element);
	      request.addContent(parameters);
				
		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject
		Element root = (new XMLObject(response)).toElement();
	
		//Check the failure status code
		if (failed(root)) {

			if (isFailedLogin(getCodeNbr(root))) throw new LoginException(getErrorInfo(root));
			
			throw new Exception(getErrorInfo(root));
		}
	}
	
	/**
	 * Fetches the whole process tree (depth -1) with operands, statuses and policies, but without
	 * the superprocess.
	 */
	public String getProcess(String id) throws Exception {
		
		//Build the xml request
		Element request = createWorkflowRequest("process_object_query", token);
		
		Element parameters = new Element("parameters");
		
        Element refTypeEle = new Element("use_id_object_references");
        parameters.addContent(refTypeEle);
		
		Element type = new Element("process_tree");
		
		Element depthEle = new Element("depth");
		depthEle.addContent("-1");         
		
		Element refEl = new Element("object_reference", WorkflowNamespaces.SASWORKFLOW_COMMON);         
		Element idEle = new Element("id", WorkflowNamespaces.SASWORKFLOW_COMMON);                
		idEle.addContent(id);
		refEl.addContent(idEle);
		
		Element getSuperprocessEle = new Element("getSuperprocess");
		getSuperprocessEle.addContent("false");
		Element getOperandsEle = new Element("getOperands");
		getOperandsEle.addContent("true");
		Element getStatusesEle = new Element("getStatuses");
		getStatusesEle.addContent("true");
		Element getPoliciesEle = new Element("getPolicies");
		getPoliciesEle.addContent("true");
		
		Element queryEle = new Element("query");
		
		type.addContent(depthEle);
		type.addContent(refEl);
		type.addContent(getSuperprocessEle);
		type.addContent(getOperandsEle);
		type.addContent(getStatusesEle);
		type.addContent(getPoliciesEle);
		
		queryEle.addContent(type);
		
		parameters.addContent(queryEle);
		
		request.addContent(parameters);
		
		
		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject
		Element root = (new XMLObject(response)).toElement();
	
		//Check the failure status code
		if (failed(root)) {

			// Here only 410 counts as a login failure; 411 and 412 fall through to the generic
			// exception.
			if (getCodeNbr(root).equals("410")) throw new LoginException(getErrorInfo(root));
			
			if (getCodeNbr(root).equals("420")) throw new ObjectNotFoundException(getErrorInfo(root));
			
			throw new Exception(getErrorInfo(root));
		}
		
		//Remove the first layer of fuss so that it is a pure objects string
		Element returnValues = root.getChild("return_values");
		if (returnValues == null) throw new Exception("Did not receive well formed response. return_values was null");
		Element objects = returnValues.getChild("objects");
		if (objects == null) throw new Exception("Did not receive well formed response. objects was null");
		// Detaches objects from the reply so it is written out on its own, without the response
		// envelope around it.
		objects.getParent().removeContent(objects);
		
		//Return the now pure xml string
		return (new XMLObject(objects)).toString();
	}
	
	public String getAuthenticationToken() { return token; }
	
	public String getProcess(LabelPath labelPath) throws Exception {
		
		//Build the xml request
		Element request = createWorkflowRequest("process_object_query", token);
		
		Element parameters = new Element("parameters");
		
		Element type = new Element("process_tree");
		
		Element depthEle = new Element("depth");
		depthEle.addContent("-1");         
		
		Element refEl = new Element("object_reference", WorkflowNamespaces.SASWORKFLOW_COMMON);         
		
		Element labelPathEle = labelPath.toElement();
		
		refEl.addContent(labelPathEle);
		
		Element getSuperprocessEle = new Element("getSuperprocess");
		getSuperprocessEle.addContent("false");
		Element getOperandsEle = new Element("getOperands");
		getOperandsEle.addContent("true");
		Element getStatusesEle = new Element("getStatuses");
		getStatusesEle.addContent("true");
		Element getPoliciesEle = new Element("getPolicies");
		getPoliciesEle.addContent("true");
		
		Element queryEle = new Element("query");
		
		type.addContent(depthEle);
		type.addContent(refEl);
		type.addContent(getSuperprocessEle);
		type.addContent(getOperandsEle);
		type.addContent(getStatusesEle);
		type.addContent(getPoliciesEle);
		
		queryEle.addContent(type);
		
		parameters.addContent(queryEle);
		
		request.addContent(parameters);
		
		
		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject
		Element root = (new XMLObject(response)).toElement();
	
		//Check the failure status code
		if (failed(root)) {

			if (getCodeNbr(root).equals("410")) throw new LoginException(getErrorInfo(root));
			
			if (getCodeNbr(root).equals("420")) throw new ObjectNotFoundException(getErrorInfo(root));
			
			throw new Exception(getErrorInfo(root));
		}
		
		//Remove the first layer of fuss so that it is a pure objects string
		Element returnValues = root.getChild("return_values");
		if (returnValues == null) throw new Exception("Did not receive well formed response. return_values was null");
		Element objects = returnValues.getChild("objects");
		if (objects == null) throw new Exception("Did not receive well formed response. objects was null");
		objects.getParent().removeContent(objects);
		
		//Return the now pure xml string
		return (new XMLObject(objects)).toString();
	}
	
	/**
	 * Fetches the process definitions and keeps only the top-level ones, meaning those with no
	 * parent. Duplicates collapse through the HashSet, by the equality that Process defines.
	 */
	public Collection getProcesses() throws Exception {
		com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder processBuilder = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder();
		
		HashSet processes = new HashSet();
		
		//Build the xml request
		Element request = createWorkflowRequest("process_object_query", token);
		
		Element parameters = new Element("parameters");
		
        Element refTypeEle = new Element("use_id_object_references");
        parameters.addContent(refTypeEle);

		Element query = new Element("query");
		Element processesEle = new Element("processes");
		Element pTypeEle = new Element("principal_type");
		pTypeEle.addContent("user");
		Element principalEle = new Element("principal");
		principalEle.addContent(username);
		Element roleEle = new Element("role");
		
		processesEle.addContent(new Element("definitions"));
		
		query.addContent(processesEle);

		parameters.addContent(query);
		
		request.addContent(parameters);
		
		//Turn request into string
		String xml = (new XMLObject(request)).toString();
		
		//Send the request to the web server and return the response
		String response = sendRequest(xml);
		
		//Load the resulting string into an XMLObject
		Element root = (new XMLObject(response)).toElement();
	
		//Check the failure status code
		if (failed(root)) {

			if (getCodeNbr(root).equals("410")) throw new LoginException(getErrorInfo(root));
			
			throw new Exception(getErrorInfo(root));
		}
		
		//Remove the first layer of fuss so that it is a pure objects string
		Element returnValues = root.getChild("return_values");
		if (returnValues == null) throw new Exception("Did not receive well formed response. return_values was null");
		Element objects = returnValues.getChild("objects");
		if (objects == null) throw new Exception("Did not receive well formed response. objects was null");
		
		// The list from getChildren is looped over. Processes the builder cannot build (null) are
		// skipped.
		if (objects.getChildren("process", WorkflowNamespaces.PROCESS) != null) {
		
			for (Iterator iterator = objects.getChildren("process", WorkflowNamespaces.PROCESS).iterator(); iterator.hasNext();) {
				Element processElement = (Element) iterator.next();
				
				com.ralnoro.workflow.engine.mediation.Process process = processBuilder.build(processElement);
				
				if (process != null && process.getParent() == null) processes.add(process);
			}
		}
		
		return processes;
		
	}
	
	/**
	 * Opens a new connection to the stored hostname for every request. authenticate must have set
	 * the hostname first.
	 */
	public String sendRequest(String xmlRequest) throws Exception {
		
		//Store the hostname in the connectionHandler
		ConnectionHandler ch = new ConnectionHandler(hostname);
		
		//Call the connection handlers connect method to open the connection
		ch.connect();
		
		//Send and return the result
		return ch.sendRequest(xmlRequest);
	}
	
	/**
	 * Login is the request sent without a token, since no token exists yet.
	 */
	private String createAuthenticationXML(String username, String password) {

		//Create the master element
		Element request = createWorkflowRequest("authentication_login", null);
		
		Element parameters = new Element("parameters");
		
		Element credentials = new Element("login");
		
		Element usernameElement = new Element("username");
			usernameElement.addContent(username);
		Element passwordElement = new Element("password");
			passwordElement.addContent(password);
		
		credentials.addContent(usernameElement);
		credentials.addContent(passwordElement);
		
		parameters.addContent(credentials);
		
		request.addContent(parameters);

		//Convert the XMLObject to a string
		return new XMLObject(request).toString();
	}

	/**
	 * Every request starts with request_type. The authentication_token element is added only when
	 * a token is passed.
	 */
	private Element createWorkflowRequest(String requestType, String token) {

			//Create the master element
			Element request = new Element("sas_workflow_request");
				Element requestTypeElement = new Element("request_type");
				requestTypeElement.addContent(requestType);
			
			//Add request type to request
			request.addContent(requestTypeElement);

			//Add token to request if passed
			if (token != null) {
				//Create token element with the token text
				Element tokenElement = new Element("authentication_token");
				tokenElement.addContent(token);
				
				request.addContent(tokenElement);
			}

			return request;
	}

	/**
	 * Any code other than the exact string "200" counts as a failure.
	 */
	private boolean failed(Element root) throws Exception {
		
		//Retrieve the code number from the response
		String codeNbr = getCodeNbr(root);
		
		//If its 200 then return false
		if (codeNbr.equals("200")) return false;
			
			//Else return true
			return true;
	}
	
	/**
	 * Throws when the reply has no root or no result_code. A missing code_number inside it gives
	 * null.
	 */
	private String getCodeNbr(Element root) throws Exception {
		
		String codeNbr = null;
		
		//Check the root is not null. This will occur if the response was not xml
		if (root != null) {
			
			//Try and retrieve the result code element
			Element resultCodeElement = root.getChild("result_code");
			if (resultCodeElement != null) {
				
				//Try and extract the code number
				codeNbr = resultCodeElement.getChildTextTrim("code_number");
				
			} else throw new Exception("Did not receive well formed response. code_number was null");
		} else throw new Exception("Did not receive well formed response. root was null");
		
		return codeNbr;
	}
	
	/**
	 * When root is null this returns null rather than throwing.
	 */
	private String getUserMsg(Element root) throws Exception {
		
		String userMsg = null;
		
		//Check the root is not null. This will occur if the response was not xml
		if (root != null) {
			
			//Try and retrieve the result code element
			Element resultCodeElement = root.getChild("result_code");
			if (resultCodeElement != null) {
				
				//Try and extract the user message
				userMsg = resultCodeElement.getChildTextTrim("user_message");
				
			} else throw new Exception("Did not receive well formed response. user_message was null");
		}
		
		return userMsg;
	}
	
	/**
	 * When root is null this returns null rather than throwing.
	 */
	private String getDebugInfo(Element root) throws Exception {
		
		String debugInfo = null;
		
		//Check the root is not null. This will occur if the response was not xml
		if (root != null) {
			
			//Try and retrieve the result code element
			Element resultCodeElement = root.getChild("result_code");
			if (resultCodeElement != null) {
				
				//Try and extract the debug info
				debugInfo = resultCodeElement.getChildTextTrim("debug_info");
				
			} else throw new Exception("Did not receive well formed response. debug_info was null");
		}
		
		return debugInfo;
	}
	
	/**
	 * Joins code, user message and debug text with a newline after each. For example: "410\nbad
	 * token\ntrace\n"; a missing part shows as "null".
	 */
	private String getErrorInfo(Element root) throws Exception {
		StringBuffer buf = new StringBuffer();
		
		String codeNbr = getCodeNbr(root);
		buf.append(codeNbr);
		buf.append("\n");
		
		String userMsg = getUserMsg(root);
		buf.append(userMsg);
		buf.append("\n");
		
		String debugInfo = getDebugInfo(root);
		buf.append(debugInfo);
		buf.append("\n");
		
		return buf.toString();
	}
	
	/**
	 * The codes 410, 411 and 412 are the failed-login codes.
	 */
	private boolean isFailedLogin(String code) {
		if (code.equals(Integer.toString(410))) return true;
		if (code.equals(Integer.toString(411))) return true;
		if (code.equals(Integer.toString(412))) return true;
		return false;
	}
	
    /**
     * The token is cleared even when the logout call fails. Errors are only logged, so the user
     * can always authenticate again.
     */
    public void logOut() {
    	
    	if (token != null) {
    	
    		try {
				//Build the logout xml 
				String xml = createLogoutXML();
				
				//Send the request and get the response
				String response = sendRequest(xml);
				
				//Get the root element for the response xml
				Element root = (new XMLObject(response)).toElement();
				
				String codeNbr = getCodeNbr(root);
				
				if (!isFailedLogout(codeNbr)) {
					//Get the return values
					Element returnValues = root.getChild("return_values");
					if (returnValues == null) throw new Exception("Did not receive well formed response. return_values was null");
				}
			} catch (Exception e) {
				Studio.logger.error(e.toString());
			}
    	}
    	
    	//Reset the authentication token to allow us to re-authenticate in the future
    	token = null;
    	//Forget the services of the logon
    	user = null;
    	if (applicationContext instanceof ConfigurableApplicationContext) {
    		((ConfigurableApplicationContext) applicationContext).close();
    	}
    	applicationContext = null;
    	serviceRegistry = null;
    }
	
	/**
	 * Puts the token both in the request header and inside parameters. It uses two separate
	 * elements because a JDOM element can have only one parent.
	 */
	private String createLogoutXML() {
		//Build the master element
		Element request = createWorkflowRequest("authentication_logout", null);
		
		Element parameters = new Element("parameters");
		
		Element tokenElement1 = new Element("authentication_token");
		Element tokenElement2 = new Element("authentication_token");
		
		tokenElement1.addContent(token);
		tokenElement2.addContent(token);
		
		parameters.addContent(tokenElement2);
		
		request.addContent(tokenElement1);
		request.addContent(parameters);

		//Convert the XMLObject to a string
		return (new XMLObject(request)).toString();		
	}
	
	
	/**
	 * Any code other than "200" counts as a failed logout.
	 */
	private boolean isFailedLogout(String code) {
		if (code.equals(Integer.toString(200))) return false;
		return true;
	}
}
