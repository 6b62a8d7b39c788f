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
 * Aspect invoked after a workflow template definition has been successfully returned.
 */
@Aspect
public class SuccessfulGetWorkflowTemplateAuditAdvice extends AbstractAuditAfterReturningAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {

      // The pointcut matches every getWorkflowTemplate* method, so the return value must be a
      // WorkflowTemplate for each of them.
      WorkflowTemplate existingWorkflowTemplate = (WorkflowTemplate) returnValue;

      // If we didn't find an existing template just exit
      if (null == existingWorkflowTemplate) {
         // A lookup that found nothing is not audited.
         return null;
      }

      Audit auditRecord = initAudit();

      // Audit Object type
      auditRecord.setObjectType("WorkflowTemplate");

      // Audit Object id
      auditRecord.setObjectId(existingWorkflowTemplate.getId());

      // Audit action type
      auditRecord.setActionType("Read");

      // Set the audit entries
      List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();
      auditEntries.add(new AuditEntry("WorkflowTemplateName", existingWorkflowTemplate.getName()));
      auditEntries.add(new AuditEntry("Version", existingWorkflowTemplate.getVersion()));
      auditRecord.setAuditEntries(auditEntries);

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Pointcut("target(com.ralnoro.workflow.template.client.WorkflowTemplateService) && execution(* getWorkflowTemplate*(..))")
   public void auditPointcut() {
   }

}
