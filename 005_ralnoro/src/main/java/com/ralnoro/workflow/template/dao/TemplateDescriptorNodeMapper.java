/*
 * Builds a descriptor-level WorkflowTemplate from a JCR node, or from a stored version of one.
 * Common content fields are filled through JcrContentUtils, and the tags, xmlVersion and
 * sas:checkinComment properties are read directly. getPMO then looks up the template's name
 * through the engine under a "def:/" label path, and its result sets the activated flag and the
 * activated version. Mapping failures are logged and rethrown as ServiceRequestException code 427,
 * while a failed engine lookup only leaves the template unactivated.
 */
package com.ralnoro.workflow.template.dao;

import com.ralnoro.svcs.common.client.dao.jcr.JcrContentUtils;
import com.ralnoro.svcs.common.client.dao.jcr.JcrNodeMapper;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;
import javax.jcr.version.Version;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class TemplateDescriptorNodeMapper implements JcrNodeMapper<WorkflowTemplate>
{
	private final static Logger logger = Logger.getLogger(TemplateDescriptorNodeMapper.class);

	private static final String TAGS = "tags";
	private static final String XML_VERSION = "xmlVersion";
	private static final String EXCEPTION_MAPPING_NODE_TO_WORKFLOW_TEMPLATE_MSG = "Exception mapping node to WorkflowTemplate: ";

    @Autowired
	private WorkflowEngineServiceInterface engine;
	@Autowired
	public void setEngine(WorkflowEngineServiceInterface engine) { this.engine = engine; }

    protected JcrContentUtils contentUtils = new JcrContentUtils();

	@Override
	public WorkflowTemplate mapFromJcrNode(Node node) throws RepositoryException, IOException
	{
		WorkflowTemplate template = new WorkflowTemplate();
		try {
	        contentUtils.populateContentObjectFromJCRNode(template, node, 0x50L, "WorkflowTemplate");
	    	template.setDescriptor(true);

			template.setTags(getTags(node));
			template.setXmlVersion(getXMLVersion(node));
			template.setCheckoutStatus(contentUtils.getCheckoutStatus(node));
			// For a live node the version is the latest checked-in one, whereas mapFromJcrVersion
			// uses the name of the version being mapped.
			template.setVersion(contentUtils.getLatestCheckedInVersion(node));
			// Starts as false so that a null lookup result below returns the template unactivated.
			template.setActivated(false);

			template.setCheckinComment(contentUtils.getStringProperty(node, "sas:checkinComment"));

			ProcessMediationObject pmo = getPMO(template);
			if (null == pmo)
				return template;
			template.setActivated(true);
			// Any engine entry marks a live template activated, and the activated version comes
			// from the Process, so it can differ from the version set above.
			template.setActivatedVersion(((com.ralnoro.workflow.engine.mediation.Process)pmo).getVersion());
			return template;
		} catch (Exception e) {
			String msg = EXCEPTION_MAPPING_NODE_TO_WORKFLOW_TEMPLATE_MSG + node;
			logger.error(msg, e);
			throw new ServiceRequestException(427, msg, e);
		}
	}

	@Override
	public WorkflowTemplate mapFromJcrVersion(Node currentVersionNode, Version version) throws RepositoryException, IOException
	{
		WorkflowTemplate template = new WorkflowTemplate();
		try {
	        contentUtils.populateContentObjectFromJCRVersion(template, currentVersionNode, version, 0x50L, "WorkflowTemplate");
	    	template.setDescriptor(true);
			// A stored version keeps its property values under the jcr:frozenNode child, so tags,
			// xmlVersion, checkout status and comment are read from there.
			Node frozenNode = version.getNode("jcr:frozenNode");
			template.setTags(getTags(frozenNode));
			template.setXmlVersion(getXMLVersion(frozenNode));
			template.setCheckoutStatus(contentUtils.getCheckoutStatus(frozenNode));
			final String versionName = version.getName();
			template.setVersion(versionName);
			template.setActivated(false);

			template.setCheckinComment(contentUtils.getStringProperty(frozenNode, "sas:checkinComment"));

			final ProcessMediationObject pmo = getPMO(template);
			if (null == pmo)
				return template;

			final com.ralnoro.workflow.engine.mediation.Process p = (com.ralnoro.workflow.engine.mediation.Process) pmo;
			// Only the version the engine reports is flagged; with engine version "1.2", mapping
			// version "1.1" stays activated=false and gets no activated version.
			if (versionName.equals(p.getVersion())) {
				template.setActivated(true);
				template.setActivatedVersion(versionName);
			}
			return template;
		} catch (Exception e) {
			String msg = EXCEPTION_MAPPING_NODE_TO_WORKFLOW_TEMPLATE_MSG + version;
			logger.error(msg, e);
			throw new ServiceRequestException(427, msg, e);
		}
	}

	/**
	 * Reads the multi-valued tags property into a set, so duplicate values collapse to one; a node
	 * without the property throws PathNotFoundException, which both callers wrap as a 427
	 * ServiceRequestException.
	 */
	private Set<String> getTags(Node node) throws ValueFormatException, RepositoryException, PathNotFoundException
	{
		Value[] valueTags = node.getProperty(TAGS).getValues();
		Set <String >tags = new HashSet<String>(valueTags.length);
		for (Value tag : valueTags)
			tags.add(tag.getString());
		return tags;
	}

	private String getXMLVersion(Node node)
		throws RepositoryException
	{
		String xmlVersion = contentUtils.getStringProperty(node, XML_VERSION);
		// A missing xmlVersion property becomes an empty string rather than null.
		return (null != xmlVersion) ? xmlVersion : "";
	}

    /**
     * Returns null for every failure, so a template is marked activated only when the engine
     * returns an entry for "def:/" plus its name.
     */
    private ProcessMediationObject getPMO(WorkflowTemplate template)
	{
		ProcessMediationObject pmo = null;
		try {
			pmo = engine.get(new LabelPath("def:/" + template.getName()));
			return pmo;
		}
		catch (WorkflowException we) {
			final int codeNumber = we.getSASWorkflowResponse().getCodeNumber();
			// Code 420 returns null without logging; any other code is logged before returning
			// null.
			if (420 == codeNumber)
				return null;

			logger.error("Error: " + codeNumber, we);
			return null;
		}
		catch (LabelPathFormatException lpe) {
			logger.error("" + lpe + " Label=\"def:/" + template.getName() + "\"");
			return null;
		}
    }

	public void setContentUtils(JcrContentUtils contentUtils)
	{
		this.contentUtils = contentUtils;
	}
}
