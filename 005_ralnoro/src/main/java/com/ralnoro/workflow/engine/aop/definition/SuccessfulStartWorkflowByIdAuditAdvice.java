package com.ralnoro.workflow.engine.aop.definition;

import com.ralnoro.svcs.audit.client.Audit;

import java.util.List;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Audits startWorkflowbyId calls with create and start records and no definition label.
 */
@Aspect
public class SuccessfulStartWorkflowByIdAuditAdvice extends AbstractStartDefinitionAuditAdvice {

    /**
     * {@inheritDoc}
     * 
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecords(Object, Object[], Object)
     */
    @Override
    protected List<Audit> createAuditRecords(Object target, Object[] arguments, Object returnValue) {
        String instanceId = (String) returnValue;

        // Passing null omits the definition label; the list is empty when the workflow is not
        // found.
        return buildAuditRecords(null, instanceId);
    }

    /**
     * The pointcut used to define which method will be audited.
     */
    @Override
    @Pointcut("target(com.ralnoro.workflow.framework.client.WorkflowDefinitionService) && execution(* startWorkflowbyId(..))")
    public void auditPointcut() {
        // Not implemented. Pointcut advice.
    }

}
