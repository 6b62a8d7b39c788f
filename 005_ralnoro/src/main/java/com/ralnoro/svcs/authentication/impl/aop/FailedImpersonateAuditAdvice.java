/*
 * Builds the audit record for an impersonation call that ended in an exception, and declares a
 * pointcut matching any impersonate method run on an ImpersonationService target. The impersonated
 * name is the call's first argument, and the impersonator is the context currently held in
 * SecurityContextHolder.
 */
package com.ralnoro.svcs.authentication.impl.aop;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.util.Date;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Audit advice that handles failed impersonate login attempts.
 *
 */
@Aspect
public class FailedImpersonateAuditAdvice extends
        AbstractAuditAfterThrowingAdvice {
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice#createAuditRecord(java.lang.Object, java.lang.Object[], java.lang.Exception)
     */
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Exception e) {
        // A non-String first argument throws ClassCastException, and a call without arguments
        // throws ArrayIndexOutOfBoundsException.
        String impersonatedName = (String)arguments[0];
        SecurityContext impersonator = SecurityContextHolder.getSecurityContext();
        // With no held context, the text reads "impersonation by Unknown failed due to ...",
        // followed by the exception's toString.
        String impersonatorUserId = impersonator != null ? impersonator.getId() : "Unknown";

        Audit auditRecord = new Audit();

        auditRecord.setTimestamp(new Date());
        auditRecord.setActionSucceeded(false);
        auditRecord.setActionType("Login");
        // No session exists after a failed impersonation, so a fixed marker fills the session id.
        auditRecord.setSessionId("None - Failed impersonation");
        auditRecord.setUserId(impersonatedName);
        auditRecord.setAuditInfo("impersonation by "
                + impersonatorUserId
                + " failed due to "
                + e.toString());

        return auditRecord;
    }


    @Pointcut("target(com.ralnoro.svcs.authentication.client.ImpersonationService) && execution(* impersonate(..))")
    public void auditPointcut(){}
}
