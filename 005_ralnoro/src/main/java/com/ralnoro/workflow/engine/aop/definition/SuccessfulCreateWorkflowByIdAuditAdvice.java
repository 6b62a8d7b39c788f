/*
 * Audits successful createWorkflowbyId calls on a WorkflowDefinitionService as create actions on
 * the workflow task whose id the call returns. It reuses the shared record builder in
 * AbstractCreateDefinitionAuditAdvice.
 */
package com.ralnoro.workflow.engine.aop.definition;

import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.workflow.engine.aop.AuditConstants;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SuccessfulCreateWorkflowByIdAuditAdvice extends AbstractCreateDefinitionAuditAdvice {

    /**
     * {@inheritDoc}
     * 
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(Object, Object[], Object)
     */
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
        String instanceId = (String) returnValue;

        // Passing a null definition name leaves out the definition-label entry; only the returned
        // instance id drives the process lookup.
        Audit audit = buildAuditRecord(null, instanceId);
        // The builder returns null when no process has that id, so the action type is set only on
        // a real record.
        if (null != audit) {
            audit.setActionType(AuditConstants.TYPE_WORKFLOW_ACTION_CREATE);
        }

        return audit;
    }

    /**
     * The pointcut used to define which method will be audited.
     */
    @Override
    @Pointcut("target(com.ralnoro.workflow.framework.client.WorkflowDefinitionService) && execution(* createWorkflowbyId(..))")
    public void auditPointcut() {
        // Not implemented. Pointcut advice.
    }

}
