// Stand-in for the maker's event service: an event that notifies workflow users and groups.
package com.ralnoro.svcs.events.workflow;

import java.util.List;

public interface WorkflowNotifiable
{
   String getEventName();

   List<WorkflowNotificationRecipient> getRecipients();

   List<WorkflowNotificationGroup> getRecipientGroups();
}
