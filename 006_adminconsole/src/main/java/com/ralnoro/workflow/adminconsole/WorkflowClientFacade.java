/*
 * Wraps the workflow service clients for an admin console. It logs the active definitions, queries
 * task instances by data-object text or by label, and builds a tree of ProcessDTO nodes for a
 * process instance. The service clients and environment properties are injected through setters
 * and must be set before the query methods run. getRootProcessDetail checks the process-instance
 * cache and otherwise calls getProcessDetail, which recurses through subtasks and passes the
 * root's template label down. getProcDoc fetches a template's bytes through the stream service,
 * keeps them in a static cache keyed by label and version, and parses them with a builder from a
 * lazily built factory that parse also uses.
 */
package com.ralnoro.workflow.adminconsole;

import com.ibm.icu.text.Collator;
import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.adminconsole.cache.ProcessInstanceCacheManager;
import com.ralnoro.workflow.adminconsole.model.DataObjectDTO;
import com.ralnoro.workflow.adminconsole.model.DataObjectsDTO;
import com.ralnoro.workflow.adminconsole.model.DecisionNodeDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessesDTO;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.framework.client.impl.TaskDataObject;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WorkflowClientFacade
{
    private static final Log log = LogFactory.getLog(WorkflowClientFacade.class);

    private WorkflowTemplateService          workflowTemplateService;
    private WorkflowAdminService             workflowAdminService;
    private WorkflowDefinitionService        workflowDefinitionService;
    private WorkflowTaskService              workflowTaskService;
    private WorkflowTaskQueryService         workflowTaskQueryService;
    private StreamService                    streamService;
    /**
     * Read only by getParams, which expects a map of strings stored under the key WFAParams.
     */
    private Map<String,Object>               environmentProperties;

    /**
     * Null until the first call to getDocBuilder, which builds it under the instance lock and
     * keeps it for every later parse by this instance.
     */
    private DocumentBuilderFactory           dbf;

    /**
     * @return the streamService
     */
    public StreamService getStreamService()
    {
        return streamService;
    }

    /**
     * @param streamService
     *            the streamService to set
     */
    public void setStreamService(StreamService streamService)
    {
        this.streamService = streamService;
    }

    /**
     * @return WorkflowTaskService
     */
    public WorkflowTaskService getWorkflowTaskService()
    {
        return workflowTaskService;
    }

    /**
     * Set the WorkflowTaskService
     *
     * @param workflowTaskSvc WorkflowTaskService
     */
    public void setWorkflowTaskService(WorkflowTaskService workflowTaskSvc)
    {
        this.workflowTaskService = workflowTaskSvc;
    }

    /**
     * @return the WorkflowDefinitionService
     */
    public WorkflowDefinitionService getWorkflowDefinitionService()
    {
        return workflowDefinitionService;
    }

    /**
     * Set the WorkflowDefinitionService
     *
     * @param workflowDefnSvc WorkflowDefinitionService
     */
    public void setWorkflowDefinitionService(WorkflowDefinitionService workflowDefnSvc)
    {
        this.workflowDefinitionService = workflowDefnSvc;
    }

    /**
     * Set the WorkflowTaskQueryService
     *
     * @param workflowTaskQuerySvc WorkflowTaskQueryService
     */
    public void setWorkflowTaskQueryService(WorkflowTaskQueryService workflowTaskQuerySvc)
    {
        this.workflowTaskQueryService = workflowTaskQuerySvc;
    }

    /**
     * Get the WorkflowTaskQueryService
     *
     * @return WorkflowTaskQueryService
     */
    public WorkflowTaskQueryService getWorkflowTaskQueryService()
    {
        return workflowTaskQueryService;
    }

    /**
     * Set the workflowTemplateService
     * @param workflowTemplateService - client to process/task template service
     */
    public void setWorkflowTemplateService(WorkflowTemplateService workflowTemplateService)
    {
        this.workflowTemplateService = workflowTemplateService;
    }

    /**
     * @return the workflowTemplateService.
     */
    public WorkflowTemplateService getWorkflowTemplateService()
    {
        return workflowTemplateService;
    }

    /**
     * Set the workflowAdminService
     * @param workflowAdminService - client to the administration service
     */
    public void setWorkflowAdminService(WorkflowAdminService workflowAdminService)
    {
        this.workflowAdminService = workflowAdminService;
    }

    /**
     * Get the WorkflowAdminService
     */
    public WorkflowAdminService getWorkflowAdminService()
    {
        return this.workflowAdminService;
    }

    /**
     * Has no body, so calling it has no effect; every dependency comes from the setters.
     */
    public void init()
    {

    }

    public void setApplicationName(String application, String category) throws Exception
    {
        // A null part becomes the text "null" through string concatenation, so application "admin"
        // and category null give "admin_null".
        String appName = application + "_" + category;
        ClientApplicationNameHolder.setName(appName);
    }


    /**
     * This performs a simple workflow definition query.  It retrieves and logs the
     * definitions that are active.
     */
    public void getWorkflowDefinitions(boolean viewAttrs)
    {
        // Asks for at most the first 1000 definitions starting at index 0, with the only-tagged
        // filter turned off.
        QueryOptions queryOptions = new QueryOptions();
        queryOptions.setFirstItem(0);
        queryOptions.setMaxItems(1000);
        queryOptions.setOnlyTaggedFlows(false);

        try
        {
            Set<ProcessDefinitionInfo> wfDefns = this.getWorkflowDefinitionService().getWorkflowDefinitions(queryOptions);

            Iterator<ProcessDefinitionInfo> defns = wfDefns.iterator();
            ProcessDefinitionInfo defnInfo = null;
            // Makes the header line appear once, just before the first definition, so nothing but
            // the "no active" message is logged for an empty set.
            Boolean firstTime = true;

            if (defns.hasNext())
            {
                while (defns.hasNext())
                {
                    defnInfo = defns.next();
                    if (firstTime)
                    {
                        firstTime = false;
                        log.info("\n\nThe active workflow definitions are as follows:");
                    }
                    log.info("Definition label: " + defnInfo.getLabel());
                    log.info("*****id: " + defnInfo.getId());
                    log.info("*****description: " + defnInfo.getDescription());
                    log.info("*****version: " + defnInfo.getVersion());

                    // Attributes are listed only on request, one key line and one value line per
                    // entry, in the map's iteration order.
                    if (viewAttrs) {
                           Map<String,String> attrs = defnInfo.getAttributes();
                           log.info("*****attributes:");
                           if (!attrs.isEmpty()) {
                               Iterator<String> keys = attrs.keySet().iterator();
                               String key = null;
                               while (keys.hasNext()) {
                                  key = keys.next();
                                  log.info("*****    key: " + key);
                                  log.info("*****    value: " + attrs.get(key));
                               }
                           }
                           else if (viewAttrs) {
                              log.info("*****This definition has no attributes.");
                           }
                    }
                    log.info("\n\n");

                }

            }
            else
            {
                log.info("\nThere are no active workflow definitions.");
            }
        }
        catch (WorkflowServiceException e)
        {
            // The exception is logged and its stack trace printed but not rethrown, so the method
            // returns normally after a failed query.
            log.info("\nCould not retrieve workflow definitions.");
            e.printStackTrace();
        }
    }

    public ProcessDefinitionInfo getWorkflowDefinitionbyTaskId(String rootTaskId)
            throws WorkflowServiceException
    {
        return this.getWorkflowDefinitionService().getWorkflowDefinitionbyTaskId(rootTaskId);
    }

    public void setEnvironmentProperties(Map<String,Object> environmentProperties){
        this.environmentProperties = environmentProperties;
    }

    public Map<String,String> getParams(){
        try{
            // The cast is unchecked. If the properties map was never set, the NullPointerException
            // is caught and an empty HashMap is returned; a value under WFAParams that is not a
            // Map fails the cast and is caught the same way. A missing key, however, returns null
            // rather than the empty map.
            return (Map<String,String>) environmentProperties.get("WFAParams");
        }catch(Exception e){
            e.printStackTrace();
            log.warn(e.getMessage(),e);
        }
        return new HashMap<String,String>();

    }

    @SuppressWarnings("unchecked")
    protected List<Task> queryWorkflowInstances(String searchText, String searchBy, String searchKey, String tag) throws Exception, WorkflowServiceException
    {
        log.info("Version 1.0");
        log.info("***************************************Getting Workflows whit the public APIs [" + searchText + "]");
        QueryOptions qo = new QueryOptions();
        qo.setFirstItem(0);
        // No page limit: every matching item from index 0 is requested in one call.
        qo.setMaxItems(Integer.MAX_VALUE);
        // A non-empty tag restricts the query to tagged flows carrying that tag; a null or empty
        // tag turns the tag filter off.
        if (tag != null && tag.length() != 0)
        {
            log.info("query with context");
            qo.addTag(tag);
            qo.setOnlyTaggedFlows(true);
            qo.setTagsAreORed(true);
        }else{
            log.info("query without context");
            qo.setOnlyTaggedFlows(false);
        }

        // Stays null for a Process search, so the service query then carries no data-object
        // filter.
        QueryArguments<DataObject> dataObjects = null;

        if ("DataObject".equals(searchBy))
        {
            log.info("Search by dataobject : "+searchKey);
            // An OR operator with a single entry: the query matches tasks whose TEXT data object
            // named by searchKey holds the text searchText.
            dataObjects = new QueryArguments<DataObject>(QueryArguments.Operator.OR);
            TaskDataObject dataObject = new TaskDataObject(DataObject.ObjectType.TEXT, searchKey, null);

            dataObject.setText(searchText);
            dataObjects.add(dataObject);
            log.info("Search label for proximitely [" + searchText + "]");
        }
        else if ("Process".equals(searchBy))
        {
            log.info("Search by Process");
            // the label filter is applied after the query
        } else {
            // Any other value, null included, ends the method with a plain Exception before the
            // service is called.
            String errorMessage = "Unsupported searchBy " + searchBy;
            throw new Exception(errorMessage);
        }

        // Both search kinds run the same query; the data-object filter, when present, is applied
        // by the service.
        List<Task> taskList = getWorkflowTaskQueryService().queryDetails(qo, true, null, null, dataObjects, null);

        if ("Process".equals(searchBy)) {
            log.info("Search label for proximitely [" + searchText + "]");
            List<Task> results = new ArrayList<Task>();
            for (Task task : taskList){
                // The label filter runs in memory over the full result and needs a
                // case-insensitive exact match: "Invoice Approval" keeps a task labelled "invoice
                // approval" but not one labelled "Invoice Approval v2".
                if (searchText.equalsIgnoreCase(task.getLabel())){
                    results.add(task);
                }
            }
            log.info("query returned with "+ results.size());
            return results;
        } else {
            log.info("query returned with "+ taskList.size());
            return taskList;
        }
    }

    /**
     * Retrieve dataObject value by name
     */
    public String retrieveDataObjectValueByName(String searchKey, Task task) throws WorkflowServiceException
    {
        // Matches on each data object's label, not on its map key, and returns the text of the
        // first match in the map's iteration order. It returns "" when there are no data objects,
        // when none match, or when searchKey is null.
        if (null != task.getDataObjects() && task.getDataObjects().keySet().size() > 0)
        {
            Iterator<String> it = task.getDataObjects().keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                DataObject dataObject = task.getDataObjects().get(key);

                if (searchKey != null && searchKey.equals(dataObject.getLabel()))
                {
                    return WorkflowAdminUtils.getText(dataObject);
                }
            }
        }
        return "";
    }

    /**
     * Get process detail information corresponding to process instance id.
     * Load process detail from Cache if exist.
     * Otherwise load process detail from workflow server,
     * and put it in the cache for future use.
     */
    public ProcessDTO getRootProcessDetail(String strId) throws Exception
    {
        // On a hit the cached DTO tree is returned as is, without any call to the workflow server.
        ProcessDTO procDTO = ProcessInstanceCacheManager.getInstance().get(strId);
        if (procDTO != null) return procDTO;
        // A null template name tells getProcessDetail that this id is the root.
        procDTO = getProcessDetail(null, strId);

        // Only the root id is cached; the subprocess nodes are built inside its tree and are not
        // cached under their own ids.
        ProcessInstanceCacheManager.getInstance().add(strId, procDTO);
        return procDTO;
    }

    /**
     * Get process detail information corresponding to process instance id.
     */
    private ProcessDTO getProcessDetail(String argTemplateName, String id) throws Exception
    {
        // Each call, including each recursive one, makes its own getDetails request to the server.
        Task task = getWorkflowTaskService().getDetails(id);
        String templateName = argTemplateName;
        // Only the root looks up its definition; children receive the root's definition label
        // through argTemplateName, so the whole tree shares one template name.
        boolean isRoot = (argTemplateName == null);
        if (isRoot) {
           ProcessDefinitionInfo procDef = getWorkflowDefinitionbyTaskId(task.getId());
           templateName = procDef.getLabel();
        }
        String type = WorkflowAdminUtils.getType(task);
        ProcessDTO procDTO = null;
        // Decision nodes get a DecisionNodeDTO, whose constructor takes no root flag; every other
        // type gets a ProcessDTO marked root or not.
        if ("decision".equals(type)) {
        	 DecisionNodeDTO divisionNodeDTO = new DecisionNodeDTO();
        	 procDTO = divisionNodeDTO;
        }
        else {
        	procDTO = new ProcessDTO(isRoot);
        }
        WorkflowAdminUtils.copyProcValues(task, templateName, procDTO);

        if (task.getDataObjects().size() > 0)
        {
            DataObjectsDTO dataObjectsDTO = new DataObjectsDTO();
            procDTO.setDataObjectsDTO(dataObjectsDTO);
            List<Entry<String, DataObject>> mappingList = null;

            mappingList =  new ArrayList<Entry<String, DataObject>>(task.getDataObjects().entrySet());
            // Sorts by map key with an ICU Collator for the current locale, not by raw character
            // codes. For example, String.compareTo puts "Banana" before "apple" because 'B' is 66
            // and 'a' is 97, while a typical locale collator puts "apple" first.
            Collections.sort(mappingList, new Comparator<Entry<String, DataObject>>()
                  {
                     // A new collator is created for each comparator, so each sort uses the locale
                     // that LocaleHolder reports at that moment.
                     private  Collator collator = Collator.getInstance(LocaleHolder.getLocale());

                     @Override
                     public int compare(Entry<String, DataObject> mapping1, Entry<String, DataObject> mapping2)
                     {
                        return collator.compare(mapping1.getKey(), mapping2.getKey());
                     }
                  });

            if (null != task.getDataObjects())
    		{		
            	 for (Entry<String, DataObject> mapping : mappingList)    		
            	 {
    				DataObject dataObj = mapping.getValue();

    				 // Null description and type and an empty value (as WorkflowAdminUtils.isEmpty
    				 // judges it) are all turned into "", so the DTO never receives null for these
    				 // three. The label is passed as is.
    				 String desc = dataObj.getDescription();
    	                if (desc == null) desc = "";

    	                String dataType = WorkflowAdminUtils.getTypeString(dataObj);
    	                if (dataType == null) dataType = "";

    	                String value = WorkflowAdminUtils.getText(dataObj);                
    	                if (WorkflowAdminUtils.isEmpty(value)) value = "";
    	               

    	                String label = dataObj.getLabel();
    	                
    	                // Each entry records the owning task id next to the data object's own id.
    	                DataObjectDTO dataObjectDTO = new DataObjectDTO(label, dataObj.getId(), task.getId(), desc, dataType, value);
    	                dataObjectsDTO.addChild(dataObjectDTO);
    			}
    		}           
        }

        // Subtasks are ordered by key with the same locale collation as the data objects.
        if (task.getSubtasks().size() > 0)
        {
            ProcessesDTO processesDTO = new ProcessesDTO();
            procDTO.setProcessesDTO(processesDTO);
            List<Map.Entry<String, TaskInfo>> mappingList = null;
            mappingList =  new ArrayList<Map.Entry<String, TaskInfo>>(task.getSubtasks().entrySet());
            Collections.sort(mappingList, new Comparator<Map.Entry<String, TaskInfo>>()
                  {
                     private  Collator collator = Collator.getInstance(LocaleHolder.getLocale());

                     @Override
                     public int compare(Map.Entry<String, TaskInfo> mapping1, Map.Entry<String, TaskInfo> mapping2)
                     {
                        return collator.compare(mapping1.getKey(), mapping2.getKey());
                     }
                  });
            for (Map.Entry<String, TaskInfo> mapping : mappingList)
            {
                TaskInfo taskInfo = mapping.getValue();
                // Recurses once per subtask, so the DTO tree follows the subtask nesting and every
                // level pays for its own server call.
                processesDTO.addChild(getProcessDetail(templateName, taskInfo.getId()));
            }
        }

        return procDTO;
    }

    /**
     * Streams the template content into memory. Any exception is logged and yields an empty array,
     * which getProcDoc treats as no content.
     */
    private byte[] getContents(WorkflowTemplate template, String version)
    {
        try
        {
            log.info("Getting contents for version:" + version);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            streamService.getStreamContents(template, version, baos);

            return baos.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
            log.debug(e.toString());
        }
        return new byte[0];
    }

    /**
     * Shared by every instance and never cleared, so an entry lasts as long as the class is
     * loaded. It is a synchronized HashMap.
     */
    private static Map<String, byte[]> templateCache = Collections.synchronizedMap(new HashMap<String, byte[]>());

    public Document getProcDoc(ProcessDefinitionInfo procDefinition)
            throws WorkflowServiceException, SAXException, IOException
    {
        String version = procDefinition.getVersion();
        // Only the template lookup uses the defaulted version. The cache key and the stream call
        // below use getVersion() as it was returned.
        version = version == null ? "1.0" : version;
        WorkflowTemplate template = getWorkflowTemplateService().getWorkflowTemplateVersionByName(
                procDefinition.getLabel(),
                version);

        // Label and version are joined with no separator: label "Review" with version "2.1" gives
        // the key "Review2.1".
        String contentKey = procDefinition.getLabel() + procDefinition.getVersion();
        byte[] contents = templateCache.get(contentKey);

        // Content is fetched only on a cache miss, or when an empty array is cached, and only when
        // a template was found. Because getContents never returns null, each fetch stores its
        // result, even an empty array, which is fetched again next time.
        if ((contents == null || contents.length == 0) && template != null)
        {
            contents = getContents(template, procDefinition.getVersion());
            if (contents != null) templateCache.put(contentKey, contents);
        }
        // Returns null when there is no template and no cached bytes, or when the stream call
        // failed and left an empty array.
        if (contents != null && contents.length > 0)
        {
            log.info("Content length:" + contents.length);
            // Malformed content raises SAXException to the caller. The bytes stay cached, so later
            // calls parse the same bytes again.
            return getDocBuilder().parse(
                    new ByteArrayInputStream(contents));
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds the factory once, on first use, and reuses it. A DocumentBuilder is not thread-safe,
     * so each call returns a new builder from the shared factory.
     */
    private synchronized DocumentBuilder getDocBuilder()
    {
        // The method is synchronized, so two threads cannot both see a null factory and build it
        // twice.
        if (dbf == null)
        {
            dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or external DTDs
            try
            {
                // These features stop the parser from resolving external entities and from loading
                // an external DTD. If one of them is not supported, the exception skips the
                // setFeature calls after it, and the factory is kept anyway.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException e)
            {
                log.warn(e.getMessage(), e);
            }
        }
        try
        {
            // A new builder is created from the shared factory on each call, so each parse has its
            // own builder.
            return dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Convert a String XML Document into a DOM Document
     *
     * @param xmlText XML Doc in String format
     * @return DOM Document created from parsing the xmlText
     * @throws IOException could not read or parse the xmlText string
     * @throws SAXException could not parse the xmlText string
     */
    public Document parse(String xmlText) throws IOException, SAXException
    {
        // A null text returns null without touching the parser. Any other text is parsed from
        // memory through a StringReader.
        if (xmlText == null) return null;
        StringReader strReader = new StringReader(xmlText);
        return getDocBuilder().parse(new InputSource(strReader));
    }
}
