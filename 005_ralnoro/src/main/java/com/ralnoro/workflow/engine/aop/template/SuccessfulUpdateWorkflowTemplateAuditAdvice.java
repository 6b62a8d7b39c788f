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
 * Aspect invoked after a workflow template definition has been successfully updated.
 */
@Aspect
public class SuccessfulUpdateWorkflowTemplateAuditAdvice extends AbstractAuditAfterReturningAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {

      // Return value is the updated template
      WorkflowTemplate updatedWorkflowTemplate = (WorkflowTemplate) returnValue;

      // The return value must be non-null, or getId throws after the update has already succeeded.
      Audit auditRecord = initAudit();

      // Audit Object type
      auditRecord.setObjectType("WorkflowTemplate");

      // Audit Object id
      auditRecord.setObjectId(updatedWorkflowTemplate.getId());

      // Audit action type
      auditRecord.setActionType("Update");

      // Set the audit entries
      List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();
      // Old and new values are both taken from the returned template, so the two are always the
      // same.
      auditEntries.add(new AuditEntry("WorkflowTemplateName", updatedWorkflowTemplate.getName(), updatedWorkflowTemplate
            .getName()));
      // Same value is given as old and new version.
      auditEntries.add(new AuditEntry("Version", updatedWorkflowTemplate.getVersion(), updatedWorkflowTemplate
            .getVersion()));
      auditRecord.setAuditEntries(auditEntries);

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Pointcut("target(com.ralnoro.workflow.template.client.WorkflowTemplateService) && execution(* updateWorkflowTemplate(..))")
   public void auditPointcut() {
   }

}
