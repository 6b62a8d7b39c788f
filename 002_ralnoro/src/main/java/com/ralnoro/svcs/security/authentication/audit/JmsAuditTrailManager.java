/*
 * Filters CAS audit records down to login and logout actions and sends each kept record as an
 * Audit object over JMS. saveAuditRecord looks the action up in actionMap, drops logouts whose
 * resource does not start with "TGT", and fills the Audit with a cleaned user id, the session id
 * and a success flag. The JMS send runs inside a transaction from the injected JTA manager.
 * Reading or removing records is not supported and throws.
 */
package com.ralnoro.svcs.security.authentication.audit;

import com.ralnoro.framework.commons.holders.SessionHolder;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.security.authentication.handler.support.IdentityAttributeHelper;

import org.apereo.inspektr.audit.AuditTrailManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apereo.cas.audit.spi.AbstractAuditTrailManager;
import org.apereo.inspektr.audit.AuditActionContext;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.jta.JtaTransactionManager;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Provides the audit trail manager that writes audit records to SAS Audit Trail via JMS.
 */
public class JmsAuditTrailManager extends AbstractAuditTrailManager {

	/**
	 * Keys are CAS action names and values are audit action types; an action missing from this map
	 * is never sent. Creation and failure both map to LOGIN, so getSuccessFlag is what tells them
	 * apart.
	 */
	public static final Map<String,String> actionMap = new HashMap<String, String>();	
	
	static {
		actionMap.put("TICKET_GRANTING_TICKET_CREATED", AuditableAction.LOGIN.toString());
		actionMap.put("AUTHENTICATION_FAILED", AuditableAction.LOGIN.toString());   

		// This only audits by TGT
		actionMap.put("TICKET_DESTROYED", AuditableAction.LOGOUT.toString()); 
	}
	
	private JmsTemplate auditJmsTemplate;
	private JtaTransactionManager transactionManager;
    
    public JmsAuditTrailManager(final JmsTemplate auditJmsTemplate, final JtaTransactionManager transactionManager) {
        this.auditJmsTemplate = auditJmsTemplate;
        this.transactionManager = transactionManager;
    }

    /**
     * Creates an audit event using the service and writes it to SAS Audit Trail via JMS.
     */
    @Override
    protected void saveAuditRecord(final AuditActionContext audit) {
    	// Filter only audit records in which we are interested
    	if (!actionMap.containsKey(audit.getActionPerformed())) {
    		return;
    	}
    	String actionType = actionMap.get(audit.getActionPerformed());
    	
    	// We are only interested in logout when it is the entire TGT (not the service ticket!)
		if (actionType.equals(AuditableAction.LOGOUT.toString())) {
			// A resource beginning with "TGT" is kept, while any other destroyed ticket is
			// dropped.
			if (!audit.getResourceOperatedUpon().startsWith("TGT"))  {
				return;  
			}
		}
    
		final Audit sasAudit = new Audit();
        sasAudit.setTimestamp(audit.getWhenActionWasPerformed());
        sasAudit.setUserId(getUserid(audit.getPrincipal()));
        sasAudit.setActionType(actionType); 
        sasAudit.setSessionId(SessionHolder.get());
        sasAudit.setActionSucceeded(getSuccessFlag(audit.getActionPerformed()));
        sasAudit.getAuditEntries().add(new AuditEntry("client_ip_address", audit.getClientIpAddress()));
        sasAudit.getAuditEntries().add(new AuditEntry("server_ip_address", audit.getServerIpAddress()));
        
        // The template opens a transaction around the send, so the message is sent within that
        // transaction.
        TransactionTemplate transactionTemplate = new TransactionTemplate(transactionManager);
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            @Override
			protected void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
        		auditJmsTemplate.convertAndSend(sasAudit);
            }
        });		
    }

    
    /**
     * Removes every "]" and then keeps the trimmed text after the first ":". For example, "[id:
     * alice]" becomes "[id: alice" and then "alice". If there is no ":", indexOf returns -1, so
     * substring(0) keeps the whole string.
     */
    private String getUserid(String principal) {
		
		String userId = principal;
		
		// Remove leading and trailing characters
		userId = userId.replace("]", "");
		userId = userId.substring(userId.indexOf(":") + 1).trim();
		
		// The marker must appear after index 0. The "person" attribute wins over "principal", and
		// if neither is present the cleaned id is kept.
		if (userId.indexOf("$$#$$") > 0) {
			Map<String, String> attrs = IdentityAttributeHelper.stringToAttributes(userId);
			if (attrs.containsKey("person")) {
				userId = attrs.get("person");
			} else if (attrs.containsKey("principal")) {
				userId = attrs.get("principal");
			}
		}
		
		return userId;
		
	}		
	
	private boolean getSuccessFlag(String actionPerformed) {
		boolean flag = true;
		// For example, AUTHENTICATION_FAILED gives false and TICKET_GRANTING_TICKET_CREATED gives
		// true.
		if (actionPerformed.endsWith("FAILED") || actionPerformed.endsWith("NOT_CREATED")) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Records only flow out to JMS, so both the query and removeAll throw
	 * UnsupportedOperationException.
	 */
	@Override
    public Set<? extends AuditActionContext> getAuditRecords(final Map<AuditTrailManager.WhereClauseFields, Object> whereClause) {
        throw new UnsupportedOperationException("Audit records cannot be read from SAS Logon Manager");
    }

    @Override
    public void removeAll() {
        throw new UnsupportedOperationException("Audit records cannot be removed from SAS Logon Manager");
    }
    
}
