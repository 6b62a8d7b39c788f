/*
 * Builds a "Login" audit record when impersonate on an ImpersonationService returns. It pairs the
 * returned context of the impersonated user with the context held by SecurityContextHolder, which
 * is read as the impersonator.
 */
package com.ralnoro.svcs.authentication.impl.aop;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.util.Date;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This AOP advice handles successful impersonations.
 * 
 */
@Aspect
public class SuccessfulImpersonateAuditAdvice extends AbstractAuditAfterReturningAdvice {
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object value) {
        // A null or non-SecurityContext return fails instanceof, so no record is built and null is
        // returned.
        if (!(value instanceof SecurityContext)) {
            return null;
        }
        
        SecurityContext impersonated = (SecurityContext)value;
        SecurityContext impersonator = SecurityContextHolder.getSecurityContext();

        Audit auditRecord = new Audit();

        auditRecord.setTimestamp(new Date());
        auditRecord.setActionType("Login");
        // The session and user id come from the new impersonated context, while the audit info
        // names the impersonator.
        auditRecord.setSessionId(impersonated.getKey());
        auditRecord.setUserId(impersonated.getId());
        auditRecord.setAuditInfo("begin impersonation by " + impersonator.getId());

        return auditRecord;
    }


    @Pointcut("target(com.ralnoro.svcs.authentication.client.ImpersonationService) && execution(* impersonate(..))")
    public void auditPointcut(){}
}
