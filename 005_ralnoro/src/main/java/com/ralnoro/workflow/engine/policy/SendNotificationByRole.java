/*
 * Notifies every holder of a role on a process as a policy action. The role is the text of the
 * data object named by the "Role" parameter, and it must be non-blank and accepted by the
 * authorization service. The message is the text of the data object named by "Message", and the
 * subject is the "Subject" script parameter after operand substitution. The target process is
 * found through the label path stored under "ProcessLabelPath" in the triggering event's
 * attributes. Its ACL entries whose role matches go to the notification service; with none,
 * nothing is sent and only an error is logged.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.notification.NotificationService;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SendNotificationByRole extends AbstractPolicyActionImpl implements PolicyAction {
	
    public void doRun() {
        String message;
        String subject;
        
        if (null == navigator)
            throw new PolicyExecutionException("NavigatorProxy was null");

        com.ralnoro.workflow.engine.mediation.Process currentProcess = this.navigator.getCurrentProcess();

        if (null == this.triggeringEvent)
            throw new PolicyExecutionException(
                    "Triggering event was null within policy defined on process, '"
                            + (null == currentProcess ? "" : currentProcess
                                    .getLabel()) + "'");
        
        try {
        	
        	String role = null;

            LabelPath operandLabelPath = this.navigator.getParameterAsLabelPath("Role");
            Operand operand = null;
            
            try {
                operand = this.navigator.getOperand(operandLabelPath);
            } catch (NavigatorException e) {
            	String opLp = StringUtils.trimToNull (operandLabelPath.getPath());
            	String msg = null;
            	if (null == opLp) {
                	msg = "Could not get role data object within policy defined on process, '" + 
                		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            	}
            	else {
                	msg = "Could not get role data object, '" + opLp + 
                		"', within policy defined on process, '" + 
                		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            	}
            	throw new PolicyExecutionException(msg, e);
            }
            // Whitespace around the role is trimmed before validation and before the exact,
            // case-sensitive comparison with ACL roles further down.
            role = StringUtils.trimToNull (operand.getText());
            if (null == role) {
            	String msg = "Invalid role specified within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + 
					"'; blank role is not supported.";
            	throw new PolicyExecutionException(msg);
            }
            
            // The role is checked before any further lookups, so an unknown role fails at once
            // with its own message.
            if (!WorkflowServiceUtil.getAuthorizationService ().isValidRole(role)) {
            	String msg = "Invalid role specified within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + 
					"'; role, '" + role + "', is not supported.";
            	throw new PolicyExecutionException(msg);            	
            }
            
                        
            operand = null;
            operandLabelPath = this.navigator.getParameterAsLabelPath("Message");
            
            try {
                operand = this.navigator.getOperand(operandLabelPath);
            } catch (NavigatorException e) {
            	// The message data object is required; if it cannot be resolved, the label path is
            	// named in the error.
            	String msg = "Unable to send notification by role within policy defined on process, '" + 
            		(null == currentProcess ? "" : currentProcess.getLabel()) + 
            		"'; could not find data object, '" + operandLabelPath + "'" +
            		" that should contain the notification message.";
            	throw new PolicyExecutionException(msg, e);
            }
            message = operand.getText();
            
            subject = this.policy.getScriptParameter("Subject");	
            
            // A failed substitution is logged and the raw subject text is used, so the
            // notification still goes out.
            OperandSubstitutor sub = new OperandSubstitutor(navigator, subject);
            if(!sub.replaceOperands()){
    			logger.error("Error substituting subject data object within policy defined on process, '" + 
    					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + subject);
            }
            else{
            	subject = sub.getReplacedString();	
            }            
            
            // The process to notify about comes from the event, not from the process the policy is
            // defined on. A missing attribute fails the instanceof check just as a value of the
            // wrong type does, because null is never an instance.
            Map<?,?> eventAttributes = this.triggeringEvent.getEventAttributes();
			Object object = eventAttributes
					.get("ProcessLabelPath");
			if (!(object instanceof LabelPath)) {
				String msg = "Unable to send notification within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + 
					"'; event attribute was not of type LabelPath.";
				throw new PolicyExecutionException(msg);
			}
			LabelPath processLabelPath = (LabelPath) object;
			com.ralnoro.workflow.engine.mediation.Process process = this.navigator.getProcess(processLabelPath);
			if(null == process) {
				String msg = "Unable to send notification within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + 
					"'; could not find process, '" + processLabelPath + "'.";
				throw new PolicyExecutionException(msg);							
			}
			List<ACE> aces = new ArrayList<ACE>();
			// ACL entries with a null role are skipped. Each entry whose role matches is passed on
			// as it is, not reduced to a user name.
			for(Iterator iterator = process.getACL().iterator(); iterator.hasNext();) {
				ACE ace = (ACE)iterator.next();
				String aceRole = ace.getRole();
				if(null != aceRole && aceRole.equals(role)) {
					aces.add(ace);
				}
			}

			// Having no matching entry is not treated as a failure: the method logs the problem
			// and returns without throwing.
			if (aces.isEmpty()) {
				logger.error("[SendNotficationByRole.run] Can't determine recipients, message not sent within policy defined on process, '" + 
						(null == currentProcess ? "" : currentProcess.getLabel()) + "'");
				return;
			}
			
            NotificationService notificationSvc = WorkflowServiceUtil
                    .getNotificationService();
            notificationSvc.sendEvent(aces, message, subject);

        } catch (PolicyExecutionException e) {
            // pass on
            throw e;
        } catch (Exception err) {
        	// Unexpected errors, such as those from the authorization, navigator or notification
        	// calls, are wrapped with only the current process label.
        	String msg = "Could not send notification within policy defined on process, '" + 
        		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            throw new PolicyExecutionException(msg, err);
        }
    }

}
