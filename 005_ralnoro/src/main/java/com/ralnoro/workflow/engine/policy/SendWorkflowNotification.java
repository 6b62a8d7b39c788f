/*
 * Configures the same inherited notification action as SendWorkflowGroupNotification but with
 * event type 1; the constructor is its only member and puts fixed labels into inherited
 * parameter-name fields.
 */
package com.ralnoro.workflow.engine.policy;

/**
 * Action class for sending notifications out to users as part of workflow tasks.
 * See {@link com.ralnoro.workflow.engine.policy.SendWorkflowNotificationCommon}.
 */
public class SendWorkflowNotification 
extends SendWorkflowNotificationCommon implements PolicyAction {

    public SendWorkflowNotification() {
        super();
        // Assigned after super(), so it replaces whatever the parent constructor set; the group
        // variant uses -1 here.
        eventType = 1;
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
