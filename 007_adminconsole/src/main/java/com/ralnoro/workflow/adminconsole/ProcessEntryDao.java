/*
 * Serves the workflow admin console as a servlet and as its IWorkflowAdminService: it lists
 * process instances that match a search, renders one instance's detail tree as XML, and builds
 * annotated drawing XML for a template. init puts the Spring web context, the workflowClientFacade
 * bean and its engine service into static fields that the other methods read. The service fields
 * can also be set through setWorkflowClientFacade. Drawing XML is built by scanning the definition
 * document's process elements and running a display pipeline over each embedded Drawing value. The
 * result goes into a shared static cache keyed by workflow id, which getTemplateDrawingInfo checks
 * first.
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
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Process;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

public class ProcessEntryDao extends HttpServlet implements IWorkflowAdminService{
	private static final Log log = LogFactory.getFactory().getInstance(ProcessEntryDao.class);

	private static final long serialVersionUID = 4654661986955205883L;

	/**
	 * Both fields are static, so the last call to init or setWorkflowClientFacade sets them for
	 * every instance and request.
	 */
	private static WorkflowEngineServiceInterface service;
	private static WorkflowClientFacade workflowClientFacade;
	/**
	 * Only init assigns this, so the static bean getters throw NullPointerException if they are
	 * called before it.
	 */
	private static ApplicationContext appContext;

	public static final UserContextInterface getSecuredUser() {
		return (UserContextInterface) getService("securedUser");
	}

	public static final Object getService(String serviceName) {
		return appContext.getBean(serviceName);
	}

	/**
	 * Every GET gets a fixed plain-text notice.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = new PrintWriter(response.getWriter());

		try {
			out.println("Get is not supported");
		} catch (Exception e) {
			throw new ServletException(e);
		}
		out.close();
	}

	public static final SessionServiceInterface getSessionService() {
		return (SessionServiceInterface) getService("remoteSessionService");
	}

	public void init() throws ServletException {
		super.init();
		appContext = WebApplicationContextUtils
				.getWebApplicationContext(this.getServletContext());
		// The facade must be fetched before service, because service is taken from it.
		workflowClientFacade = (WorkflowClientFacade) appContext.getBean("workflowClientFacade");
		service = workflowClientFacade.getWorkflowService();
		log.info("Inited");
	}

	/**
	 * Sets the facade and keeps service in step with it, without a servlet context; appContext
	 * stays unset.
	 */
	public void setWorkflowClientFacade(WorkflowClientFacade facade)
	{
		workflowClientFacade = facade;
		service = workflowClientFacade.getWorkflowService();
	}
	/**
	 * Unlike the static field, this looks the bean up in the context on each call, so init must
	 * have run.
	 */
	public static final WorkflowClientFacade getWorkflowClientFacade() {
		return (WorkflowClientFacade) appContext.getBean("workflowClientFacade");
	}

	/**
	 * Shared by all requests and keyed by workflow id; entries are never removed, so a cached
	 * drawing stays until the servlet is reloaded. The map is synchronized, so concurrent requests
	 * can read and fill it.
	 */
	private static Map<String, String> drawInfoMap = Collections.synchronizedMap(new HashMap<String, String>());	



	@Override
	public List<ProcessDTO> getWorkflows(String searchText, String searchBy, String searchKey, String tag, String templateName) throws Exception
	{
		Set<?> rawProcessSet = workflowClientFacade.queryWorkflowInstancesLo(searchText, searchBy, searchKey, tag, templateName);
		LinkedList<ProcessDTO> list = new LinkedList<ProcessDTO>();
		ProcessDTO firstChoice = null;

		for(Iterator<?> itr = rawProcessSet.iterator(); itr.hasNext(); )
		{
			Process proc = (Process)itr.next();
			// Each instance costs one more engine lookup to load its definition, whose label
			// serves as the template name for filtering and display.
			Process procDef = (Process) service.get(proc.getProcessDefinition());
			// The query can return instances with the same key under other templates, so a
			// non-empty templateName keeps only exact label matches.
			if(!WorkflowAdminUtils.isEmpty(templateName) && !templateName.equals(procDef.getLabel()) ){
				log.info("ignore same key different template "+proc.getId()+" in " + proc.getLabel()+" vs given templateName "+templateName);
				continue;
			}
			ProcessDTO procEntry = new ProcessDTO(true);
			WorkflowAdminUtils.copyProcValues(proc, procDef.getLabel(), procEntry);
			// For DataObject searches the handle is the value of the data object named by
			// searchKey; otherwise it is the instance label.
			if("DataObject".equals(searchBy))
			{
				procEntry.setHandle(workflowClientFacade.retrieveDataObjectValueByName(searchKey,proc));
			}
			else
			{

				procEntry.setHandle(proc.getLabel());
			}
			// Other entries are prepended, so they come out in reverse iteration order, and only
			// the last state-2 entry seen is kept. Iterating A(1), B(2), C(1), D(2) gives [D, C,
			// A].
			if(proc.getState() == 2)
			{
				firstChoice = procEntry;
			}
			else
			{
				list.addFirst(procEntry);
			}
		}
		// add the last instance in state 2 to top
		if(firstChoice != null)
			list.addFirst(firstChoice);
		return list;
	}

	@Override
	public String getDetail(String strWorkflowId) throws Exception
	{
		// The root process detail hangs under an empty RootNodeDTO, and the XML built up by the
		// visitor's walk is read back through toString.
		RootNodeDTO root = new RootNodeDTO();
		root.addChild(workflowClientFacade.getRootProcessDetail(strWorkflowId));
		XMLTreeVisitor visitor = new XMLTreeVisitor();
		root.accept(visitor);
		String ret = visitor.toString();
		if(log.isDebugEnabled())
		{   log.debug(ret);
		log.debug("returned: "+ret.length());
		}
		return ret;

	}

	@Override
	public String getTemplateDrawingInfo(String strId) throws Exception{
		// first check cache
		String xmlContent = drawInfoMap.get(strId);
		// An empty cached string counts as a miss and triggers a server load.
		if(!WorkflowAdminUtils.isEmpty(xmlContent)){
			if(log.isDebugEnabled()) log.debug("Return from cache:"+xmlContent);
			return xmlContent;
		}
		//load from server
		return loadTemplateInfoFromServer(strId);
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.adminconsole.IWorkflowAdminService#loadTemplateInfoFromServer(java.lang.String)
	 */
	@Override
	public String loadTemplateInfoFromServer(String strId) throws Exception{
		String xmlContent ;
		try {
			// The inner load fills drawInfoMap instead of returning a value, so the result is read
			// back under the same id. There is an entry only if the no-template branch ran or a
			// drawing was made for a process whose workflow id equals strId; otherwise "" is
			// returned.
			innerLoadTemplateInfoFromServer(strId);
		
			xmlContent = drawInfoMap.get(strId);
			if(log.isDebugEnabled()) log.debug(xmlContent );
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including XML parse errors, is turned into a fixed error element
			// instead of being thrown.
			return "<error errorMessage=\"server.error.template.message.txt\"/>";
		}
		return xmlContent!=null?xmlContent:"";
	}

	private void innerLoadTemplateInfoFromServer(String rootProcIdStr)
	throws WorkflowException, ParserConfigurationException, SAXException,
	IOException, Exception {
		WorkflowObjectId id = new WorkflowObjectId(rootProcIdStr);
		Process procInstance = (Process) service.get(id);
		Process procDefinition = (Process) service.get(procInstance
				.getProcessDefinition());

		ProcessDTO rootProc = workflowClientFacade.getRootProcessDetail(rootProcIdStr);

		Document doc = workflowClientFacade.getProcDoc(procDefinition);
		// Without a template document, a message XML is cached under the root id, so later calls
		// return it from the cache.
		if(doc==null) {
			String returnXML = WorkflowAdminUtils.genNoTemplateXMLMessage(rootProcIdStr,procDefinition);
			drawInfoMap.put(rootProcIdStr, returnXML);
			return;
		}

		// The visitor walks the instance tree to build the context, whose proc map is keyed by
		// full label path and read in generateDrawingInfoMap.
		FullLabelPathTreeVisitor visitor = new FullLabelPathTreeVisitor(
				rootProcIdStr, procDefinition.getLabel(), rootProc.getVersion());
		rootProc.accept(visitor);

		NodeList procNodeList = doc.getElementsByTagName("process:process");
		for (int n = 0; n < procNodeList.getLength(); n++) {
			Element procElem = (Element) procNodeList.item(n);
			// Only process elements with subprocesses get a drawing; each call may cache under a
			// different workflow id.
			if (TemplateParsingUtil.hasSubprocesses(procElem)) {
				generateDrawingInfoMap(visitor.getContext(), procElem,
						procDefinition);
			}
		}
	}

	private void generateDrawingInfoMap(WorkflowInstanceContext context, Element level1ProcElem, Process procDefinition) throws SAXException, IOException,
	Exception {
		String templateName = procDefinition.getLabel();
		String version = procDefinition.getVersion();
		version = (version==null?"1.0":version);
		String path = TemplateParsingUtil.getLabelPathInMainXML(level1ProcElem);
		// The element is the root when its label path equals the template name; only then is the
		// root stage added and the output logged.
		boolean isRoot = path.equals(templateName);
		log.debug("!!!! generating drawing info map "+path);
		NodeList nodeList = level1ProcElem.getElementsByTagName("sas_workflow_common:metadata_element");
		
		// Maps the element's label path to a running instance through the context; a path with no
		// entry throws NullPointerException, which loadTemplateInfoFromServer turns into the error
		// XML.
		String id = ((ProcessDTO)context.getProcMap().get(path)).getWorkflowId();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node=nodeList.item(i);

			if(node.getNodeType()==Node.ELEMENT_NODE){

				Element elem = (Element) node;
				NodeList keyNodeList = elem.getElementsByTagName("sas_workflow_common:key");
				// Metadata elements without a key child are skipped.
				if(keyNodeList==null || keyNodeList.getLength()<=0){
					continue;
				}
				Node keyNode = keyNodeList.item(0);
				String key = keyNode.getTextContent();
				// The key match ignores case; the value text is itself drawing XML, parsed and set
				// on the shared context so the stages change that document in place.
				if("Drawing".equalsIgnoreCase(key)){
					String xmlText = elem.getElementsByTagName("sas_workflow_common:value").item(0).getTextContent();
					Document doc = workflowClientFacade.parse(xmlText);
					context.setDoc(doc);
					
					// Stages are added in this order: swimlane users, process instance data,
					// status-line highlighting, and last the root stage for the root element.
					DisplayNodePipeline pipeline = new DisplayNodePipeline();
					pipeline.addStage(new SwimlaneUserStage());
					pipeline.addStage(new ProcessInstanceStage());	
					pipeline.addStage(new StatusLineHighlightStage());
					if(isRoot)
						pipeline.addStage(new ProcessInstanceRootStage());
					
					pipeline.execute(context);
					String outputText = WorkflowAdminUtils.toString(doc);
					// This overwrites any earlier entry, so if an element has several Drawing
					// entries the last one stays cached.
					drawInfoMap.put(id, outputText);
					log.info("drawInfoMap putting "+id);
					if(isRoot)
					 log.debug(outputText);

				}
			}
		}
	}
}
