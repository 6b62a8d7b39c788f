/*
 * Audits each successful addTag call on a WorkflowAdminService as a create action on a workflow
 * tag. The tag name passed as the first argument is used as the object id. No audit entries are
 * attached, and the return value is not read.
 */
package com.ralnoro.workflow.engine.aop.admin;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.workflow.engine.aop.AuditConstants;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SuccessfulAddTagAuditAdvice extends AbstractAuditAfterReturningAdvice {

    /**
     * {@inheritDoc}
     * 
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(Object, Object[], Object)
     */
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
        // addTag takes the tag name as its first argument; this cast assumes a String.
        String tagName = (String) arguments[0];

        Audit audit = initAudit();
        audit.setObjectType(AuditConstants.OBJECT_TYPE_WORKFLOW_TAG);
        audit.setObjectId(tagName);
        audit.setActionType(AuditConstants.TYPE_WORKFLOW_ACTION_CREATE);

        return audit;
    }

    /**
     * The pointcut used to define which method will be audited.
     */
    @Pointcut("target(com.ralnoro.workflow.admin.client.WorkflowAdminService) && execution(* addTag(..))")
    public void auditPointcut() {
        // Not implemented. Pointcut advice.
    }

}
