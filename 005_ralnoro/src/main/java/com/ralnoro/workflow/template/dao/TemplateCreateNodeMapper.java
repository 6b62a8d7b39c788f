/*
 * Mapper for creating a template node: it initializes the new JCR node with the current time
 * through contentUtils and JcrFileHelper, sets the node UUID as the template id, then runs the
 * full mapping.
 */
package com.ralnoro.workflow.template.dao;

import com.ralnoro.svcs.common.client.dao.jcr.JcrFileHelper;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public class TemplateCreateNodeMapper extends TemplateFullNodeMapper {
    @Override
    public void mapToJcrNode(WorkflowTemplate node, Node jcrNode) throws RepositoryException
    {
    	Calendar cal = Calendar.getInstance();
    	contentUtils.initNewNode(jcrNode, cal, 80L);
    	JcrFileHelper.initNewNode(jcrNode, cal, 80L);
    	node.setId(jcrNode.getUUID());
        super.mapToJcrNode(node, jcrNode);
    }
}
