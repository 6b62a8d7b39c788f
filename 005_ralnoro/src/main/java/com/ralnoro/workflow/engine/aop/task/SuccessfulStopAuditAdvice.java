/*
 * After a WorkflowTaskService stop(..) call returns, reuses the task base class to build the audit
 * record for the process named by the first argument, then relabels it as a Complete action.
 */
package com.ralnoro.workflow.engine.aop.task;

import com.ralnoro.svcs.audit.client.Audit;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Task stop event advice.
 */
@Aspect
public class SuccessfulStopAuditAdvice extends AbstractTaskAuditAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.workflow.engine.aop.task.AbstractTaskAuditAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {

      Audit auditRecord = super.createAuditRecord(target, arguments, returnValue);

      if (null != auditRecord) {
         // Must follow the super call, since the base record arrives marked Start; skipped when
         // that record is null.
         auditRecord.setActionType("Complete");
      }

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Override
   @Pointcut("target(com.ralnoro.workflow.framework.client.WorkflowTaskService) && execution(* stop(..))")
   public void auditPointcut() {
   }

}
