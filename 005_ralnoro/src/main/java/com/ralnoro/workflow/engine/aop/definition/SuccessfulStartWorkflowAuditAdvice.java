package com.ralnoro.workflow.engine.aop.definition;

import com.ralnoro.svcs.audit.client.Audit;

import java.util.List;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * An AOP auditing advice that creates the audit records for a successful workflow start
 * operation.
 * 
 */
@Aspect
public class SuccessfulStartWorkflowAuditAdvice extends AbstractStartDefinitionAuditAdvice {

    /**
     * Returns both the create and start records for a startWorkflow call, or an empty list if the
     * workflow is not found.
     */
    @Override
    protected List<Audit> createAuditRecords(Object target, Object[] arguments, Object returnValue) {
        // The first argument of startWorkflow is used as the definition label.
        String definitionName = (String) arguments[0];
        String instanceId = (String) returnValue;

        return buildAuditRecords(definitionName, instanceId);
    }

    /**
     * The pointcut used to define which method will be audited.
     */
    @Override
    @Pointcut("target(com.ralnoro.workflow.framework.client.WorkflowDefinitionService) && execution(* startWorkflow(..))")
    public void auditPointcut() {
        // Not implemented. Pointcut advice.
    }

}
