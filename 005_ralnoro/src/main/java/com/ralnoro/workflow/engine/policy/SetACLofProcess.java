/*
 * Replaces every ACE of one role on a target process with participants read from a text data
 * object. doRun resolves the target process and the data object, locks the root task and strips
 * the role from the ACL. It then adds ACEs either for a single plain name or for each entry in the
 * users, groups, roles and privileges arrays of a JSON object. The process is saved afterwards,
 * and an ACL-updated event goes to policyTrigger only when at least one ACE was added.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.InternalWorkflowEventUtils;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Set ACL of Process policy Action replaces the participants of a role
 * on the specified process, either with a single name or with the users,
 * groups, roles and privileges listed in a substituted text data object.
 * 
 */
public class SetACLofProcess extends AbstractPolicyActionImpl
implements PolicyAction {

    /**
     * Used both in the info log lines and in the message that throwInvalidACEException builds.
     */
    private static final String INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG = "Invalid participant specified; name cannot be null or blank.";
    /**
     * Keys read from the JSON form of the data object; each maps to an array of names with its own
     * ACE type: users give USER_TYPE, groups give GROUP_TYPE, roles give TITLE_TYPE and privileges
     * give PRIVILEGE_TYPE.
     */
    private static final String USERS_KEY = "users";
    private static final String GROUPS_KEY = "groups";
	private static final String ROLES_KEY = "roles";
	private static final String PRIVILEGES_KEY = "privileges";
	
	
	/**
	 * The method for the Set ACL of process action which
	 * gathers all required parameters and sets the ACl to the process specified
	 */
	@Override
	public void doRun() throws Exception {
		
		//get the process
		LabelPath processLabelPath = navigator.getParameterAsLabelPath("Process");
        // This woid is also the process id carried by the ACL-updated event at the end.
        String taskWoid = objectRepository.labelPathToId(processLabelPath, null, false);
        Process process = processDAO.findById(taskWoid);
        
        //get the participant value from the substituted data object
        LabelPath nameLabelPath = navigator.getParameterAsLabelPath("Name");
        String dataObjectWoid = objectRepository.labelPathToId(nameLabelPath, null, false);
        Operand operand = operandDAO.findById(dataObjectWoid);
        String dataType = operand.getDataType();
        String opValue = null;
        
		// Only Short Text and Long Text values are accepted; the text is trimmed, and a value that
		// is blank after trimming fails before the ACL is touched.
		if ("Short Text".equals(dataType) ||
	    		"Long Text".equals(dataType)) {
        	opValue = StringUtils.trimToNull(operand.getText());
        	if(null == opValue) {
    			logger.info(INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG);
    			throwInvalidACEException(processLabelPath.getPath());
    		}
        } else {
        	// Any other data type ends the action here with a message naming both the target path
        	// and the policy's own process; a null current process contributes an empty label.
        	Process curProcess = navigator.getCurrentProcess();
        	String msg = new StringBuilder()
		    	.append("Unable to set list of participants on process, '")
		    	.append(processLabelPath.getPath()).append("', within policy defined on process, '")
		    	.append((null == curProcess) ? StringUtils.EMPTY : curProcess.getLabel()).append("'. ")
		    	.append("Substituted data objects must have a type of SHORT TEXT or LONG TEXT.")
		    	.toString();
		    throw new PolicyExecutionException(msg);
        }
        
		//ACE type from the script parameter
        int aceType = 3; //default to user type
        // A Type parameter that is missing or not an integer falls back to 3, since
        // Integer.parseInt throws NumberFormatException for null as well as for text such as
        // "abc". The type is used only in the single-name case.
        try{
        	aceType = Integer.parseInt(policy.getScriptParameter("Type"));
        }
        catch (NumberFormatException nfe){
        	aceType = 3; //default to user type
        }
        
        //get the role
        String role = policy.getScriptParameter("Role");

        // The root task is locked before the ACL is read and changed, and the changes reach
        // storage only through processDAO.save below.
        processDAO.lockRootTaskForUpdate(process.getId());
        ACL acl = process.getACL();
        
        //step 1 - remove any existing ACE's with this role
        acl.removeRole(role);

        //step 2- add in the ones we want
        JSONObject root = null;
        // Parsing picks the branch: "jdoe" is not a JSON object, so root stays null and one ACE is
        // made, while {"users":["a"]} parses and goes to the key loops.
        try {
        	root = new JSONObject(opValue);
        } catch(Exception e) {
        	//not a JSON object; treat the value as a single participant name
        	root = null;
        }
        
        boolean aclUpdated = false;
		boolean debugEnabled = logger.isDebugEnabled();
		if(null == root) {
			ACE newACE = new ACE(aceType, opValue, role);
			acl.add(newACE);
			if (debugEnabled) {
        		logger.debug("Adding participant with name= " + newACE.getName());
        	}
			aclUpdated = true;
		}
		else {
			// Present keys are handled in the order users, groups, roles, privileges, and each
			// entry is trimmed. For {"users":[" a ","b"],"groups":["g"]} this adds USER ACEs a and
			// b and a GROUP ACE g. An object with none of the four keys, or only empty arrays,
			// adds nothing, so the role ends with no ACEs and no event is fired.
			JSONArray ja = null;
			if(root.has(USERS_KEY)) {
				ja = root.getJSONArray(USERS_KEY);
				for(int i = 0, ilen = ja.length(); i < ilen; i++) {
					// A blank entry aborts the whole action with an exception, so processDAO.save
					// is not reached and the ACEs already added in memory are not saved by this
					// method.
					String participantInfo = StringUtils.trimToNull(ja.getString(i));
					if(null == participantInfo) {
						logger.info(INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG);
						throwInvalidACEException(processLabelPath.getPath());
					}
					ACE newACE = new ACE(ACE.USER_TYPE, participantInfo, role);
					acl.add(newACE);
					aclUpdated = true;
					if (debugEnabled) {
		        		logger.debug("Adding user participant with name= " + newACE.getName());
		        	}
				}
			}
			if(root.has(GROUPS_KEY)) {
				ja = root.getJSONArray(GROUPS_KEY);
				for(int i = 0, ilen = ja.length(); i < ilen; i++) {
					String participantInfo = StringUtils.trimToNull(ja.getString(i));
					if(null == participantInfo) {
						logger.info(INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG);
						throwInvalidACEException(processLabelPath.getPath());
					}
					ACE newACE = new ACE(ACE.GROUP_TYPE, participantInfo, role);
					acl.add(newACE);
					aclUpdated = true;
					if (debugEnabled) {
		        		logger.debug("Adding group participant with name= " + newACE.getName());
		        	}
				}
			}
			if(root.has(ROLES_KEY)) {
				ja = root.getJSONArray(ROLES_KEY);
				for(int i = 0, ilen = ja.length(); i < ilen; i++) {
					String participantInfo = StringUtils.trimToNull(ja.getString(i));
					// Blank entries under roles and privileges get a message naming only the
					// policy's process, not the target path that users and groups report.
					if(null == participantInfo) {
						logger.info(INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG);
						Process curProcess = navigator.getCurrentProcess();
						throw new PolicyExecutionException(
								"Invalid participant specified, within policy defined on process, '" + ((null ==  curProcess) ? StringUtils.EMPTY : curProcess.getLabel()) + "'; "+
								"name cannot be null or blank.");
					}
					ACE newACE = new ACE(ACE.TITLE_TYPE, participantInfo, role);
					acl.add(newACE);
					aclUpdated = true;
					if (debugEnabled) {
		        		logger.debug("Adding title participant with name= " + newACE.getName());
		        	}
				}
			}
			if(root.has(PRIVILEGES_KEY)) {
				ja = root.getJSONArray(PRIVILEGES_KEY);
				for(int i = 0, ilen = ja.length(); i < ilen; i++) {
					String participantInfo = StringUtils.trimToNull(ja.getString(i));
					if(null == participantInfo) {
						logger.info(INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG);
						Process curProcess = navigator.getCurrentProcess();
						throw new PolicyExecutionException(
								"Invalid participant specified, within policy defined on process, '" + ((null ==  curProcess) ? StringUtils.EMPTY : curProcess.getLabel()) + "'; "+
								"name cannot be null or blank.");
					}
					ACE newACE = new ACE(ACE.PRIVILEGE_TYPE, participantInfo, role);
					acl.add(newACE);
					aclUpdated = true;
					if (debugEnabled) {
		        		logger.debug("Adding privilege participant with name= " + newACE.getName());
		        	}
				}
			}
		}
		
		//step 3 - save the process
		processDAO.save(process);

		// aclUpdated turns true once any ACE is added; the event carries the process woid and the
		// authenticated user's id and is passed to policyTrigger as a one-element list.
		if(aclUpdated) {
			InternalWorkflowEvent event = InternalWorkflowEventUtils.newAclUpdatedEvent(taskWoid, WorkflowServiceUtil.getAuthenticationService().getUserId());
	        List<InternalWorkflowEvent> events = new ArrayList<InternalWorkflowEvent>();
	        events.add(event);
	        policyTrigger.triggerPolicies(events);
        }
    }

	/**
	 * Builds the message from the target path, the current process label (empty when there is
	 * none) and the blank-name text, then throws, so callers never continue past this call.
	 */
	private void throwInvalidACEException(String processPath) throws PolicyExecutionException {
		Process curProcess = navigator.getCurrentProcess();
    	String msg = new StringBuilder()
	    	.append("Unable to set list of participants on process, '")
	    	.append(processPath).append("', within policy defined on process, '")
	    	.append((null == curProcess) ? StringUtils.EMPTY : curProcess.getLabel()).append("'. ")
	    	.append(INVALID_PARTICIPANT_CANNOT_BE_NULL_OR_BLANK_MSG)
	    	.toString();
	    throw new PolicyExecutionException(msg);
	}
}
