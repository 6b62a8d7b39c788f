/*
 * Helpers that read the logged-in user from the Spring Security context and that user's groups
 * from an AuthorizationService, to build a sorted group list, the user's roles in a workflow task,
 * and a display string of a task's participants. getGroupNameList and getRoleSet both get group
 * names from getGroupNameSet, which builds a new AuthorizationHelper on each call. getRoleSet and
 * getCurrentUsername need an authentication whose principal is a UserDetails, or the cast throws
 * ClassCastException.
 */
package com.ralnoro.dm.taskbox.utils;

import com.ralnoro.dm.taskbox.model.TaskImpl;
import com.ralnoro.svcs.authorization.client.AuthorizationHelper;
import com.ralnoro.svcs.authorization.client.AuthorizationService;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.Participant.WorkflowRole;
import com.ralnoro.workflow.framework.client.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.StringUtils;

public class CurrentUserHelper {

    private CurrentUserHelper() {
    }

    /**
     * Get a sorted list of the group names for this user.
     * @param authorizationService
     */
    public static List<String> getGroupNameList(AuthorizationService authorizationService) {

        Set<String> setGroupName = getGroupNameSet(authorizationService);
        // The set is copied into a list so it can be sorted; String order is case-sensitive, so
        // {"admins", "Editors"} becomes ["Editors", "admins"].
        List<String> list = new ArrayList<String>(setGroupName);
        Collections.sort(list);

        return list;
    }

    /**
     * Create a set of the roles this user has in this task
     * @param task
     * @param authorizationService
     */
    public static Set<WorkflowRole> getRoleSet(Task task, AuthorizationService authorizationService) {

        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        UserDetails ud = (UserDetails) auth.getPrincipal();

        Set<String> setGroup = getGroupNameSet(authorizationService);
        Set<WorkflowRole> setRole = new HashSet();

        // USER participants match on exact username, GROUP and ORGANIZATIONAL_ROLE participants
        // match on the user's group names, and other types are ignored; a role matched both ways
        // appears once, since the result is a set.
        for (Participant p : task.getParticipants()) {

            if (p.getType() == Participant.ParticipantType.USER) {
                if (p.getName().equals(ud.getUsername())) {
                    setRole.add(p.getRole());
                }
            }
            else if ((p.getType() == Participant.ParticipantType.GROUP)
                     || (p.getType() == Participant.ParticipantType.ORGANIZATIONAL_ROLE)) {
                if (setGroup.contains(p.getName())) {
                    setRole.add(p.getRole());
                }
            }

        }

        return setRole;
    }

    /**
     * Get a set of all the group names for the logged-in user.
     * @param authorizationService
     */
    private static Set<String> getGroupNameSet(AuthorizationService authorizationService) {

        AuthorizationHelper helper = new AuthorizationHelper(authorizationService);
        Set<String> setGroup = new HashSet();
        Set<GrantedAuthority> groups = helper.getCurrentGroups();

        for (GrantedAuthority ga : groups) {
            // Only GroupGrantedAuthority entries give a group name; any other granted authority is
            // skipped.
            if (ga instanceof GroupGrantedAuthority) {
                String groupName = ((GroupGrantedAuthority) ga).getGroupName();
                setGroup.add(groupName);
            }
        }

        return setGroup;
    }

    /**
     * Get the username of the logged in user
     */
    public static String getCurrentUsername() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        UserDetails ud = (UserDetails) auth.getPrincipal();

        return ud.getUsername();
    }

    /**
     * Get a comma-separated string of participants associated with this task in sorted order,
     * or "(unassigned)" if there are none
     * @param task
     */
    public static String getAssigneeString(TaskImpl task) {
        List<String> participants = new ArrayList();

        for (Participant participant : task.getParticipants()) {
            participants.add(participant.getName());
        }

        // Names are sorted before joining, so participants "bob" and "alice" give "alice, bob";
        // duplicates are kept, and no participants gives an empty string, which is replaced below.
        Collections.<String>sort(participants);
        String workflowOwners = StringUtils.collectionToDelimitedString(participants, ", ");
        return workflowOwners.isEmpty() ? "(unassigned)" : workflowOwners;
    }
}
