/*
 * Builds a "Logout" audit record when endImpersonation on an ImpersonationService returns, using
 * the impersonated SecurityContext passed as the first argument.
 */
package com.ralnoro.svcs.authentication.impl.aop;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.authentication.client.SecurityContext;

import java.util.Date;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This AOP advice handles successful ends of impersonation.
 *  
 */
@Aspect
public class SuccessfulEndImpersonationAuditAdvice extends AbstractAuditAfterReturningAdvice {
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object value) {
        // The return value is not used; the first argument must be a SecurityContext, and a null
        // one throws NullPointerException at getKey.
        SecurityContext impersonated = (SecurityContext)arguments[0];
        
        Audit auditRecord = new Audit();

        auditRecord.setTimestamp(new Date());
        auditRecord.setActionType("Logout");
        auditRecord.setSessionId(impersonated.getKey());
        auditRecord.setUserId(impersonated.getId());
        // The user id and the audit text both name the impersonated user; the impersonator is not
        // recorded here.
        auditRecord.setAuditInfo("end impersonation of " + impersonated.getId());

        return auditRecord;
    }


    @Pointcut("target(com.ralnoro.svcs.authentication.client.ImpersonationService) && execution(* endImpersonation(..))")
    public void auditPointcut(){}
}
