package com.ralnoro.workflow.engine.persistence.helper;

import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

/**
 * Static conversions from stored access control entry values to the client Participant
 * enumerations. Unmapped input is an error, never a default.
 */
public class AceHelper {
  private AceHelper() {}

  /**
   * converts an integer participant type to a ParticipantType
   *
   * @param pType int the participant type
   *
   * @return ParticipantType a ws client Participant type
   *
   * @throws WorkflowServiceException
   *    if the passed in paramater does not match a known participant type
   */
  public static Participant.ParticipantType convertParticipantType(int pType)
      throws WorkflowServiceException {
    // Only the codes 3 through 6 are mapped; any other code, including 0, 1 or 2, fails with error
    // 505.
    switch (pType) {
      case ACE.USER_TYPE:
        return Participant.ParticipantType.USER;

      case ACE.TITLE_TYPE:
        return Participant.ParticipantType.ORGANIZATIONAL_ROLE;

      case ACE.GROUP_TYPE:
        return Participant.ParticipantType.GROUP;

      case ACE.PRIVILEGE_TYPE:
        return Participant.ParticipantType.PRIVILEGE;

      default:
        throw new WorkflowServiceException(505,
          "Unknown Participant Type");
    }
  }

  /**
   * converts an access control entry role to the client side enumeration
   *
   * @param roleName String the role name
   *
   * @return WorkflowRole the workflow participant role
   *
   * @throws WorkflowServiceException if an unknown workflow role is encountered
   *                                  in the participants list
   */
  public static Participant.WorkflowRole convertParticipantRole(String roleName)
      throws WorkflowServiceException {
    // Matching is exact and case-sensitive, so "actualOwner" is rejected. A null role name throws
    // NullPointerException rather than the service exception.
    if (roleName.equals("ActualOwner")) {
      return Participant.WorkflowRole.ACTUAL_OWNER;
    } else if (roleName.equals("PotentialOwner")) {
      return Participant.WorkflowRole.POTENTIAL_OWNER;
    } else if (roleName.equals("BusinessAdministrator")) {
      return Participant.WorkflowRole.BUSINESS_ADMINISTRATOR;
    } else if (roleName.equals("ExcludedOwner")) {
      return Participant.WorkflowRole.EXCLUDED_OWNER;
    } else if (roleName.equals("NotificationRecipient")) {
      return Participant.WorkflowRole.NOTIFICATION_RECIPIENT;
    } else if (roleName.equals("TaskInitiator")) {
      return Participant.WorkflowRole.TASK_INITIATOR;
    } else if (roleName.equals("TaskStakeHolder")) {
      return Participant.WorkflowRole.TASK_STAKE_HOLDER;
    } else {
      // The same code 505 is used for an unknown participant type, so callers can tell the two
      // apart only by the message.
      throw new WorkflowServiceException(505,
        "Unknown Workflow Role in participant list");
    }
  }
}
