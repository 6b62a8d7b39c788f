/*
 * Serves the workflow admin console as a servlet that also implements the admin service: init()
 * pulls the Spring context and the workflow client facade, and every other method depends on both
 * being set. getWorkflows turns task query results into ProcessDTO entries, and getDetail renders
 * a process tree as XML through a visitor. Template drawings are cached in a static synchronized
 * map keyed by workflow id. On a cache miss, the process definition document is walked, each
 * Drawing metadata block is parsed and run through a display pipeline, and the serialized result
 * is stored under the workflow id of the matching process instance.
 */
package com.ralnoro.workflow.adminconsole;

import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.RootNodeDTO;
import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;
import com.ralnoro.workflow.adminconsole.pipeline.DisplayNodePipeline;
import com.ralnoro.workflow.adminconsole.pipeline.impl.ProcessInstanceRootStage;
import com.ralnoro.workflow.adminconsole.pipeline.impl.ProcessInstanceStage;
import com.ralnoro.workflow.adminconsole.pipeline.impl.StatusLineHighlightStage;
import com.ralnoro.workflow.adminconsole.pipeline.impl.SwimlaneUserStage;
import com.ralnoro.workflow.adminconsole.tree.visitorsImpl.FullLabelPathTreeVisitor;
import com.ralnoro.workflow.adminconsole.tree.visitorsImpl.XMLTreeVisitor;
import com.ralnoro.workflow.adminconsole.util.TemplateParsingUtil;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProcessEntryDao extends HttpServlet implements
		IWorkflowAdminService {

	private static final Log log = LogFactory
			.getFactory().getInstance(ProcessEntryDao.class);
	private static final long serialVersionUID = 4654661986955205883L;
	/**
	 * Static, so it is shared by every servlet instance and set by init() or the setter.
	 */
	private static WorkflowClientFacade workflowClientFacade;
	
	private static ApplicationContext appContext;
	
	/**
	 * Looks the bean up on each call; before init() has run appContext is null and this throws
	 * NullPointerException.
	 */
	public static final UserContextInterface getSecuredUser() {
		return (UserContextInterface) getService("securedUser");
	}
	
	public static final Object getService(String serviceName) {
		return appContext.getBean(serviceName);
	}
	
	
	/**
	 * Always answers with a fixed plain message; the service methods are not reachable through
	 * GET.
	 */
	public void doGet(HttpServletRequest request,
            HttpServletResponse response)
   throws ServletException, java.io.IOException {
    PrintWriter out = new PrintWriter(response.getWriter());

    try {
        out.println("Get is not supported");

    } catch( Exception e ) {

        throw new ServletException( e );
    }

    out.close();

}
	
	
	public static final SessionServiceInterface getSessionService() {
		return (SessionServiceInterface) getService("remoteSessionService");
	}
	

	/**
	 * super.init() must come first so getServletContext() is available for the Spring lookup
	 * below.
	 */
	public void init() throws ServletException {
		super.init();
		appContext =
	        WebApplicationContextUtils.getWebApplicationContext(
	        getServletContext());
		workflowClientFacade =
	        (WorkflowClientFacade) appContext.getBean("workflowClientFacade");
		log.info("Inited");
	}

	
	/**
	 * Writes the static field through an instance, so it replaces the facade for all instances; a
	 * later init() overwrites it again.
	 */
	public void setWorkflowClientFacade(WorkflowClientFacade facade) {
		this.workflowClientFacade = facade;
	}
		

	/**
	 * Reads the bean from the context on each call rather than returning the cached field.
	 */
	public static final WorkflowClientFacade getWorkflowClientFacade() {
		return (WorkflowClientFacade) appContext.getBean("workflowClientFacade");
	}
	
	/** contains process_definition_id to drawXML text mapping */
	private static Map<String, String> drawInfoMap = Collections.synchronizedMap(new HashMap<String, String>());

	@Override
	public List<ProcessDTO> getWorkflows(String searchText, String searchBy,
			String searchKey, String tag, String templateName) throws Exception {
		// Each returned task costs one more facade call below to fetch its definition.
		List<Task> taskList = workflowClientFacade.queryWorkflowInstances(searchText, searchBy, searchKey, tag);
		LinkedList<ProcessDTO> list = new LinkedList<ProcessDTO>();
		// Holds the STARTED entry that goes to the head of the result; if several tasks are
		// STARTED, only the last one seen is kept.
		ProcessDTO firstChoice = null;
		for (Task task : taskList) {
			ProcessDefinitionInfo processDef = workflowClientFacade.getWorkflowDefinitionbyTaskId(task.getId());
			// skip workflows of a different template that share the same key
			if (!WorkflowAdminUtils.isEmpty(templateName) && !templateName.equals(processDef.getLabel())) {
				// An empty or null templateName disables this filter, so every task is kept.
				log.info("ignore same key different template " + task.getId() + " in " + task.getLabel() + " vs given templateName " + templateName);
				continue;
			}
			ProcessDTO procEntry = new ProcessDTO(true);
			WorkflowAdminUtils.copyProcValues(task,	processDef.getLabel(), procEntry);
			// For data-object searches the handle is the named data object's value on this task,
			// otherwise the task label.
			if ("DataObject".equals(searchBy)) {
				procEntry.setHandle(workflowClientFacade.retrieveDataObjectValueByName(searchKey, task));
			} else {
				procEntry.setHandle(task.getLabel());
			}
			// Non-started entries are prepended, so they end up in reverse query order; tasks
			// A(done), B(started), C(done) yield [B, C, A].
			if (task.getState() == TaskInfo.TaskState.STARTED) {
				firstChoice = procEntry;
			} else {
				list.addFirst(procEntry);
			}
		}
		if (firstChoice != null) {
			list.addFirst(firstChoice);
		}
		return list;
	}


	/**
	 * Returns the workflow detail in xml format. 
	 */
	public String getDetail(String strWorkflowId) throws Exception {
		// The synthetic root lets the visitor emit a single enclosing element around the process
		// tree.
		RootNodeDTO root = new RootNodeDTO();
		root.addChild(workflowClientFacade.getRootProcessDetail(strWorkflowId));
		XMLTreeVisitor visitor = new XMLTreeVisitor();
		root.accept(visitor);
		String ret = visitor.toString();
		if ( log.isDebugEnabled() ) {
		    log.debug(ret);
		    log.debug("returned: " + ret.length());
		}
		return ret;
	}

	/**
	 * gets String of Template Drawing Info.
	 */
	@Override
	public String getTemplateDrawingInfo(String strId) throws Exception {
		// An empty cached string counts as a miss and triggers a reload; entries are never removed
		// here.
		String xmlContent = drawInfoMap.get(strId);
		if (!WorkflowAdminUtils.isEmpty(xmlContent)) {
			if (log.isDebugEnabled())
				log.debug("Return from cache:" + xmlContent);
			return xmlContent;
		}
		return loadTemplateInfoFromServer(strId);
	}

	/**
	 * load Template Drawing Info from Server.
	 * 
	 * @param strId
	 * @return xml template drawing string
	 * @throws Exception 
	 */
	public String loadTemplateInfoFromServer(String strId) throws Exception {
		String xmlContent = null;
		try {
			// The inner load fills drawInfoMap as a side effect and returns nothing, so the result
			// is read back from the map. It is "" when no entry was stored under strId.
			innerLoadTemplateInfoFromServer(strId);
			xmlContent = drawInfoMap.get(strId);
			if ( log.isDebugEnabled() )
				log.debug(xmlContent);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are turned into an error element and not cached, so the next request
			// retries the load.
			return "<error errorMessage=\"server.error.template.message.txt\"/>";
		}
		return (xmlContent != null) ? xmlContent : "";
	}

	/**
	 * load Template Drawing Info from Server.
	 * @param rootProcIdStr
	 * @throws WorkflowServiceException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 * @throws Exception 
	 */
	private void innerLoadTemplateInfoFromServer(String rootProcIdStr)
			throws WorkflowServiceException, ParserConfigurationException,
			SAXException, IOException, Exception {
		// step 1 load process definition
		ProcessDefinitionInfo procDefinition = workflowClientFacade
		.getWorkflowDefinitionbyTaskId(rootProcIdStr);
		// Supplies the version and the instance tree that the label-path visitor walks below.
		ProcessDTO rootProc = workflowClientFacade
		.getRootProcessDetail(rootProcIdStr);
		
		// A null document means no template is stored; a placeholder message is cached so later
		// requests skip the server.
		Document doc = workflowClientFacade.getProcDoc(procDefinition);
		
		if ( doc == null ) {
			// no template definition stored.
			String returnXML = WorkflowAdminUtils.genNoTemplateXMLMessage(rootProcIdStr, procDefinition);
			// put in cache
			drawInfoMap.put(rootProcIdStr, returnXML);
			return;
		}

		// After accept(), the visitor's context maps each label path to its process instance,
		// which generateDrawingInfoMap uses to find workflow ids.
		FullLabelPathTreeVisitor visitor = new FullLabelPathTreeVisitor(rootProcIdStr, 
				procDefinition.getLabel(), rootProc.getVersion());
		rootProc.accept(visitor);

		// parsing procDefinition xml
		NodeList procNodeList = doc.getElementsByTagName("process:process");
		
		// getElementsByTagName returns nested process elements as well, so the hasSubprocesses
		// check decides which ones produce drawings.
		for( int n = 0; n < procNodeList.getLength(); n ++ ) {
			Element procElem = (Element)procNodeList.item(n);
			
			// Only look for level one sub-processes
			if( TemplateParsingUtil.hasSubprocesses(procElem) ) {
				generateDrawingInfoMap(visitor.getContext(), procElem, procDefinition);
			}
		}
	}

	/**
	 * Parse the process_element, and store the resulted document into a drawing
	 * info cache
	 * 
	 * @param context 
	 * @param level1ProcElem
	 *            the level1 process element in main doc
	 * @throws SAXException
	 * @throws IOException
	 * @throws Exception
	 */
	private void generateDrawingInfoMap(WorkflowInstanceContext context,
			Element level1ProcElem, ProcessDefinitionInfo processDefinition) 
		throws SAXException, IOException,
			Exception {
		String templateName = processDefinition.getLabel();  
		String version = processDefinition.getVersion();
		version = version == null ? "1.0" : version;
		
		String path = TemplateParsingUtil.getLabelPathInMainXML(level1ProcElem);
		// Only the element whose label path equals the template label gets the extra root pipeline
		// stage.
		boolean isRoot = path.equals(templateName);
		log.debug("!!!! generating drawing info map " + path);
		NodeList nodeList = level1ProcElem
				.getElementsByTagName("sas_workflow_common:metadata_element");
		// A path missing from the context map makes get() return null and throws here; the caller
		// reports that as the error element.
		String id = context.getProcMap().get(path).getWorkflowId();
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) node;

				NodeList keyNodeList = elem
						.getElementsByTagName("sas_workflow_common:key");

				// Only the first key child of each metadata element is examined.
				if (keyNodeList != null && keyNodeList.getLength() > 0) {
					Node keyNode = keyNodeList.item(0);
					// get text
					String key = keyNode.getTextContent();
					if ("Drawing".equalsIgnoreCase(key)) {
						String xmlText = elem
								.getElementsByTagName(
										"sas_workflow_common:value").item(0)
								.getTextContent();
						// The parsed drawing is placed in the shared context so each pipeline
						// stage edits this same document in place.
						Document drawingDoc = workflowClientFacade.parse(xmlText);
						context.setDoc(drawingDoc);
						// Stages run in the order added: swimlane users, process instances, status
						// highlighting, then the root stage when isRoot is true.
						DisplayNodePipeline pipeline = new DisplayNodePipeline();
						pipeline.addStage(new SwimlaneUserStage());
						pipeline.addStage(new ProcessInstanceStage());
						pipeline.addStage(new StatusLineHighlightStage());
						if (isRoot)
							pipeline.addStage(new ProcessInstanceRootStage());
						pipeline.execute(context);
						
						String outputText = WorkflowAdminUtils.toString(drawingDoc);
						// Keyed by the sub-process's own workflow id, so later
						// getTemplateDrawingInfo calls for that id hit the cache; a second Drawing
						// block for the same id overwrites the first.
						drawInfoMap.put(id, outputText);
						log.info("drawInfoMap putting " + id);
						if (isRoot) {
							log.debug(outputText);
						}
					}
				}
			}
		}
	}

}
