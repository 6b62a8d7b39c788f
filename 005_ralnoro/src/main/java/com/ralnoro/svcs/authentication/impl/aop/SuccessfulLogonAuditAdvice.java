package com.ralnoro.svcs.authentication.impl.aop;

import com.ralnoro.framework.commons.holders.TargetApplicationNameHolder;
import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.authentication.client.SecurityContext;

import java.util.Date;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This AOP advice handles successful logins to SAS Services.
 *  
 */
@Aspect
public class SuccessfulLogonAuditAdvice extends AbstractAuditAfterReturningAdvice {
    @Override
    public Audit createAuditRecord(Object target, Object[] arguments, Object value) {
        // Get the SecurityContext returned by the logon.
        if (!(value instanceof SecurityContext)) {
            // This also covers a null return. Without a returned context there is no one to
            // attribute the logon to.
            return null;
        }
        SecurityContext context = (SecurityContext)value;

        // Create the Audit object.
        Audit auditRecord = new Audit();
        auditRecord.setSessionId(context.getKey());
        auditRecord.setTimestamp(new Date());
        auditRecord.setActionType("Login");
        auditRecord.setUserId(context.getId());

        // Get the name of the service to logon to.
        String logonTo = TargetApplicationNameHolder.getName();
        // Audit info is left unset when no target application name is held.
        if (null != logonTo) {
            auditRecord.setAuditInfo(logonTo);
        }

        return auditRecord;
    }


    /**
     * Matches every logon overload, including logon(String, String, ..), whose failures
     * FailedLogonAuditAdvice records.
     */
    @Pointcut("target(com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface) && execution(* logon(..))")
    public void auditPointcut(){}
}
