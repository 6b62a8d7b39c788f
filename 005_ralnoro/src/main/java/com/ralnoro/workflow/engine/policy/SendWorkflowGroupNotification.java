/*
 * Configures an inherited notification action through its constructor alone: it sets the inherited
 * event type to -1 and fills each inherited parameter-name field with a fixed label, adding no
 * methods of its own.
 */
package com.ralnoro.workflow.engine.policy;

/**
 * Action class for sending notifications out to users and groups as part of workflow tasks.
 * See {@link com.ralnoro.workflow.engine.policy.SendWorkflowNotificationCommon}.
 */
public class SendWorkflowGroupNotification 
extends SendWorkflowNotificationCommon implements PolicyAction {

    public SendWorkflowGroupNotification() {
        super();
        // The only value that differs from SendWorkflowNotification, whose constructor uses 1;
        // every label set below matches that class's.
        eventType = -1;
        recipientsParameterName = "Recipient(s)";
        groupsParameterName = "Group Recipient(s)";
        recipientsParameterName = "Recipient(s)";
        groupsParameterName = "Group Recipient(s)";
        descriptionParameterName = "Description";
        directiveParameterName = "Directive";
        expirationParameterName = "Expiration Date";
        expiryActionParameterName = "Action on Expiry";
        expiryRecipientsParameterName = "Expiry Recipient(s)";
        expiryGroupRecipientsParameterName = "Expiry Group Recipient(s)";
        expiryStartWorkflowParameterName = "Workflow";
        httpParmsParameterName = "HTTP Parameters";
        notificationVariablesParameterName = "Notification Variables";
        templateParameterName = "Template";
    }
}
