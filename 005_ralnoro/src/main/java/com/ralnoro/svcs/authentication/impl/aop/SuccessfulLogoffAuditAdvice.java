/*
 * Builds a "Logout" audit record when a logoff method on an AuthenticationServiceInterface target
 * returns, using the first SecurityContext found among the call's arguments.
 */
package com.ralnoro.svcs.authentication.impl.aop;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.authentication.client.SecurityContext;

import java.util.Date;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This AOP advice handles successful logoffs from SAS Services.
 *  
 */
@Aspect
public class SuccessfulLogoffAuditAdvice extends AbstractAuditAfterReturningAdvice {
    @Override
    public Audit createAuditRecord(Object target, Object[] arguments, Object value) {
        // Find the SecurityContext parameter.
        SecurityContext context = null;
        // Arguments are scanned in order, so the parameter position does not matter and only the
        // first match is used; for (String, SecurityContext), the second argument is taken.
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] instanceof SecurityContext) {
                context = (SecurityContext)arguments[i];
                break;
            }
        }
        
        // Make sure we have audit data.
        if (null == context) return null;
        
        // Create and return the audit object.
        Audit auditRecord = new Audit();
        // The return value of logoff is never read; the session and user id come only from the
        // found context.
        auditRecord.setSessionId(context.getKey());
        auditRecord.setTimestamp(new Date());
        auditRecord.setActionType("Logout");
        auditRecord.setUserId(context.getId());

        return auditRecord;
    }


    @Pointcut("target(com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface) && execution(* logoff(..))")
    public void auditPointcut(){}
}
