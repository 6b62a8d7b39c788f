/*
 * Maps a full WorkflowTemplate between a JCR node and the object. Reading delegates to
 * TemplateDescriptorNodeMapper and then adds the labeled-entity map. Writing stores the content
 * fields, the entity references, and the activated, tags and xmlVersion properties. Entities are
 * kept on the node only as "key=id" strings in labeledEntities: reads resolve each id through
 * LabeledEntityService, and writes create or update each entity there first. Errors become
 * ServiceRequestException code 427, or code 426 when a template's entity id is not found.
 */
package com.ralnoro.workflow.template.dao;

import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.common.client.dao.jcr.JcrContentUtils;
import com.ralnoro.svcs.common.client.dao.jcr.MutableJcrNodeMapper;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.svcs.labeledentity.client.LabeledEntityNotFoundException;
import com.ralnoro.svcs.labeledentity.client.LabeledEntityService;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.version.Version;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class TemplateFullNodeMapper implements MutableJcrNodeMapper<WorkflowTemplate> {
	private final static Logger logger = Logger.getLogger(TemplateFullNodeMapper.class);
	private static final String ACTIVATED = "activated";
	private static final String TAGS = "tags";
	private static final String XML_VERSION = "xmlVersion";
	private static final String LABELED_ENTITIES = "labeledEntities";
	private static final String KEY_SEPARATOR = "=";
	
	private static final String EXCEPTION_MAPPING_NODE_TO_WORKFLOW_TEMPLATE_MSG = "Exception mapping node to WorkflowTemplate: ";
	
	@Autowired
	private TemplateDescriptorNodeMapper descriptorNodeMapper;
	@Autowired
	protected LabeledEntityService labeledEntityService;
	
	@Autowired
	public void setTemplateDescriptorNodeMapper(TemplateDescriptorNodeMapper mapper) { this.descriptorNodeMapper = mapper; }
	
	@Autowired
	public void setLabeledEntityService(LabeledEntityService labeledEntityService) {
		this.labeledEntityService = labeledEntityService;
	}

    protected JcrContentUtils contentUtils = new JcrContentUtils();

	@Override
	public WorkflowTemplate mapFromJcrNode(Node node) throws RepositoryException, IOException
	{
		// This call is outside the try, so the descriptor mapper's own 427 exception passes
		// through unwrapped. The flag is cleared afterwards because this result also carries the
		// entity map.
		WorkflowTemplate template = descriptorNodeMapper.mapFromJcrNode(node);
		template.setDescriptor(false);
		try {
			template.setLabelEntityMap(buildEntityMap(node));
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
		WorkflowTemplate template = descriptorNodeMapper.mapFromJcrVersion(currentVersionNode, version);
		try {
			template.setDescriptor(false);
			// Entity references for a version come from its frozen node, the same place the
			// descriptor mapper reads the other properties.
			Node frozenNode = version.getNode("jcr:frozenNode");
			template.setLabelEntityMap(buildEntityMap(frozenNode));
			return template;
		} catch (Exception e) {
			String msg = EXCEPTION_MAPPING_NODE_TO_WORKFLOW_TEMPLATE_MSG + version;
			logger.error(msg, e);
			throw new ServiceRequestException(427, msg, e);
		}
	}

	/**
	 * Returns null, not an empty map, when the property is missing or has no values. Each value is
	 * split at its first '=', so "approver=ab12" gives key "approver" and id "ab12", and an id
	 * containing '=' stays whole. A value without '=' makes substring throw, which the callers
	 * wrap as a 427 error. LinkedHashMap keeps the stored order, and a repeated key keeps its last
	 * entity.
	 */
	private Map<String, LabeledEntity> buildEntityMap(Node node) throws RepositoryException
	{
		Property property;
		try {
			property = node.getProperty(LABELED_ENTITIES);
		} catch (PathNotFoundException e) {
			return null;
		}
		if ((null == property) || (property.getValues().length <=0))
			return null;

		final Value[] leValues = property.getValues();
		final Map<String, LabeledEntity> leMap = new LinkedHashMap<String, LabeledEntity>(leValues.length);
		for (final Value leValue : leValues) {
			final String s = leValue.getString();
			int pos = s.indexOf(KEY_SEPARATOR);
			String key = s.substring(0, pos);
			String id = s.substring(pos + 1);

			// Makes one service lookup per stored value, and the entity is stored exactly as the
			// service returns it.
			LabeledEntity le = labeledEntityService.getLabeledEntity(id);
			leMap.put(key, le);
		}
		return leMap;
	}

	@Override
	public void mapToJcrNode(WorkflowTemplate template, Node node) throws RepositoryException
	{
		// Content fields are written before the other properties. buildEntityList runs before the
		// activated, tags and xmlVersion properties are set, so an entity failure stops the method
		// before they are written.
		contentUtils.populateJCRNodeFromContentObjectFile(node, template);
		try {
			Map<String, LabeledEntity> labelEntityMap = template.getLabelEntityMap();
			// The labeledEntities property is written for a non-empty map and removed for an
			// empty one; an existing property is left untouched when the map is null.
			if ((null != labelEntityMap) && (false == labelEntityMap.isEmpty()))
				node.setProperty(LABELED_ENTITIES, buildEntityList(template));
			else if ((null != labelEntityMap) && node.hasProperty(LABELED_ENTITIES))
				node.getProperty(LABELED_ENTITIES).remove();
			node.setProperty(ACTIVATED, template.isActivated());
			node.setProperty(TAGS, template.getTags());
 			node.setProperty(XML_VERSION, template.getXmlVersion());

		} catch (Exception e) {
			String msg = EXCEPTION_MAPPING_NODE_TO_WORKFLOW_TEMPLATE_MSG + node;
			logger.error(msg, e);
			throw new ServiceRequestException(427, msg, e);
		}
	}

	/**
	 * Produces one "key=id" string per map entry, in the map's iteration order. Each entity is
	 * saved through the service first, so the stored id is the one the service returns.
	 */
	private String[] buildEntityList(WorkflowTemplate template)
	{
		final Map<String, LabeledEntity> map = template.getLabelEntityMap();
		final String[] leArray = new String[map.size()];

		int index = 0;
		for (final Map.Entry<String, LabeledEntity> entry : map.entrySet()) {
			LabeledEntity le = entry.getValue();
			// A null or blank id is treated as a new entity and created. In every branch the
			// template is set as the owning object before saving.
			if (null == StringUtils.trimToNull(le.getId())) {
				le.setOwningObject(ObjectIdentityUtils.createObjectIdentity(template));
				le = labeledEntityService.createLabeledEntity(le);
			} else {
				try {
					le.setOwningObject(ObjectIdentityUtils.createObjectIdentity(template));
					le = labeledEntityService.updateLabeledEntity(le);
					// When update returns null, the entity is created instead from the original
					// map value.
					if (null == le) {
						le = entry.getValue();
						le.setOwningObject(ObjectIdentityUtils.createObjectIdentity(template));
						le = labeledEntityService.createLabeledEntity(le);
					}
				} catch (LabeledEntityNotFoundException lnf) {
					// This id is the template's own, because update threw before le was
					// reassigned.
					String msg = "Labeled Entity Id '" + le.getId() + "'specified in the template does not exist";
					logger.error(msg, lnf);
					throw new ServiceRequestException(426, msg, lnf);
				}
			}
			// For example, key "approver" with saved id "x9" is stored as "approver=x9", which
			// buildEntityMap later splits back into key and id.
			leArray[index++] = entry.getKey() + KEY_SEPARATOR + le.getId();
		}
  		return leArray;
	}

	public void setContentUtils(JcrContentUtils contentUtils)
	{
		this.contentUtils = contentUtils;
	}
}
