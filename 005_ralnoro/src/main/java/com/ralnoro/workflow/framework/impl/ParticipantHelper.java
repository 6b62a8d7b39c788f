/*
 * Translates a framework Participant into an engine ACE. convertToACE passes the participant's
 * type and role through the two static mapping methods and keeps the name as it is.
 */
package com.ralnoro.workflow.framework.impl;

import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.framework.client.Participant;

public class ParticipantHelper {

    /**
     * A null participant, type or role throws NullPointerException, the last two from the switch
     * statements.
     */
    public static ACE convertToACE(Participant participant) {
        return new ACE(
                convertToACEType(participant.getType()),
                participant.getName(),
                convertToACERole(participant.getRole()));
    }

    /**
     * Each listed role maps to a fixed camel-case form of its enum constant name.
     */
    public static String convertToACERole(Participant.WorkflowRole role) {
        switch (role) {
        case ACTUAL_OWNER:
            return "ActualOwner";
        case POTENTIAL_OWNER:
            return "PotentialOwner";
        case EXCLUDED_OWNER:
            return "ExcludedOwner";
        case TASK_INITIATOR:
            return "TaskInitiator";
        case BUSINESS_ADMINISTRATOR:
            return "BusinessAdministrator";
        case NOTIFICATION_RECIPIENT:
                return "NotificationRecipient";
        case TASK_STAKE_HOLDER:
            return "TaskStakeHolder";
        default:
            // FIXME: possibly should throw an exception
            return "";
        }
    }

    /**
     * Types not listed fall to the default code 2, and the codes are passed unchanged as the ACE's
     * first constructor argument.
     */
    public static int convertToACEType(Participant.ParticipantType type) {
        switch (type) {
        case USER:
            return 3;
        case GROUP:
            return 5;
        case ORGANIZATIONAL_ROLE:
            return 4;
        case PRIVILEGE:
            return 6;
        default:
            return 2;
        }
    }

}
