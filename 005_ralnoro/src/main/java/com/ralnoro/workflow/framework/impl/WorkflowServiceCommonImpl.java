/*
 * Bridges the client-side workflow framework and the workflow engine. It converts client values
 * (DataObject, QueryOptions, Participant enums) into engine values (Operand, QueryOptionsInterface
 * enums, ACE type constants and role strings). It also wraps engine get, set, query, start, stop
 * and add-status requests so that every ServiceRequestException becomes a WorkflowServiceException
 * carrying the engine's return code and message. Higher-level helpers build on those wrappers:
 * saveTaskData resolves operands by label path and saves them together through setObjects,
 * setFrameworkOperands records the invoking user and an optional title, and
 * getAncestorProcessesAndOperands walks parent links with one query per level. The engine services
 * and DAOs are injected by Spring and must be in place before any request helper runs.
 */
package com.ralnoro.workflow.framework.impl;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.WorkflowObjects;
import com.ralnoro.workflow.engine.client.QueryComponent;
import com.ralnoro.workflow.engine.client.QueryCriteria;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.persistence.TaskRepository;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.QueryDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.engine.requests.AddStatus;
import com.ralnoro.workflow.engine.requests.Get;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.requests.SetObjects;
import com.ralnoro.workflow.engine.requests.Start;
import com.ralnoro.workflow.engine.requests.Stop;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.command.ProcessCommandService;
import com.ralnoro.workflow.engine.services.comment.CommentService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.engine.services.object.impl.ProcessObjectServiceCallback;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyTrigger;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.util.UniqueId;

import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Abstract base that holds the injected engine collaborators and the protected request and
 * conversion helpers that concrete framework services call.
 */
public abstract class WorkflowServiceCommonImpl  {
    
	/**
	 * Label of the operand that setFrameworkOperands creates or updates on a process to hold the
	 * trimmed name of the authenticated user.
	 */
	public static final String PROCESS_INVOKER = "Process Invoker";
    /**
     * Label of the operand that holds the process title; setFrameworkOperands writes it only when
     * a non-blank title is supplied.
     */
    public static final String PROCESS_TITLE = "Process Title";
    
    /**
     * Messages logged by the request wrappers or carried inside the WorkflowServiceException they
     * throw.
     */
    private final static String ERROR_IN_ADD_STATUS = "Error in AddStatus";
    private final static String ERROR_IN_GET = "Error in get:";
    private final static String ERROR_IN_QUERY = "Error in query";
    private final static String ERROR_IN_START_PROCESS = "Error in startProcess";
    private final static String ERROR_IN_STOP_PROCESS = "Error in stopProcess";
    private final static String LABEL_PATH_CANNOT_BE_NULL = "LabelPath cannot be null";
    private final static String SET_OBJECTS_REQUEST_CANNOT_HAVE_NULL_SET_AS_ARGUMENT = "SetObjects request cannot have null set as argument.";
    
    /**
     * Messages for the 404 errors raised when a required argument is null, before any engine call
     * is made.
     */
    private final static String PROCESS_ID_CANNOT_BE_NULL = "ProcessId cannot be null";
    private final static String PROCESS_OBJECT_CANNOT_BE_NULL2 = "Process object cannot be null";
    private final static String STATUS_ID_CANNOT_BE_NULL = "StatusId cannot be null";
    
    /**
     * Used for an unmapped participant role and also for an unmapped participant type; both cases
     * raise code 505.
     */
    private final static String UNSUPPORTED_WORKFLOW_ROLE_MSG = "Unsupported Workflow Role.";

    /**
     * Failures are logged at error level, except a 420 "not found" in the two get methods, which
     * is logged only at debug level.
     */
    private final static Logger logger = Logger.getLogger(WorkflowServiceCommonImpl.class);
    
    @Autowired
    protected AuthenticationService authenticationService;
    
    @Autowired
    protected AuthorizationService authorizationService;
    
    /**
     * Serves the write-side requests: set, start, stop and addStatus.
     */
    @Autowired
    protected ProcessCommandService processCommandService;
    
    /**
     * Serves the read-side requests: get by id, get by label path, and general queries.
     */
    @Autowired
    protected ProcessObjectService processObjectService;
    
    @Autowired
    protected ProcessObjectServiceCallback processObjectServiceCallback;
    
    @Autowired
    protected ObjectRepositoryInterface objectRepository;
    
    @Autowired
    protected CommentService commentService;
    
    @Autowired
    protected TaskRepository taskRepository;
    
    @Autowired
    protected PolicyTrigger policyTrigger;
    
    @Autowired
    protected DirectoryService directoryService;    
    
    @Autowired
    protected ProcessDAO processDAO;
    
    @Autowired
    protected StatusDAO statusDAO;
    
    @Autowired
    protected PolicyDAO policyDAO;
    
    @Autowired
    protected OperandDAO operandDAO;
    
    @Autowired
    protected QueryDAO queryDAO;
    
    @Autowired
    public void setAuthenticationService(final AuthenticationService authenticationService) {
    	this.authenticationService = authenticationService;
    }
    
    @Autowired
    public void setAuthorizationService(final AuthorizationService authorizationService) {
    	this.authorizationService = authorizationService;
    }
    
    
    @Autowired
    public void setProcessCommandService(final ProcessCommandService processCommandService) {
    	this.processCommandService = processCommandService;
    }
    
    @Autowired
    public void setProcessObjectServiceCallback(ProcessObjectServiceCallback processObjectServiceCallback) {
    	this.processObjectServiceCallback = processObjectServiceCallback;
    }
    
    @Autowired
    public void setProcessObjectService(final ProcessObjectService processObjectService) {
    	this.processObjectService = processObjectService;
    }
    
    @Autowired
    public void setObjectRepository(final ObjectRepositoryInterface objectRepository) {
    	this.objectRepository = objectRepository;
    }
    
    @Autowired
    public void setCommentService(final CommentService commentService) {
    	this.commentService= commentService;
    }
    
    @Autowired
    public void setTaskRepository(final TaskRepository taskRepository) {
    	this.taskRepository = taskRepository;
    }
    
    @Autowired
    public void setPolicyTrigger(final PolicyTrigger policyTrigger) {
    	this.policyTrigger = policyTrigger;
    }
    
    public void setDirectoryService(final DirectoryService directoryService) {
    	this.directoryService = directoryService;
    }

    
	public ProcessDAO getProcessDAO() {
		return processDAO;
	}

	public void setProcessDAO(final ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	public StatusDAO getStatusDAO() {
		return statusDAO;
	}

	public void setStatusDAO(final StatusDAO statusDAO) {
		this.statusDAO = statusDAO;
	}

	public PolicyDAO getPolicyDAO() {
		return policyDAO;
	}

	public void setPolicyDAO(final PolicyDAO policyDAO) {
		this.policyDAO = policyDAO;
	}

	public OperandDAO getOperandDAO() {
		return operandDAO;
	}

	public void setOperandDAO(final OperandDAO operandDAO) {
		this.operandDAO = operandDAO;
	}

	public QueryDAO getQueryDAO() {
		return queryDAO;
	}

	public void setQueryDAO(final QueryDAO queryDAO) {
		this.queryDAO = queryDAO;
	}
	
	/**
	 * public helper method to return the Id (i.e. String) of the root flow given the Id (i.e. taskId)
	 * of any node/task in the flow
	 * @param taskId
	 * @return String rootId
	 * @throws WorkflowServiceException
	 */
	public String getRootProcId(String taskId) throws WorkflowServiceException {
		  // Resolves the id through get, so an id the engine cannot find raises a
		  // WorkflowServiceException with the engine's code rather than returning null. The result
		  // is cast to Process, and the method returns that process's root process id string.
		  Process p = (Process) this.get(new WorkflowObjectId(taskId));
		  if (null == p) return null;
		  return (null==p.getRootProcessId()) ? null : p.getRootProcessId();
	}

    
    /**
     * Maps the client sort direction onto the engine enum. Any value without its own case falls
     * back to DESCENDING, and a null argument makes the switch throw NullPointerException.
     */
    protected QueryOptionsInterface.SortDirection convertSortDirection(final QueryOptions.SortDirection sortDirection) {
    	switch(sortDirection) {
    	 case ASCENDING: return QueryOptionsInterface.SortDirection.ASCENDING;
    	 case DESCENDING: return QueryOptionsInterface.SortDirection.DESCENDING;
         default: return QueryOptionsInterface.SortDirection.DESCENDING;
    	}
    }
    
    /**
     * Some names differ between the two enums: TASK_LABEL maps to ACTIVITY_LABEL, TASK_ID to
     * PROCESS_ID and TITLE to PROCESS_TITLE. Any value without its own case falls back to
     * START_DATE.
     */
    protected QueryOptionsInterface.SortOrder convertSortOrder(final QueryOptions.SortOrder sortOrder) {
    	switch(sortOrder) {
    	case START_DATE: return QueryOptionsInterface.SortOrder.START_DATE;
        case END_DATE: return QueryOptionsInterface.SortOrder.END_DATE;
        case TASK_LABEL: return QueryOptionsInterface.SortOrder.ACTIVITY_LABEL;
        case DEFINITION_LABEL: return QueryOptionsInterface.SortOrder.DEFINITION_LABEL;
        case TASK_ID: return QueryOptionsInterface.SortOrder.PROCESS_ID;
        case TITLE: return QueryOptionsInterface.SortOrder.PROCESS_TITLE;
        default: return QueryOptionsInterface.SortOrder.START_DATE;
    	}	
    }
    
    /**
     * Passes a null operand, so the two-argument overload always creates a fresh Operand typed
     * from the data object.
     */
    protected Operand convertDataObjectToOperand(final DataObject DataObject) throws DataFormatException {
        return this.convertDataObjectToOperand(DataObject, null);
    }
    
    /**
     * When an operand is passed in, it is updated in place and keeps its existing data type.
     * Otherwise a new Operand is created whose data type string matches the DataObject type, and
     * setOperandValue maps those same strings back to types. The value is set first, then the
     * identity, label, description, localization keys, task link and attributes are copied. Any
     * OperandFormatException on a text-based value is rethrown as DataFormatException.
     */
    protected Operand convertDataObjectToOperand(final DataObject DataObject, final Operand operand) throws DataFormatException { 
        
    	Operand operand2 = operand;
    	
    	// TEXT and any type without its own case fall to the default branch, which creates a
    	// "Short Text" operand.
    	switch (DataObject.getType()) {
        case DATE:
            if (null == operand2) operand2 = new Operand("Date");
            operand2.setDate(DataObject.getDate());
            break;
        case EMAIL:
            if (null == operand2) operand2 = new Operand("Email");
            try {
				operand2.setText(DataObject.getEmail());
			} catch (OperandFormatException e) {
				throw new DataFormatException ("Failed to set email value for operand.", e);
			}
            break;
        case ITEM_LIST:
            if (null == operand2) operand2 = new Operand("ItemList");
            final List<String> itemList = DataObject.getItemList();
            // The delimiter comes from the data object's attributes and defaults to a comma. For
            // example, items ["a","b","c"] with no delimiter attribute become "a,b,c", and an
            // empty list becomes the empty string.
            String delimiter = DataObject.getAttributes().get("_SAS_WF_DELIMITER");
            if (null == delimiter) delimiter = ",";
            final StringBuffer sb = new StringBuffer(50);
            // The first flag puts the delimiter only between items, never before the first item or
            // after the last.
            boolean first = true;
            for (final String item : itemList) {
               if (first) {
                 first = false;
               }
               else {          
                 sb.append(delimiter);
               }
               sb.append(item);
            }
            try {
				operand2.setText(sb.toString());
			} catch (OperandFormatException e) {
				throw new DataFormatException ("Failed to set item list value for operand.", e);
			}
            break;
        case NUMBER:
            if (null == operand2) operand2 = new Operand("Number");
            operand2.setNumber(DataObject.getNumber());
            break;
        case URL:
            if (null == operand2) operand2 = new Operand("URL");
            try {
				// A URL is stored as its string form. The operand keeps no URL object, so
				// setOperandValue rebuilds nothing and only writes text.
				operand2.setText(DataObject.getURL().toString());
			} catch (OperandFormatException e) {
				throw new DataFormatException ("Failed to set url value for operand.", e);
			}
            break;
        case XML_OBJECT:
            if (null == operand2) operand2 = new Operand("XML Object");
            try {
				// The schema is set before the XML text, and a format failure from either call
				// produces the same DataFormatException.
				operand2.setSchema(DataObject.getSchema());
				operand2.setText(DataObject.getXMLValue());
			} catch (OperandFormatException e) {
				throw new DataFormatException ("Failed to set xml object value for operand.", e);
			}
            break;
        default:
            if (null == operand2) operand2 = new Operand("Short Text");
            try {
				operand2.setText(DataObject.getText());
			} catch (OperandFormatException e) {
				throw new DataFormatException ("Failed to set text value for operand.", e);
			}
            break;
    	}
    	
    	// These fields are copied after the switch so they apply to every type. When an existing
    	// operand was passed, its id, label and description are overwritten by the data object's
    	// values.
    	operand2.setId(DataObject.getId());
    	operand2.setLabel(DataObject.getLabel());
    	operand2.setDescription(DataObject.getDescription());
    	operand2.setLabeledEntityIdForName(DataObject.getLabeledEntityIdForName());
    	operand2.setLabeledEntityIdForDescription(DataObject.getLabeledEntityIdForDescription());
    	operand2.setResourceBundleKeyForName(DataObject.getResourceBundleKeyForName());
    	operand2.setResourceBundleKeyForDescription(DataObject.getResourceBundleKeyForDescription());
    	// The process link is set only when the data object has a task id, so an existing operand
    	// keeps its previous link when the task id is null.
    	if (null != DataObject.getTaskId()) {
    		final WorkflowObjectId workflowTaskId = new WorkflowObjectId(DataObject.getTaskId());
    		operand2.setProcess(workflowTaskId);
    	}
    	// Each attribute is put onto the operand one by one. No attribute is removed here, so keys
    	// already on the operand that the data object lacks remain.
    	for (final Map.Entry<String, String> entry : DataObject.getAttributes().entrySet()) {
    		operand2.putAttribute(entry.getKey(), entry.getValue());
    	} 
    	return operand2;
    }
    
    /**
     * The value is interpreted according to the operand's stored data type string, not the value's
     * Java class. A null or unrecognised type, such as "Short Text", is treated as text. The value
     * is cast to the Java type that data type expects, so passing a String to a "Date" operand
     * fails the cast and, in most branches, the ClassCastException is rethrown as
     * DataFormatException.
     */
    @SuppressWarnings("unchecked")
	private void setOperandValue(Operand operand, Object OperandValue) throws DataFormatException {
    	
    	DataObject.ObjectType  type = DataObject.ObjectType.TEXT; // default is text
        final String dataType = operand.getDataType();
        if ( null != dataType) {
            if ("Date".equals(dataType)) type = DataObject.ObjectType.DATE;
            else if( "Number".equals(dataType) ) type = DataObject.ObjectType.NUMBER;
            else if( "ItemList".equals(dataType) ) type = DataObject.ObjectType.ITEM_LIST; 
            else if( "URL".equals(dataType) ) type = DataObject.ObjectType.URL; 
            else if( "Email".equals(dataType) ) type = DataObject.ObjectType.EMAIL; 
            else if ("XML Object".equals(dataType)) type = DataObject.ObjectType.XML_OBJECT;
        }
        
        switch (type) {
        case DATE:
            try {
				operand.setDate( (Date) OperandValue );
			} catch (Exception e) {
				throw new DataFormatException("Failed to set operand date value.", e);
			}
            break;
        case EMAIL:
            try {
				operand.setText( (String) OperandValue );
			} catch (Exception e) {
				throw new DataFormatException("Failed to set operand email value.", e);
			}
            break;
        // Joins the list the same way convertDataObjectToOperand does, but reads the delimiter
        // from the operand's own attributes. The catch in this branch covers only
        // OperandFormatException.
        case ITEM_LIST:
            try {
            	List<String> itemList = (List<String>) OperandValue;
            	String delimiter = operand.getAttributes().get("_SAS_WF_DELIMITER");
            	if (null == delimiter) delimiter = ",";
            	final StringBuffer sb = new StringBuffer(50);
            	boolean first = true;
            	for (final String item : itemList) {
            		if (first) first = false;
            		else sb.append(delimiter);
            		sb.append(item);
            	}
				operand.setText(sb.toString());
			} catch (OperandFormatException e) {
				throw new DataFormatException("Failed to set operand item list value.", e);
			}
            break;
        case NUMBER:
            try {
				operand.setNumber( (Number) OperandValue );
			} catch (Exception e) {
				throw new DataFormatException("Failed to set operand number value.", e);
			}
            break;
        case URL:
            try {
            	// A null value here fails on toString with a NullPointerException, which the
            	// catch-all below turns into DataFormatException.
            	URL url = (URL) OperandValue;
				operand.setText( url.toString() );
			} catch (Exception e) {
				throw new DataFormatException("Failed to set operand url value.", e);
			}
            break;
        case XML_OBJECT:
            try {
            	operand.setText((String) OperandValue);
			} catch (Exception e) {
				throw new DataFormatException("Failed to set operand xml object value.", e);
			}
            break;
        default:
            try {
				operand.setText((String) OperandValue);
			} catch (Exception e) {
				throw new DataFormatException("Failed to set operand text value.", e);
			}
            break;
        }
    }

    /**
     * For each key of the task data, looks up the operand whose label path is the key relative
     * to the root process, sets the operand to the key's value and saves the changed operands.
     * Fails if no operand exists for a key.
     * 
     * @param rootId
     * @param taskData
     * @param objects
     * @throws WorkflowServiceException
     */
    @SuppressWarnings("unchecked")
	void saveTaskData(final String rootId, final TaskDataMap taskData, final WorkflowObjects objects) throws WorkflowServiceException {   

        // A null map does nothing and sends no request to the engine.
        if(null == taskData) return;
        
        final Iterator<String> it = taskData.keySet().iterator();
        String key = null;
        // Changed operands are collected here and saved in a single setObjects call after the
        // loop, so an exception inside the loop means setObjects is never called.
        final Set<ProcessMediationObject> s = new HashSet<ProcessMediationObject>();
        try {
            while (it.hasNext()) {
                key = it.next();
                final Operand op = objects.getOperand(new LabelPath("operand://"+rootId+key));
                if (null == op) {
                    // Code 420 matches the code the get wrappers treat as "not found".
                    throw new WorkflowServiceException(420, "Operand for relative labelPath '" + key + "' does not exist");
                }

                final Object value = taskData.get(key);
                setOperandValue( op, value );       
                s.add(op);               
            }               
            
            // When no keys were processed, the set is empty and no save request is sent.
            if (s.size() > 0) this.setObjects(s);
            
        } catch (LabelPathFormatException e1) {
        	throw new WorkflowServiceException(404, e1.getMessage(), e1);	
		} catch (DataFormatException e) {
			throw new WorkflowServiceException(404, e.getMessage(), e);	
		}

    }
    
    
    /**
     * The user id comes from the current Spring Security authentication's name, trimmed. The
     * invoker operand is always written, the title operand only when the title is non-blank, and
     * both are saved together with the process in one setObjects call.
     */
    void setFrameworkOperands(final Process process, final WorkflowObjects objects,String title) throws WorkflowServiceException {
 
    	String userId = null;

    	if (null != SecurityContextHolder.getContext()) {
    		SecurityContext springContext = SecurityContextHolder.getContext();
	        if (null != springContext.getAuthentication()) {
	        	// trimToNull makes an empty or whitespace-only name count as missing, which leads
	        	// to the 500 error below.
	        	userId = StringUtils.trimToNull(springContext.getAuthentication().getName()); 
	        }
    	}
        if (null == userId) {
        	throw new WorkflowServiceException(500,"Unable to get process invoker ");
        }
        // Raw set that collects the invoker operand, the optional title operand and, last, the
        // process itself, for a single save.
        Set objectsToUpdate = new HashSet();
        
    	Operand invoker = objects.getOperand(process,PROCESS_INVOKER);
    	// A missing operand gets a fresh unique id and is linked both ways: from the operand to
    	// the process, and from the process to the operand's id. That two-way link is why the
    	// process is included in the update.
    	if (null == invoker) {
    		invoker = new Operand("Short Text");
    		invoker.setLabel(PROCESS_INVOKER);
    		invoker.setId(UniqueId.getId());
    		invoker.setProcess(new WorkflowObjectId(process.getId()));
    		process.addOperand(new WorkflowObjectId(invoker.getId()));
    	}
    	try {
			invoker.setText(userId);
    	} catch (OperandFormatException e1) {
			throw new WorkflowServiceException(500,e1.getMessage());		
		}
    	
    	objectsToUpdate.add(invoker);
    	
    	// A blank or null title leaves any existing title operand untouched and skips the title
    	// entirely.
    	title = StringUtils.trimToNull(title);
    	if (null != title) {
        	Operand titleOp = objects.getOperand(process,PROCESS_TITLE);
        	if (null == titleOp) {
        		titleOp = new Operand("Short Text");
        		titleOp.setLabel(PROCESS_TITLE);
        		titleOp.setId(UniqueId.getId());
        		titleOp.setProcess(new WorkflowObjectId(process.getId()));
        		process.addOperand(new WorkflowObjectId(titleOp.getId()));
        	}
        	try {
        		titleOp.setText(title);
        	} catch (OperandFormatException e) {
        		throw new WorkflowServiceException(500,e.getMessage());		
        	}
    		objectsToUpdate.add(titleOp);
    	}
    	objectsToUpdate.add(process);
    	this.setObjects(objectsToUpdate);
    }
    
    
    /**
     * Returns the argument itself when it has no root id or when its root id equals its own id.
     * Otherwise the root is fetched through get, which throws if the engine cannot find it.
     */
    Process getRootProcess(Process process) throws WorkflowServiceException {
    	final WorkflowObjectId ropId = process.getRootProcess();
        if( null != ropId && !ropId.toString().equals(process.getId())) {
            return (Process)this.get(ropId);
        }        
        return process;
    }
    
    /**
     * Walks from id up to the top-level process, issuing one depth-0 query per level that includes
     * operands and statuses but not the parent. Each result is merged into objects, and the next
     * id is the parent of the process just read back from objects. For a task C under B under root
     * A, the method queries C, then B, then A, and stops when A has no parent or when a process is
     * missing from the results.
     */
    void getAncestorProcessesAndOperands(WorkflowObjectId id, WorkflowObjects objects) throws WorkflowServiceException {
    	while (null != id) {
            QueryCriteria criteria = new QueryCriteria();
            QueryComponent qc = new QueryComponent(id.getId(),QueryComponent.ID_TYPE);
            criteria.setProcesses(qc);
            criteria.setDepth(0);
            criteria.setIncludeParent(false);
            criteria.setIncludeOperands(true);
            criteria.setIncludeStatuses(true);
            WorkflowObjects objects1 = this.query(criteria);
           
            Iterator it = objects1.getObjects().iterator();
            while(it.hasNext()) {
            	final ProcessMediationObject pmo = (ProcessMediationObject)it.next();
            	objects.add(pmo);
            }
            final Process p = objects.getProcess(id);
            id = null==p ? null : p.getParent();
     	}
    }

    
    /**
     * Looks only in the supplied objects. A missing operand or null text yields the empty string,
     * so the method never returns null.
     */
    String getOperandValue(final WorkflowObjects objects, final LabelPath lp) {
        final Operand operand = objects.getOperand(lp);
        if (null == operand) return "";
        final String value = operand.getText();
        if (null != value) return value;
        return "";
    }
    
    /**
     * Builds a workflow context from the tag settings of the query options.
     * @param options
     * @return the workflow context
     */
    protected WorkflowContext buildWorkflowContext(final QueryOptions options) {

        // Copies the tag-mode flags and adds each tag from the options, so an empty tag list adds
        // no tags to the context.
        WorkflowContext context = new WorkflowContext();
        
    	context.setOnlyTaggedFlows(options.onlyTaggedFlows());
        context.setTagsAreORed(options.tagsAreORed());
        
        List<String> tags = options.getTags();
        for (String tag: tags) {
            context.addTag(tag);
        }
        
        return context;
    }
    
    
    
    /**
    *
    * This function builds an engine request that is passed to a query
    * @param id
    * @param depth
    * @param includeOperands
    * @param includeStatuses
    * @param includePolicies
    * @param includeParent
    * @return the query criteria
    */
    public QueryCriteria buildCriteria(WorkflowObjectId id, int depth, boolean includeOperands, boolean includeStatuses,boolean includePolicies,  boolean includeParent) {
           // Passes false for all three must-be flags, so a definition, an instance or a non-root
           // process can all match.
           return buildCriteria(id, depth, false, false, false, includeOperands, includeStatuses, includePolicies, includeParent);
    }
    
    
    /**
    *
    * This function builds an engine request that is passed to a query
    * @param id
    * @param depth
    * @param mustBeDefinition
    * @param mustBeInstance
    * @param mustBeRoot
    * @param includeOperands
    * @param includeStatuses
    * @param includePolicies
    * @param includeParent
    * @return the query criteria
    */    
     public QueryCriteria buildCriteria(WorkflowObjectId id, int depth, boolean mustBeDefinition, boolean mustBeInstance,boolean mustBeRoot, boolean includeOperands, boolean includeStatuses,boolean includePolicies, boolean includeParent) {
            // Selects exactly one process by its id, which must be non-null because id.getId() is
            // called. The remaining arguments are copied onto the criteria unchanged.
            QueryCriteria criteria = new QueryCriteria();
            QueryComponent qc = new QueryComponent(id.getId(),QueryComponent.ID_TYPE); 
            criteria.setProcesses(qc);
            criteria.setDepth(depth);
            criteria.setMustBeDefinition(mustBeDefinition);
            criteria.setMustBeInstance(mustBeInstance);
            criteria.setMustBeRoot(mustBeRoot);
            criteria.setIncludeOperands(includeOperands);
            criteria.setIncludeStatuses(includeStatuses);
            criteria.setIncludePolicies(includePolicies);
            criteria.setIncludeParent(includeParent);
            return criteria;
     }

     /**
      * A null id is rejected with 404 before any engine call.
      */
     protected ProcessMediationObject get(WorkflowObjectId id) throws WorkflowServiceException {

    	  if (null == id) throw new WorkflowServiceException(404, "WorkflowObject Id cannot be null");

    	  try {

    		  Get request = new Get();
    		  request.setId(id);
    		  request.setType(ProcessMediationObject.class);
    		  // The object is fetched as ProcessMediationObject, so the caller must cast it to the
    		  // concrete type it expects.
    		  return processObjectService.get(id,ProcessMediationObject.class);

    	  } catch (ServiceRequestException se) {

    		  // Code 420 means the object was not found. It is expected often enough that it is
    		  // logged only at debug level, but it is still rethrown.
    		  if (se.getReturnCode() == 420) { 
    			  if (logger.isDebugEnabled()) { 
    				  logger.debug("Unable to find object with id: "+id.getId());
    			  }
    		  } else {
    			  logger.error(ERROR_IN_GET, se);
    		  }

    		  // The engine's wrapped throwable becomes the cause when present; otherwise the
    		  // service exception itself is the cause. The return code and message pass through
    		  // unchanged.
    		  final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
    		  throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);
    	  } catch (Exception se) {
    		  logger.error(ERROR_IN_GET, se);
    		  throw new WorkflowServiceException(se);  
    	  }
    	}

    
    /**
     * Sends the whole raw set as one SetObjects request and returns whatever set the command
     * service returns. Errors are mapped the same way as in get.
     */
    protected Set setObjects(final Set set) throws WorkflowServiceException {

        if (null == set) {
            logger.error(SET_OBJECTS_REQUEST_CANNOT_HAVE_NULL_SET_AS_ARGUMENT);
            throw new WorkflowServiceException(404, SET_OBJECTS_REQUEST_CANNOT_HAVE_NULL_SET_AS_ARGUMENT);
        }
        
        try {
 
            SetObjects request = new SetObjects();
            request.setObjectsToUpdate(set);
            return processCommandService.set(request);

        } catch (ServiceRequestException se) {

            logger.error("Error in setObjects", se);
            
            final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
            throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);
            
        } catch (Exception se) {

            logger.error("Error in setObjects", se);
            throw new WorkflowServiceException(se);

        }               
    
    }
    
    
    /** 
     * This implements a query of the flow with the given criteria to return ProcessMediationObject objects.
     * 
     * @param criteria
     * @return
     * @throws WorkflowServiceException
     */
    
    protected WorkflowObjects query(QueryCriteria criteria) throws WorkflowServiceException {

        // A null criteria is rejected with 404 before any engine call.
        if (null == criteria) {
            throw new WorkflowServiceException(404, "Query Criteria cannot be null");
        }
        
        WorkflowObjects objects = new WorkflowObjects();;

        try {

        	// Every criteria field is copied onto the QueryGeneral request one by one, so a new
        	// criteria field has no effect unless it is also copied here. The second argument to
        	// the service query is null.
        	QueryGeneral request = new QueryGeneral();           
            request.setACEs(criteria.getACEs());
            request.setExpandUser(criteria.getExpandUser());
            request.setMustBeDefinition(criteria.getMustBeDefinition());
            request.setMustBeInstance(criteria.getMustBeInstance());
            request.setStateEquals(criteria.getStateEquals());
            request.setStatuses(criteria.getStatuses());
            request.setAssociatedStatus(criteria.getAssociatedStatuses());
            request.setAssociatedPolicies(criteria.getAssociatedPolicies());
            request.setAssociatedSubprocesses(criteria.getAssociatedSubprocesses());
            request.setParent(criteria.getParent());
            request.setRoot(criteria.getRoot());                      
            request.setHasDefinitionId(criteria.getHasDefinitionId());
            request.setHasDefinitionLabel(criteria.getHasDefinitionLabel());
            request.setMustBeRoot(criteria.getMustBeRoot());
            request.setDepth(criteria.getDepth());        
            request.setIncludeOperands(criteria.getIncludeOperands());
            request.setIncludeStatuses(criteria.getIncludeStatuses());
            request.setIncludePolicies(criteria.getIncludePolicies());
            request.setIncludeParent(criteria.getIncludeParent());
            request.setMaxItems(criteria.getMaxItems());
            request.setFirstItem(criteria.getFirstItem());
            request.setGetThinProcesses(criteria.getGetThinProcesses());
            request.setSortOrder(criteria.getSortOrder());
            request.setSortDirection(criteria.getSortDirection());
            request.setOperands(criteria.getAssociatedOperands());
            request.setDatetimes(criteria.getDatetimes());
            request.setProcesses(criteria.getProcesses());
            List objs = processObjectService.query(request, null);
            
            // Each returned element is cast to ProcessMediationObject and added to a fresh
            // WorkflowObjects, so the caller receives a new collection on each call.
            Iterator iterator = objs.iterator();
            while(iterator.hasNext()) {
            	final ProcessMediationObject pmo = (ProcessMediationObject)iterator.next();
            	objects.add(pmo);
            }
            
            return objects;

        } catch (ServiceRequestException se) {

            logger.error(ERROR_IN_QUERY, se);
            
            final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
            throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);

        } catch (Exception se) {

            logger.error(ERROR_IN_QUERY, se);
            throw new WorkflowServiceException(se);

        }       
    }

    /**
     * Behaves like get by id: a null path is rejected with 404, code 420 is logged only at debug
     * level, and every failure is rethrown as WorkflowServiceException.
     */
    protected ProcessMediationObject get(LabelPath labelPath) throws WorkflowServiceException {

        if(null == labelPath) throw new WorkflowServiceException(404, LABEL_PATH_CANNOT_BE_NULL);
        
        try {
            return getByLabelPath(labelPath);
        } catch (ServiceRequestException se) {

            if (se.getReturnCode() == 420) { 
                if (logger.isDebugEnabled()) { 
                    logger.debug("Unable to find object with LabelPath: "+labelPath.toString());
                }
            } else {
                logger.error(ERROR_IN_GET, se);
            }

            final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
            throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);
        } catch (Exception se) {
            logger.error(ERROR_IN_GET, se);
            throw new WorkflowServiceException(se);  
        }
    }
    
    /**
     * Chooses the expected object class from the label path type, as noted below. Any other type
     * falls back to ProcessMediationObject. The type chosen on the request is what is passed to
     * the service along with the path.
     */
    private ProcessMediationObject getByLabelPath(LabelPath labelPath) throws ServiceRequestException {
 
        Get request = new Get();
        request.setLabelPath(labelPath);

        // label path types 1-3 address processes, 4 operands, 5 statuses, 6 policies
        switch (labelPath.getType()) {

        case LabelPath.DEFINITION_TYPE:
            request.setType(Process.class);
            break;
        case LabelPath.INSTANCE_TYPE:
            request.setType(Process.class);
            break;        
        case LabelPath.PROCESS_TYPE:
            request.setType(Process.class);
            break;        
        case LabelPath.OPERAND_TYPE:
            request.setType(Operand.class);
            break;
        case LabelPath.STATUS_TYPE:
            request.setType(Status.class);
            break;
        case LabelPath.POLICY_TYPE:
            request.setType(Policy.class);
            break;
        default:
            request.setType(ProcessMediationObject.class);
            break;
        }
         
        return processObjectService.get(labelPath, request.getType());
    }
    
    protected void startProcess(final Process process) throws WorkflowServiceException {

        // Only the process's id is sent to the engine; a null process is rejected with 404.
        if (null == process) {
            throw new WorkflowServiceException(404, PROCESS_OBJECT_CANNOT_BE_NULL2);
        }
        
        final WorkflowObjectId id = new WorkflowObjectId(process.getId());
        
        try {

            Start request = new Start();
            request.setProcessId(id);
            processCommandService.start(request);
            
        } catch (ServiceRequestException se) {       
            logger.error(ERROR_IN_START_PROCESS, se);          
            final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
            throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);   
        } catch (Exception se) {
            logger.error(ERROR_IN_START_PROCESS, se);
            throw new WorkflowServiceException(se);
        }
    }
    
    /**
     * This method stops the process with the given id
     * @param id The process ID
     * @throws WorkflowServiceException
     */
    protected void stopProcess(final WorkflowObjectId id) throws WorkflowServiceException {

        // A null id is rejected with 404; engine failures are logged and mapped the same way as in
        // startProcess.
        if (null == id) {
            throw new WorkflowServiceException(404, PROCESS_ID_CANNOT_BE_NULL);
        }
        
        try {

            Stop request = new Stop();
            request.setProcessId(id);
            processCommandService.stop(request);
    
        } catch (ServiceRequestException se) {       
            logger.error(ERROR_IN_STOP_PROCESS, se);          
            final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
            throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);
        } catch (Exception se) {
            logger.error(ERROR_IN_STOP_PROCESS, se);
            throw new WorkflowServiceException(se);
        }
    }
    
    
    protected void addStatusToProcess(final WorkflowObjectId processId, final WorkflowObjectId statusId) throws WorkflowServiceException {

        // Both ids are required and are checked in order, so when both are null the error names
        // the process id.
        if (null == processId) {
            throw new WorkflowServiceException(404, PROCESS_ID_CANNOT_BE_NULL);
        }
        
        if (null == statusId) {
            throw new WorkflowServiceException(404, STATUS_ID_CANNOT_BE_NULL);
        }
        
        try {

            AddStatus request = new AddStatus();
            request.setProcessId(processId);
            request.setStatusId(statusId);
            processCommandService.addStatus(request);
    
        } catch (ServiceRequestException se) {       
            logger.error(ERROR_IN_ADD_STATUS, se);          
            final Throwable cause = (null != se.getThrowable()) ? se.getThrowable() : se;
            throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);
        } catch (Exception ex) {
            logger.error(ERROR_IN_ADD_STATUS, ex);
            throw new WorkflowServiceException(ex);
        }
    }

    /**
     * Maps each client role to the engine's role string. A role without a case raises code 505.
     */
    protected String convertParticipantRole(final Participant.WorkflowRole workflowRole)  throws WorkflowServiceException {
        final String role;
        switch (workflowRole) {
           case ACTUAL_OWNER: role = "ActualOwner"; break;
           case POTENTIAL_OWNER: role = "PotentialOwner"; break;
           case BUSINESS_ADMINISTRATOR: role = "BusinessAdministrator"; break;
           case EXCLUDED_OWNER: role = "ExcludedOwner"; break;
           case NOTIFICATION_RECIPIENT: role = "NotificationRecipient"; break;
           case TASK_INITIATOR: role = "TaskInitiator"; break;
           case TASK_STAKE_HOLDER: role = "TaskStakeHolder"; break;
           default: throw new WorkflowServiceException(505, UNSUPPORTED_WORKFLOW_ROLE_MSG);
        }  
        return role;
    }

    /**
     * Maps participant kinds to ACE type constants, with ORGANIZATIONAL_ROLE becoming
     * ACE.TITLE_TYPE. Any other kind raises code 505 with the role message.
     */
    protected int convertParticipantType(final Participant.ParticipantType participantType)  throws WorkflowServiceException {
        final int type;
        switch (participantType) {
           case USER: type = ACE.USER_TYPE; break;
           case GROUP: type = ACE.GROUP_TYPE; break;
           case ORGANIZATIONAL_ROLE: type = ACE.TITLE_TYPE; break;
           case PRIVILEGE: type = ACE.PRIVILEGE_TYPE; break;
           default: throw new WorkflowServiceException(505, UNSUPPORTED_WORKFLOW_ROLE_MSG);
        }  
        return type;
    }

}
