/*
 * After a WorkflowTaskService start(..) call returns, builds the audit record through the task
 * base class, which resolves the process from the first argument, and marks it as a Start action.
 */
package com.ralnoro.workflow.engine.aop.task;

import com.ralnoro.svcs.audit.client.Audit;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Task start event advice.
 */
@Aspect
public class SuccessfulStartAuditAdvice extends AbstractTaskAuditAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.workflow.engine.aop.task.AbstractTaskAuditAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {

      // Null when no process matches the id, so no record is produced.
      Audit auditRecord = super.createAuditRecord(target, arguments, returnValue);

      if (null != auditRecord) {
         auditRecord.setActionType("Start");
      }

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Override
   @Pointcut("target(com.ralnoro.workflow.framework.client.WorkflowTaskService) && execution(* start(..))")
   public void auditPointcut() {
   }

}
