/*
 * After WorkflowTemplateService.createWorkflowTemplate returns, records a Create audit for the new
 * template. The record's id and its single WorkflowTemplateName entry both come from the returned
 * template rather than from the call's arguments, so the audit carries the id of what the call
 * produced.
 */
package com.ralnoro.workflow.engine.aop.template;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Aspect invoked after a workflow template has been successfully created.
 */
@Aspect
public class SuccessfulCreateWorkflowTemplateAuditAdvice extends AbstractAuditAfterReturningAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
      // Expects the advised method to return a non-null WorkflowTemplate; a null result would fail
      // at getId, as there is no null guard here.
      WorkflowTemplate newWorkflowTemplate = (WorkflowTemplate) returnValue;

      Audit auditRecord = initAudit();

      // Audit Object type
      auditRecord.setObjectType("WorkflowTemplate");

      // Audit Object id
      auditRecord.setObjectId(newWorkflowTemplate.getId());

      // Audit action type
      auditRecord.setActionType("Create");

      // Set the audit entries
      List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();
      // Only the name is recorded; no version entry is added.
      auditEntries.add(new AuditEntry("WorkflowTemplateName", newWorkflowTemplate.getName()));
      auditRecord.setAuditEntries(auditEntries);

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Pointcut("target(com.ralnoro.workflow.template.client.WorkflowTemplateService) && execution(* createWorkflowTemplate(..))")
   public void auditPointcut() {
   }

}
