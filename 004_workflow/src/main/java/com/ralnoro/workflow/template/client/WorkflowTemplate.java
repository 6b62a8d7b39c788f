package com.ralnoro.workflow.template.client;

import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.versioning.client.CheckoutStatus;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;

import java.util.Map;
import java.util.Set;

/**
 * Content object for a stored workflow template. Tags are kept as an array; the no-argument
 * constructor starts them empty, activated false and the XML format version at "1.2".
 */
public class WorkflowTemplate extends ContentObject {
    private static final long serialVersionUID = 1L;
    public static final long OBJECT_TYPE = 80;
    public static final String OBJECT_TYPE_NAME = "WorkflowTemplate";

    private String version;
    private boolean activated;
    private String activatedVersion;
    private String[] tags;
    private CheckoutStatus checkoutStatus;
    private String checkinComment;
    private Map<String, LabeledEntity> labelEntityMap = null;
    private String xmlVersion;

    /**
     * Constructor for WorkflowTemplate class.
     */
    public WorkflowTemplate() {
        super();
        this.activated = false;
        // Starts with an empty array so a new template reports no tags rather than null.
        this.tags = new String[0];
        // Default format version for newly built templates; a loaded template can override it
        // through setXmlVersion.
        this.xmlVersion = "1.2";
    }

    /**
     * Create a WorkflowTemplate object with a specified name.
     *
     * @param name - The name of the workflow template.
     */
    public WorkflowTemplate(String name) {
        // Runs the no-argument constructor first so the defaults for tags, activation and XML
        // version are in place before the name is set.
        this();
        this.setName(name);
    }

    /**
     * Returns the version.
     *
     * @return String version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Sets the version.
     *
     * @param version The new value for version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Indicates whether the template is activated.
     *
     * @return true if the template has been activated, otherwise false
     */
    public boolean isActivated() {
        return this.activated;
    }

    /**
     * Sets the activated field.
     *
     * @param activated should be true if the template has been activated,
     * otherwise false
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Gets the tags of a workflow template.
     *
     * @return String[] Array of tags of the workflow template
     */
    public String[] getTags() {
        // The array setter accepts null, so a fresh empty array is returned in that case and
        // callers never receive null here.
        if (null == this.tags) {
            return new String[0];
        }
        // Returns the stored array itself, so changes made by the caller alter this template's
        // tags.
        return this.tags;
    }

    /**
     * Sets the tags of a workflow template.
     *
     * @param tags Set of tags for the workflow template
     */
    public void setTags(Set<String> tags) {
        // Copies the set into a new array; a null set throws NullPointerException, unlike the
        // array setter.
        this.tags = tags.toArray(new String[0]);
    }

    /**
     * Sets the tags of a workflow template.
     *
     * @param tags Array of tags for the workflow template
     */
    public void setTags(String[] tags) {
        // Stores the given array without copying; null is allowed and getTags turns it into an
        // empty array.
        this.tags = tags;
    }


    /**
     * Sets serialized checkout information passed from VersioningServices.
     *
     * @param status The serialized checkout information
     */
    public void setCheckoutStatus(CheckoutStatus status) {
        this.checkoutStatus = status;
    }

    /**
     * Gets serialized checkout information from VersioningServices.
     *
     * @return The serialized checkout information
     */
    public CheckoutStatus getCheckoutStatus() {
        return this.checkoutStatus;
    }

    /**
     * Gets the version of the activated workflow template.
     *
     * @return The version of the activated workflow template
     */
    public String getActivatedVersion() {
        return this.activatedVersion;
    }

    /**
     * Sets the version of the activated workflow template.
     *
     * @param activatedVersion The version of the activated workflow template
     */
    public void setActivatedVersion(String activatedVersion) {
        this.activatedVersion = activatedVersion;
    }

    /**
     * Retrieve the check-in comment for a workflow template
     *
     * @return String The check-in comment
     */
     public String getCheckinComment() {
        return checkinComment;
    }

    /**
     * Set the check-in comment for a workflow template
     *
     * @param checkinComment The check-in comment
     */
     public void setCheckinComment(String checkinComment) {
        this.checkinComment = checkinComment;
    }

    /**
     * Retrieve details about label-entity assignments for
     * a workflow template
     *
     * @return Map<String, LabeledEntity> Map of label and LabeledEntity
     */
    public Map<String, LabeledEntity> getLabelEntityMap(){
        // Null until it is set; this field has no empty default.
        return this.labelEntityMap;
    }

    /**
     * Set details about label-entity assignments for
     * a workflow template
     *
     * @param labelEntityMap Map of label and LabeledEntity
     */
    public void setLabelEntityMap(Map<String, LabeledEntity> labelEntityMap) {
        this.labelEntityMap = labelEntityMap;
    }

    /**
     * Returns the XML format version of this template.
     * @return the XML version
     */
    public String getXmlVersion() {
        return xmlVersion;
    }

    /**
     * Sets the XML format version of this template.
     * @param xmlVersion - the version to set.
     */
    public void setXmlVersion(String xmlVersion) {
        this.xmlVersion = xmlVersion;
    }
}
