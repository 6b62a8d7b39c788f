/*
 * Sends a plain-text mail as a policy action. The "To", "From", "Subject" and "Message" script
 * parameters each go through an OperandSubstitutor, which replaces data-object references with
 * their values. They then fill a Mail with a single recipient, which is handed to the mail
 * service. When substitution fails, the error is logged through the navigator and the raw
 * parameter text is used instead, so the mail is still sent.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailAddress;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

public class SendNotification extends AbstractPolicyActionImpl implements PolicyAction {
	
    public void doRun() {
    			
		// A fresh substitutor is built for each parameter, each bound to the same navigator.
		OperandSubstitutor sub = null;
		
		String to = this.policy.getScriptParameter("To");
		sub =  new OperandSubstitutor(this.navigator, to);
		com.ralnoro.workflow.engine.mediation.Process currentProcess = this.navigator.getCurrentProcess();
        // A failed substitution leaves the original parameter text in place; only the success
        // branch swaps in the replaced string.
        if(!sub.replaceOperands()){
			this.navigator.logError("Error substituting 'To' data object within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + to);
			
        }
        else{
        	to = sub.getReplacedString();	
        }		
		
		String from = this.policy.getScriptParameter("From");
		sub =  new OperandSubstitutor(this.navigator, from);
        if(!sub.replaceOperands()){
			this.navigator.logError("Error substituting 'From' data object within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + from);
			
        }
        else{
        	from = sub.getReplacedString();	
        }		
		
		String subject = this.policy.getScriptParameter("Subject");
		sub =  new OperandSubstitutor(this.navigator, subject);
        if(!sub.replaceOperands()){
			this.navigator.logError("Error substituting 'Subject' data object within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + subject);
			
        }
        else{
        	subject = sub.getReplacedString();	
        }		
		
		String message = this.policy.getScriptParameter("Message");
		sub =  new OperandSubstitutor(this.navigator, message);
        if(!sub.replaceOperands()){
			this.navigator.logError("Error substituting 'Message' data object within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + ": " + message);
			
        }
        else{
        	message = sub.getReplacedString();	
        }		

		// Exactly one recipient is set: the whole To text, after substitution, becomes the address
		// of a single MailAddress.
		Mail mail = new Mail ();
		MailAddress toAddress = new MailAddress ();
		toAddress.setAddress(to);
		MailAddress[] toArray = new MailAddress[1];
		toArray[0] = toAddress;
		mail.setToAddresses(toArray);
		MailAddress fromAddress = new MailAddress ();
		fromAddress.setAddress(from);
		mail.setFromAddress(fromAddress);
		mail.setSubject(subject);
		mail.setTextMessage(message);
		WorkflowServiceUtil.getMailService().send (mail);
    }

}
