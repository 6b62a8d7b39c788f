/*
 * Stores and looks up workflow templates as JCR nodes under a configured base path, handing every
 * operation to the injected SASJcrTemplate. createMapper writes a new node, fullMapper reads and
 * updates whole templates, and descriptorMapper serves the two list methods. Name lookups build
 * the node path as basePath + "/" + the escaped name. Id lookups wrap the id in an ObjectIdentity
 * with the same 80L value the other calls pass.
 */
package com.ralnoro.workflow.template.dao;

import com.ralnoro.svcs.common.client.dao.jcr.JcrNodeMapper;
import com.ralnoro.svcs.common.client.dao.jcr.MutableJcrNodeMapper;
import com.ralnoro.svcs.common.client.dao.jcr.SASJcrTemplate;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectExistsException;
import com.ralnoro.svcs.content.framework.client.ObjectModifiedException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.framework.client.ValidationException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.util.List;

import org.apache.jackrabbit.util.Text;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("fullWorkflowTemplateDAO")
public class JcrWorkflowTemplateDAO implements WorkflowTemplateDAO {

    private static final Logger   logger                  = Logger.getLogger(JcrWorkflowTemplateDAO.class);

    // Injected fields
    protected SASJcrTemplate              jcrTemplate;
    /**
     * Parent node path for all templates: create places each new node here, the name lookups
     * resolve under it and findAll lists its children.
     */
    protected String                      basePath;
    protected MutableJcrNodeMapper<WorkflowTemplate> createMapper;
    protected JcrNodeMapper<WorkflowTemplate>        descriptorMapper;
    protected MutableJcrNodeMapper<WorkflowTemplate> fullMapper;


    public void setJcrTemplate(SASJcrTemplate jcrTemplate) {
        this.jcrTemplate = jcrTemplate;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setCreateMapper(MutableJcrNodeMapper<WorkflowTemplate> mapper) {
        this.createMapper = mapper;
    }

    public void setDescriptorMapper(JcrNodeMapper<WorkflowTemplate> mapper) {
        this.descriptorMapper = mapper;
    }

    public void setFullMapper(MutableJcrNodeMapper<WorkflowTemplate> mapper) {
        this.fullMapper = mapper;
    }

    public String getBasePath() {
        return basePath;
    }

    // Interface methods
    //
    @Override
    public WorkflowTemplate create(WorkflowTemplate workflowTemplate) throws ObjectExistsException
    {
        try {
            // The template's name becomes the node name and the node is created with type
            // nt:davresource through createMapper; the returned object is cast back to
            // WorkflowTemplate.
            return (WorkflowTemplate) jcrTemplate.create(getBasePath(), workflowTemplate, workflowTemplate.getName(),
                    JCR_TYPE_WORKFLOW_TEMPLATE,true,createMapper);
        } catch (ValidationException e) {
            logger.error("Validation exception when creating a workflow template", e);
            // A ValidationException is logged with its cause and then rethrown as
            // ObjectExistsException, the only checked exception create declares, so callers see
            // both failures the same way.
            throw new ObjectExistsException(e);
        }
    }

    @Override
    public WorkflowTemplate findByName(String name) {
        // Escaping keeps a name a single path segment: with Jackrabbit's
        // Text.escapeIllegalJcrChars, a name "a/b" becomes node "a%2Fb" under basePath instead of
        // a deeper child path.
        return (WorkflowTemplate) jcrTemplate.findByPath(getBasePath() + "/" + Text.escapeIllegalJcrChars(name),
                                                      80L,
                                                      fullMapper);
    }

    @Override
    public WorkflowTemplate findByName(String name, String versionName) {
        // Same node path as the single-argument findByName, with versionName selecting a stored
        // version of that node through fullMapper.
        return (WorkflowTemplate) jcrTemplate.findVersionByPath(getBasePath() + "/" + Text.escapeIllegalJcrChars(name),
                80L, versionName,fullMapper);
    }

    @Override
    public WorkflowTemplate findById(String id) {
        // Id lookups do not use basePath; the node is found by identity alone.
        return (WorkflowTemplate) jcrTemplate.findById(new ObjectIdentity(80L, id), fullMapper);
    }

    @Override
    public WorkflowTemplate findById(String id, String versionName) {
        return (WorkflowTemplate) jcrTemplate.findVersionById(new ObjectIdentity(80L, id), versionName, fullMapper);
    }

    @Override
    public List<WorkflowTemplate> getAllVersions(String name) {
        return jcrTemplate.findAllVersionsByPath(getBasePath() + "/" + Text.escapeIllegalJcrChars(name),
                                                 80L, descriptorMapper);

    }

    @Override
    public List<WorkflowTemplate> findAll() {
        // Lists the children of basePath, not a deeper subtree, building each result through
        // descriptorMapper rather than fullMapper.
        return jcrTemplate.getChildrenOfTypeByPath(getBasePath(),
                                                   79L,
                                                   80L,
                                                   descriptorMapper);
    }

    @Override
    public boolean delete(WorkflowTemplate workflowTemplate) throws ObjectNotFoundException {
        // Deletion uses only the template's id, and the boolean result comes straight from
        // deleteById.
        return jcrTemplate.deleteById(new ObjectIdentity(80L, workflowTemplate.getId() ) );
    }

    @Override
    public WorkflowTemplate update(WorkflowTemplate workflowTemplate) throws ObjectNotFoundException,
    ObjectModifiedException {
        // The caller's internalVersion is passed along with the template. Callers that update
        // again, such as the import DAO, copy the returned internalVersion back first.
        return (WorkflowTemplate) jcrTemplate.update(workflowTemplate, workflowTemplate.getInternalVersion(), fullMapper );
    }


    /**
     * Node type given to every template node that create makes.
     */
    private static final String JCR_TYPE_WORKFLOW_TEMPLATE = "nt:davresource";
}
