/*
 * Imports workflow templates from a content package through BaseJcrImportDAO, overriding its
 * hooks. importObjects drops nodes whose name already matches a stored template, lets the base
 * class import the rest, then checks each imported node in as a first version. The createObject
 * hook stores a template at version "1.0" and sets its ACLs. The importContent hook loads the
 * template's stream, creates its labeled entities and writes their new ids back with one update.
 * The Castor mapping used to unmarshal templates is loaded in the constructor.
 */
package com.ralnoro.workflow.template.dao;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.acl.client.AclService;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.folder.client.Folder;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.framework.client.ObjectExistsException;
import com.ralnoro.svcs.content.framework.client.ObjectModifiedException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.lifecycle.client.ImportNode;
import com.ralnoro.svcs.content.lifecycle.client.ImportOperation;
import com.ralnoro.svcs.content.lifecycle.dao.ImportDAO;
import com.ralnoro.svcs.content.lifecycle.dao.jcr.BaseJcrExportDAO;
import com.ralnoro.svcs.content.lifecycle.dao.jcr.BaseJcrImportDAO;
import com.ralnoro.svcs.content.lifecycle.spi.ImportResult;
import com.ralnoro.svcs.content.streaming.client.InputStreamContents;
import com.ralnoro.svcs.content.transport.client.ContentItem;
import com.ralnoro.svcs.content.versioning.client.VersioningException;
import com.ralnoro.svcs.content.versioning.client.VersioningService;
import com.ralnoro.svcs.labeledentity.client.Label;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.svcs.labeledentity.client.LabeledEntityService;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.exolab.castor.mapping.Mapping;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;

public class JcrWorkflowTemplateImportDAO extends BaseJcrImportDAO implements
        ImportDAO {

    private VersioningService               versioningService;
    private WorkflowTemplateDAO             templateDAO;
    private AclService                      aclService;
    private LabeledEntityService            labeledEntityService;

    @Autowired()
    public void setWorkflowTemplateDAO(WorkflowTemplateDAO dao) {
        this.templateDAO = dao;
    }

    @Autowired()
    public void setVersioningService(VersioningService versioningService) {
        this.versioningService = versioningService;
    }

    @Autowired()
    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    @Autowired()
    public void setLabeledEntityService(LabeledEntityService labeledEntityService) {
        this.labeledEntityService = labeledEntityService;
    }


    @Override
    public ImportResult importObjects(List<ImportNode> nodes,
            ImportOperation options) throws ContentException {
        // Skip templates that already exist in the repository.
        List<ImportNode> nodesToImport = new ArrayList<ImportNode>();
        for (ImportNode node : nodes) {
            String name = node.getContentObject().getName();
            WorkflowTemplate aTemplate = null;
            // An existing template is detected by content object name alone, through the
            // escaped-name path lookup, so any stored template with that name causes the node to
            // be skipped.
            aTemplate = templateDAO.findByName(name);
            if (aTemplate != null) {
                // A skipped node is only logged with the 400 code; it never reaches the base
                // import, so it cannot appear in the result checked in below.
                logMessage(options, 400,
                        "Not importing template " + name
                                + " because it already exists in the repository.");
            }
            else {
                nodesToImport.add(node);
                continue;
            }
        }
        // Only the filtered list reaches the base import; if every node was skipped, it receives
        // an empty list.
        ImportResult result = super.importObjects(nodesToImport, options);
        List<ImportNode> importedNodes = result.getImportNodes();
        // Check-in covers the nodes the result reports as imported. A VersioningException for one
        // node is logged with code 200 and the loop goes on, so one failure neither stops the rest
        // nor fails the import.
        for (ImportNode node : importedNodes) {
            try {
                versioningService.checkIn(
                        new ObjectIdentity(node.getContentObject()),
                        "initial import");
            } catch (VersioningException ex) {
                logMessage(options, 200,
                        "Failure checking in WorkflowTemplate", ex);
            }
        }
        return result;
    }

    /**
     * Sets the fields the base import reads: the package type, a null persistence path, the Castor
     * mapping file and type name, and WorkflowTemplate as the class to unmarshal into.
     */
    public JcrWorkflowTemplateImportDAO() {
        super();
        this.packageType = "WorkflowTemplate";
        this.persistencePath = null;
        mappingFile = "/com/ralnoro/workflow/template/client/WorkflowTemplateMapping.xml";
        mappingTypeName = "workflowTemplate";
        Mapping mapping = new Mapping();
        // The resolver is attached before loadMapping so that it handles entity lookups while the
        // mapping file is parsed.
        mapping.setEntityResolver(customResolver);
        unmarshallerClass = WorkflowTemplate.class;

        try {
            // The resource path starts with '/', so Class.getResource treats it as an absolute
            // classpath path; BaseJcrExportDAO only supplies the class loader.
            URL mappingURL = BaseJcrExportDAO.class.getResource(mappingFile);
            mapping.loadMapping(mappingURL);
            this.xmlContext.addMapping(mapping);
        } catch(Exception ex) {
            // A load failure is only printed: construction still completes, but the mapping is
            // never added to xmlContext.
            ex.printStackTrace();
        }
    }

    @Override
    protected ContentObject createObject(Folder parent, ContentObject contentNode)
        throws ContentException{
        // The node is cast without a check, so any ContentObject other than a WorkflowTemplate
        // throws ClassCastException here.
        WorkflowTemplate template = (WorkflowTemplate)contentNode;
        // Every created template is stored as version "1.0", overwriting whatever version the
        // package carried.
        template.setVersion("1.0");
        try
        {
            WorkflowTemplate result = this.templateDAO.create(template);
            // ACLs are set on the identity of the stored result, which create has returned with
            // its repository id.
            this.setAcls(new ObjectIdentity(result));
           return result;
        }
        catch(ObjectExistsException ex)
        {
            // Only the exception's class name and message travel in the ContentException; the
            // original exception is not attached as its cause.
            throw new ContentException(ex.getClass().getName()+ "   " + ex.getMessage());
        }
    }

    /**
     * A helper method that constructs AccessControlEntry id's and
     * AccessControlList id's, and creates/updates the ACL entry for
     * the incoming identity.
     *
     * We need to be sure to check that the ACL does not exist in the
     * datastore before we try and create a new ACL for the object.
     *
     * @param identity
     */
    private void setAcls(ObjectIdentity identity)
    {
        AccessControlList acl = null;
        List<AccessControlEntry> entries = new ArrayList<AccessControlEntry>();

        // The principal is the user of the current thread's Spring security context; with no
        // authentication set, getAuthentication() returns null and this line throws
        // NullPointerException.
        AuthorizationPrincipal p = new AuthorizationPrincipal(SecurityContextHolder.getContext().getAuthentication().getName());

        AuthorizationPrincipal aup = new AuthorizationPrincipal("SAS_AUTHENTICATED_USERS", AuthorizationPrincipal.PrincipalType.Group);

        // Both entries, the current user and the group, get GRANTED in all five permission
        // positions.
        entries.add( new AccessControlEntry(p, AccessControlEntry.PermissionValue.GRANTED,
                                            AccessControlEntry.PermissionValue.GRANTED, AccessControlEntry.PermissionValue.GRANTED,
                                            AccessControlEntry.PermissionValue.GRANTED, AccessControlEntry.PermissionValue.GRANTED) );

        entries.add( new AccessControlEntry(aup, AccessControlEntry.PermissionValue.GRANTED,
                                            AccessControlEntry.PermissionValue.GRANTED, AccessControlEntry.PermissionValue.GRANTED,
                                            AccessControlEntry.PermissionValue.GRANTED, AccessControlEntry.PermissionValue.GRANTED) );

        // Need to be sure we check that the ACL does not exist in the
        // datastore before we try and create a new ACL for the object
        if(!aclService.aclExists(identity))
        {
            // The two entries built above are used only on this branch, when no ACL exists yet for
            // the identity.
            acl = new AccessControlList(entries, p, null, true);
            aclService.createAcl(identity, acl);
        }
        else
        {
            // An existing ACL is read and written back as it is, so the entries built above are
            // not added to it.
            acl = aclService.getAcl(identity);
            aclService.updateAcl(identity, acl);
        }
    }

    /**
     * This method returns a ContentObject based upon the label path passed in.
     */
    @Override
    protected ContentObject getComponentByPath(String pathString)
    {
        WorkflowTemplate result = null;
        String name = null;

        // Only the last segment names the template: "/Folder/Sub/Approve" gives "Approve", a path
        // with no '/' is used whole, and "Folder/" gives an empty name.
        int index = pathString.lastIndexOf('/');

        if (index == -1)
        {
            name = pathString;
        }
        else
        {
            name = pathString.substring(index + 1);
        }


        // Folders in the path play no part in the lookup, so any two paths ending in the same
        // segment resolve to the same template.
        result = templateDAO.findByName(name);

        return result;
    }

    @Override
    protected void importContent(ContentObject node, ContentItem contentItem) {

        WorkflowTemplate template = (WorkflowTemplate)node;
        // The content item's id is wrapped in an ObjectIdentity with the 160L value to fetch its
        // stream.
        ObjectIdentity contentIdentity = new ObjectIdentity(160L, contentItem.getId());
        InputStreamContents isContents = null;
        try
        {
            isContents = streamService.getInputStreamContents(contentIdentity);
            streamService.setStreamContents(template, "application/octet-stream", isContents.getInputStream());
        }
        catch (Exception ex) {
            // Any failure is rethrown as a RuntimeException carrying only the message. The finally
            // block releases the input stream whether or not the copy succeeded.
            throw new RuntimeException(ex.getMessage());
        }
        finally {
            if (isContents != null) {
                isContents.releaseInputStream();
            }
        }

        // Create the labeled entities of the template and copy the new ids back onto it.
        Map<String, LabeledEntity> labelEntityMap = template.getLabelEntityMap();
        // With a null or empty map, the template is not updated here at all.
        if (labelEntityMap != null && labelEntityMap.size() > 0) {
          for (Map.Entry<String, LabeledEntity> nextEntry : labelEntityMap.entrySet()) {
            LabeledEntity entryEntity = nextEntry.getValue();
            // The id is cleared before createLabeledEntity, so the service receives an entity
            // without an id; the id it assigns is written back below.
            entryEntity.setId(null);
            LabeledEntity newEntity = labeledEntityService.createLabeledEntity(entryEntity);
            // Copy the ids of the new entity and its labels onto the template's entity
            entryEntity.setId(newEntity.getId());
            Map<Locale, Label> labelMap = newEntity.getLabels();
            for (Map.Entry<Locale, Label> labelEntry : labelMap.entrySet()) {
              Locale locale = labelEntry.getKey();
              // Labels are matched to the new entity's labels by locale; a locale missing on the
              // template's entity gives null here and a NullPointerException on setId.
              Label templateLabel = entryEntity.getLabel(locale);
              templateLabel.setId(labelEntry.getValue().getId());
            } // end for Labels
            // Each entity is tied to the template's identity as its owning object before the
            // update below saves it.
            entryEntity.setOwningObject(new ObjectIdentity(template));
          } // end for LabeledEntity
          try {
            // One update after the loop saves all new ids; copying back internalVersion keeps the
            // template's value current, while update failures are only printed and the import
            // continues.
            WorkflowTemplate updateTemplate = templateDAO.update(template);
            template.setInternalVersion(updateTemplate.getInternalVersion());
          } catch(ObjectNotFoundException ex) {
            ex.printStackTrace();
          } catch(ObjectModifiedException ex) {
            ex.printStackTrace();
          }
      } // end if labeledEntityMap has values
    }
}
