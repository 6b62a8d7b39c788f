/*
 * Sends a notification to one user as a policy action. The user name is the text of the data
 * object named by the "User" parameter, and the body is the text of the data object named by
 * "Message". The user name, the body and the "Subject" script parameter all go through operand
 * substitution before the notification service sends the event. A navigator and a triggering event
 * must be present first. A failed data-object lookup becomes a PolicyExecutionException naming
 * that object, and any other failure is wrapped with the current process label.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.notification.NotificationService;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SendNotificationByOperand extends AbstractPolicyActionImpl implements PolicyAction {
	
    public void doRun() {

        String username;
        String message;
        String subject;
        
        if (null == navigator)
            throw new PolicyExecutionException("NavigatorProxy was null");

        com.ralnoro.workflow.engine.mediation.Process currentProcess = this.navigator.getCurrentProcess();

        // This method only checks that a triggering event is present; without one the action
        // refuses to run.
        if (null == this.triggeringEvent)
            throw new PolicyExecutionException(
                    "Triggering event was null within policy defined on process, '"
                            + (null == currentProcess ? "" : currentProcess
                                    .getLabel()) + "'");
        
        try {
        	
            LabelPath operandLabelPath = this.navigator.getParameterAsLabelPath("User");
            Operand operand = null;
            
            try {
                operand = this.navigator.getOperand(operandLabelPath);
            } catch (NavigatorException e) {
            	// Here a blank path means the User parameter was not set, as opposed to a path
            	// that the navigator could not resolve.
            	String opLp = StringUtils.trimToNull (operandLabelPath.getPath());
            	String msg = null;
            	if (null == opLp) {
                	msg = 
                		"User data object not specified within policy defined on process, '" + 
                		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            	}
            	else {
                	msg = "Could not get user data object, '" + opLp + 
                		"', within policy defined on process, '" + 
                		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            	}
            	throw new PolicyExecutionException(msg, e);
            }
            // The user name is the data object's text as stored, without trimming.
            username = operand.getText();
            
            // One substitutor is reused for the user name, the message and the subject by
            // resetting its contents. On failure, the unsubstituted text is kept and only an error
            // is logged.
            OperandSubstitutor sub = new OperandSubstitutor(this.navigator, username);
            if(!sub.replaceOperands()){
    			this.navigator.logError("Error substituting username data object within policy defined on process, '" + 
    					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + username);
            }
            else{
            	username = sub.getReplacedString();	
            }
                        
            operand = null;
            operandLabelPath = this.navigator.getParameterAsLabelPath("Message");
            
            try {
                operand = this.navigator.getOperand(operandLabelPath);
            } catch (NavigatorException e) {
            	// As with the user, a blank path is reported as a data object that was not set,
            	// and a non-blank path is named in the message.
            	String opLp = StringUtils.trimToNull (operandLabelPath.getPath());
            	String msg = null;
            	if (null == opLp) {
                	msg = 
                		"Could not get message data object within policy defined on process, '" + 
                		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            	}
            	else {
                	msg = "Could not get message data object, '" + opLp + 
                		"', within policy defined on process, '" + 
                		(null == currentProcess ? "" : currentProcess.getLabel()) + "'";
            	}
            	throw new PolicyExecutionException(msg, e);
            }
            message = operand.getText();
            
            sub.setContents(message);
            if(!sub.replaceOperands()){
    			this.navigator.logError("Error substituting message data object within policy defined on process, '" + 
    					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + message);
            }
            else{
            	message = sub.getReplacedString();	
            }            
            
            // The subject is taken straight from the script parameter, not from a data object,
            // before substitution.
            subject = this.policy.getScriptParameter("Subject");	
            
            sub.setContents(subject);
            if(!sub.replaceOperands()){
    			this.navigator.logError("Error substituting subject data object within policy defined on process, '" + 
    					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + subject);
            }
            else{
            	subject = sub.getReplacedString();	
            }            
            
            NotificationService notificationSvc = WorkflowServiceUtil
                    .getNotificationService();
            // The recipient list holds just the one resolved user; the second list passed
            // alongside it is empty.
            List<String> users = new ArrayList<String>(1);
            users.add(username);
            notificationSvc.sendEvent(users, new ArrayList(0), message, subject);

        } catch (PolicyExecutionException e) {
            // pass on
            throw e;
        } catch (Exception err) {
            // PolicyExecutionException is rethrown above unchanged so its specific message
            // survives; only other exceptions get this generic one.
            throw new PolicyExecutionException(
                    "Could not send notification within policy defined on process, '"
                            + (null == currentProcess ? "" : currentProcess
                                    .getLabel()) + "'.", err);
        }
    }

}
