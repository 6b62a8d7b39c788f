package com.ralnoro.workflow.engine.aop.definition;

import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.workflow.engine.aop.AuditConstants;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * An AOP auditing advice that creates the audit record for a successful workflow creation
 * operation.
 * 
 */
@Aspect
public class SuccessfulCreateWorkflowAuditAdvice extends AbstractCreateDefinitionAuditAdvice {

    /**
     * {@inheritDoc}
     * 
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(Object, Object[], Object)
     */
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
        // The first argument of createWorkflow is used as the definition name.
        String definitionName = (String) arguments[0];
        String instanceId = (String) returnValue;

        // buildAuditRecord returns null when the workflow cannot be found, so the action type is
        // only set on a real record.
        Audit audit = buildAuditRecord(definitionName, instanceId);
        if (null != audit) {
            audit.setActionType(AuditConstants.TYPE_WORKFLOW_ACTION_CREATE);
        }

        return audit;
    }
    /**
     * The pointcut used to define which method will be audited.
     */
    @Override
    @Pointcut("target(com.ralnoro.workflow.framework.client.WorkflowDefinitionService) && execution(* createWorkflow(..))")
    public void auditPointcut() {
        // Not implemented. Pointcut advice.
    }

}
