package com.ralnoro.workflow.engine.aop;

/**
 * Defines Constants used by the AOP auditing advice.
 * 
 */
public final class AuditConstants {

    // Admin Audit Actions
    // What kind of action is the operation trying to perform.
    public static final String TYPE_WORKFLOW_ACTION_START = "Start";

    /**
     * These values are written as the action type of audit records built by the auditing advice.
     */
    public static final String TYPE_WORKFLOW_ACTION_ADD = "Add";

    public static final String TYPE_WORKFLOW_ACTION_REMOVE = "Remove";

    public static final String TYPE_WORKFLOW_ACTION_COMPLETE = "Complete";

    // Admin End

    public static final String TYPE_WORKFLOW_ACTION_UPDATE = "Update";

    public static final String TYPE_WORKFLOW_ACTION_CREATE = "Create";

    public static final String TYPE_WORKFLOW_ACTION_READ = "Read";

    /**
     * Object types recorded on audits; activate audits use the definition type and tag audits use
     * the tag type.
     */
    public static final String OBJECT_TYPE_WORKFLOW_TASK = "workflowtask";
    
    // Admin Audit
    public static final String OBJECT_TYPE_WORKFLOW_TEMPLATE = "WorkflowTemplate";
    
    public static final String OBJECT_TYPE_WORKFLOW_TAG = "WorkflowTag";

    // Admin End
    
    public static final String OBJECT_TYPE_WORKFLOW_DEFINITION = "WorkflowDefinition";

    /**
     * Keys for the name and value pairs attached to each audit record.
     */
    public static final String AUDIT_ENTRY_TASK_ID = "WorkflowTaskId";

    public static final String AUDIT_ENTRY_VERSION = "Version";

    public static final String AUDIT_ENTRY_WORKFLOW_NAME = "WorkflowName";
    // Admin Audits
    public static final String AUDIT_ENTRY_TEMPLATE_NAME = "WorkflowTemplateName";
    
    //Used only when a Definition name was passed in to start.
    public static final String AUDIT_ENTRY_DEFINITION_LABEL = "WorkflowDefinitionLabel";
    
    /**
     * Entry key for a template count.
     */
    public static final String AUDIT_ENTRY_TEMPLATE_COUNT = "WorkflowTemplateCount";


    /**
     * Holds constants only and is never instantiated.
     */
    private AuditConstants() {
        super();
    }

}
