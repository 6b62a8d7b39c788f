/*
 * Serves the workflow admin operations. Tags are read from and saved through the tag DAO.
 * Activation loads a workflow template through the content service and returns the root process id
 * of the first Process in the loaded set. Role queries merge names from the authorization role
 * service and the identity service. Spring injects the dependencies, either straight into the
 * fields or through the setters. The activate and addTag methods are matched by the admin audit
 * advices' pointcuts, which read their arguments and return values.
 */
package com.ralnoro.workflow.admin.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.authorization.client.Role;
import com.ralnoro.svcs.authorization.client.RoleService;
import com.ralnoro.svcs.resource.platform.identity.client.IdentityService;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.persistence.dao.TagDAO;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.content.ContentService;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of the {@link WorkflowAdminService} service.
 * 
 */
@Publishable
public class WorkflowAdminServiceImpl implements WorkflowAdminService {
    @Autowired
    AuthenticationService authenticationService;

    @Autowired
    ProcessObjectService processObjectService;

    @Autowired
    ContentService contentService;

    @Autowired
    private RoleService roleService;

    @Autowired
    private IdentityService identityService;

    /**
     * Is only set through the autowired setter, and must be set before getAllTags or addTag is
     * called.
     */
    private TagDAO tagDAO;

    /**
     * Sets the authenticationService property.
     * 
     * @param authenticationService The authenticationService to set.
     */
    @Autowired
    public void setAuthenticationService(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    /**
     * Sets the contentService property.
     * 
     * @param contentService The contentService to set.
     */
    @Autowired
    public void setContentService(ContentService contentService) {
        this.contentService = contentService;
    }

    /**
     * Sets the processObjectService property.
     * 
     * @param processObjectService The processObjectService to set.
     */
    @Autowired
    public void setProcessObjectService(ProcessObjectService processObjectService) {
        this.processObjectService = processObjectService;
    }

    /**
     * Sets the roleService.
     * 
     * @param roleService The roleService to set.
     */
    @Autowired
    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    /**
     * Sets the identityService property.
     * 
     * @param identityService The identityService to set.
     */
    @Autowired
    public void setIdentityService(IdentityService identityService) {
        this.identityService = identityService;
    }

    /**
     * Sets the tagDAO.
     * 
     * @param tagDAO The tagDAO to set.
     */
    @Autowired
    public void setTagDAO(TagDAO tagDAO) {
        this.tagDAO = tagDAO;
    }

    @Override
    public Set<String> getAllTags() {
        List<String> tags = tagDAO.findAllTags();
        // Copying into a HashSet drops duplicate tag names returned by the DAO and does not keep
        // their order.
        return new HashSet<String>(tags);
    }

    @Override
    public boolean addTag(String tagName) {
        tagDAO.save(tagName);
        // Returns true whenever save returns normally. The add-tag audit advice then records the
        // tag name taken from the argument.
        return true;
    }

    @Override
    public String activate(String workflowName) throws WorkflowServiceException {
        Set<ProcessMediationObject> processMediationObjects = contentService
                .loadWorkflowTemplate(workflowName);
        // The returned id is what SuccessfulActivateAuditAdvice looks up to build its audit
        // record.
        return getRootProcId(processMediationObjects);
    }

    @Override
    public String activate(String workflowName, String version) throws WorkflowServiceException {
        Set<ProcessMediationObject> processMediationObjects = contentService.loadWorkflowTemplate(
                workflowName, version);
        return getRootProcId(processMediationObjects);
    }

    /**
     * Walks the set in its own iteration order and returns the root process id of the first
     * Process it meets, skipping other mediation objects. Returns null when the set holds no
     * Process.
     */
    private static String getRootProcId(Set<ProcessMediationObject> pmos) {
        for (ProcessMediationObject processMediationObject : pmos) {
            if (processMediationObject instanceof Process) {
                Process process = (Process) processMediationObject;
                return process.getRootProcess().getId();
            }
        }
        return null;
    }

    @Override
    public Set<String> searchRoles(String containsString) {
        // A TreeSet keeps the merged names sorted and removes names that both services return; for
        // example, "Admin" from both sources appears once.
        Set<String> roleNames = new TreeSet<String>();

        // Matching for authorization roles is left to the role service; their authority strings
        // are collected as names.
        Set<Role> allRolesSet = roleService.searchRoles(containsString);
        for (Role role : allRolesSet) {
            roleNames.add(role.getAuthority());
        }

        List<com.ralnoro.svcs.resource.platform.identity.client.Role> allRolesList = identityService
                .getAllRoles();

        // Lowercased once before the loop so the identity-role filter is case-insensitive; for
        // example, "adm" matches "SysAdmin".
        String lowerCaseContainsString = containsString.toLowerCase();
        for (com.ralnoro.svcs.resource.platform.identity.client.Role role : allRolesList) {
            String name = role.getName();

            // "*" acts as a wildcard for identity roles only, adding every name without a
            // substring test.
            if ("*".equals(containsString)) {
                roleNames.add(name);
            } else {
                if (name.toLowerCase().contains(lowerCaseContainsString)) {
                    roleNames.add(name);
                }
            }
        }

        return roleNames;
    }

    @Override
    public boolean roleExistsByName(String name) {
        // Authorization roles are checked first; the identity service is only asked when no role
        // with that name is found there.
        if (null != roleService.getRoleByName(name)) {
            return true;
        }
        if (null != identityService.getRoleByName(name)) {
            return true;
        }
        return false;
    }

}
