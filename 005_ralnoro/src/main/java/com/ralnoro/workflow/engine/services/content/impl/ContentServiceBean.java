/*
 * Loads a workflow template, by name or by name and version, and rebuilds its process definitions.
 * Any existing process found under the label path for the template's name has its whole root tree
 * marked deleted through ProcessDAO. The template's content is then streamed, decoded as UTF-8
 * XML, mapped into a definitions-only Create request carrying the template's version and label
 * map, and passed to the process command service, whose returned set is the result. Lower-level
 * failures are rethrown as ServiceRequestException.
 */
package com.ralnoro.workflow.engine.services.content.impl;

import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.workflow.engine.FailedRequestException;
import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.impl.FrontDeskLabelPathToIdMapperAndCreator;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.requests.Create;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.command.ProcessCommandService;
import com.ralnoro.workflow.engine.services.content.ContentService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class ContentServiceBean extends AbstractServiceImpl implements
		ContentService {
	private static final String UTF_8 = "UTF-8";
	@Autowired
	private	ProcessCommandService	processCommandService;
	@Autowired
	private	StreamService			streamService;
	@Autowired
	private	WorkflowTemplateService	workflowTemplateService;
	@Autowired
	private	ObjectRepositoryInterface objectRepository;
    @Autowired
    private ProcessDAO processDAO;

	@Autowired
	public void setProcessCommandService(	ProcessCommandService processCommandService) {
		this.processCommandService = processCommandService;
	}

	@Autowired
	public void setStreamService(StreamService streamService) {
		this.streamService = streamService;
	}

	@Autowired
	public void setWorkflowTemplateService(WorkflowTemplateService workflowTemplateService) {
		this.workflowTemplateService = workflowTemplateService;
	}

	public void setObjectRepository(	ObjectRepositoryInterface objectRepository) {
		this.objectRepository = objectRepository;
	}

	@Autowired
	public void setProcessDAO(ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	public String getName() {
		return "ContentService";
	}

	@Override
	public Set<ProcessMediationObject> loadWorkflowTemplate(String name) 
			throws ServiceRequestException {
		WorkflowTemplate wfTemplate;
		try {
			// A template service failure is rethrown with the same response code and its cause;
			// the versioned overload below does the same.
			wfTemplate = workflowTemplateService.getWorkflowTemplateByName(name);
		} catch (WorkflowServiceException e) {
			throw new ServiceRequestException(e.getResponseCode(),e.getCause());
		}
		return loadWorkflowTemplate(wfTemplate);
	}

	/**
	 * Marks any existing process for the template's root label as deleted and
	 * creates the process definitions from the template's contents.
	 * 
	 * @param wfTemplate the template to load
	 */
	private Set<ProcessMediationObject> loadWorkflowTemplate(WorkflowTemplate wfTemplate) {
		Set<ProcessMediationObject>	pmos = null;
        // A null template is rejected with 420 before anything is deleted or created.
        if (null == wfTemplate) throw new ServiceRequestException(420, "SCS returned null template");
        com.ralnoro.workflow.engine.mediation.Process rootProcess = null;
        try {
            String rootLabel = wfTemplate.getName();
            if (null == rootLabel) {
                throw new ServiceRequestException(405, "Root Process label cannot be null");
            }
            try {
                // Existing definitions are found by label path, so a template named Approval gives
                // "def:/Approval". Only the first id in the returned set is used.
                LabelPath lp = new LabelPath("def:/"+rootLabel);
                Set<String> ids = objectRepository.labelPathToIdSet(lp, Object.class, true);
                if (!ids.isEmpty()) {
                    String taskId = ids.iterator().next();
                    rootProcess = processDAO.findById(taskId);
                    if (null != rootProcess) {
                        // The tree under the existing root is marked deleted, keyed by its real
                        // id, before the new definitions are created below.
                        processDAO.markProcessDeletedByRootId(rootProcess.getRealId());
                    }
                }
            } catch (LabelPathFormatException e) {
                // Label path format errors and id mapping errors both surface as code 500.
                throw new ServiceRequestException(500, e);
            } catch (IdentifierMappingException e) {
                throw new ServiceRequestException(500,"Error getting content for workflow template", e);
            }

            Create requestObj = new Create();
            FrontDeskLabelPathToIdMapperAndCreator requestMapper = new FrontDeskLabelPathToIdMapperAndCreator();
            // The mapper is switched to definitions only before it is handed to setObjects.
            requestMapper.setDefinitionsOnly(true);
    		String strXML;
			try {
				// The content is fetched for the template's own version and decoded as UTF-8 into
				// the XML string parsed next.
				strXML = new String(getContents(wfTemplate, wfTemplate.getVersion()), UTF_8);
			} catch (IOException e1) {
                throw new ServiceRequestException(500,"Error getting content for workflow template");
			}
    		XMLObject	objects = new XMLObject(strXML);
    		pmos = requestObj.setObjects(requestMapper, objects.toElement());
    		// The version and label-to-entity map are set on the request, and the set returned by
    		// create replaces the one from setObjects as the method's result.
    		requestObj.setVersion(wfTemplate.getVersion());
    		requestObj.setLabeledEntityIds(wfTemplate.getLabelEntityMap());

    		pmos = processCommandService.create(    				requestObj );
		} catch (FailedRequestException e) {
			// Failures while building or creating the definitions are wrapped with code 500.
			throw new ServiceRequestException(500, e);
		} catch (IllegalStateException e) {
		    throw new ServiceRequestException(500, e);
        }
        return pmos;
	}

	@Override
	public Set<ProcessMediationObject> loadWorkflowTemplate(String name, String version) 
			throws ServiceRequestException {
		WorkflowTemplate wfTemplate;
		try {
			wfTemplate = workflowTemplateService.getWorkflowTemplateVersionByName(name, version);
		} catch (WorkflowServiceException e) {
			throw new ServiceRequestException(e.getResponseCode(),e.getCause());
		}
		return loadWorkflowTemplate(wfTemplate);
	}

	/**
	 * Buffers the whole stream for the given version in memory and returns its bytes; stream
	 * errors propagate as IOException.
	 */
	private byte[] getContents(WorkflowTemplate template, String version) throws IOException {
		ByteArrayOutputStream	baos = new ByteArrayOutputStream();
		streamService.getStreamContents(template, version, baos);
		return baos.toByteArray();
	}
}
