/*
 * Builds a failed "Login" audit record for any logon method on an AuthenticationServiceInterface
 * target whose first two parameters are Strings.
 */
package com.ralnoro.svcs.authentication.impl.aop;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice;
import com.ralnoro.svcs.audit.client.Audit;

import java.util.Date;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Audit advice that handles failed login attempts to SAS Services.
 *
 */
@Aspect
public class FailedLogonAuditAdvice extends AbstractAuditAfterThrowingAdvice {
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice#createAuditRecord(java.lang.Object, java.lang.Object[], java.lang.Exception)
     */
    @Override
    public Audit createAuditRecord(Object target, Object[] arguments, Exception e) {
        // The pointcut requires a String first parameter, so this cast holds for every matched
        // call.
        String userid = (String)arguments[0];

        Audit auditRecord = new Audit();

        // No session exists after a failed logon, so a fixed marker fills the session id; unlike a
        // failed impersonation, no audit info is set.
        auditRecord.setSessionId("None - Failed Logon");
        auditRecord.setTimestamp(new Date());
        auditRecord.setActionType("Login");
        auditRecord.setUserId(userid);
        auditRecord.setActionSucceeded(false);

        return auditRecord;
    }


    @Pointcut("target(com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface) && execution(* logon(String,String,..))")
    public void auditPointcut(){}
}
