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
 * Aspect invoked after a workflow template definition has been successfully deleted.
 */
@Aspect
public class SuccessfulDeleteWorkflowTemplateAuditAdvice extends AbstractAuditAfterReturningAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
      // After a delete the template is taken from the first argument, so the audited method must
      // take the template as its first parameter.
      WorkflowTemplate existingWorkflowTemplate = (WorkflowTemplate) arguments[0];

      Audit auditRecord = initAudit();

      // Audit Object type
      auditRecord.setObjectType("WorkflowTemplate");

      // Audit Object id
      auditRecord.setObjectId(existingWorkflowTemplate.getId());

      // Audit action type
      auditRecord.setActionType("Remove");

      // Set the audit entries
      List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();
      // The name is recorded from the argument as it was passed in, before the delete.
      auditEntries.add(new AuditEntry("WorkflowTemplateName", existingWorkflowTemplate.getName()));
      auditRecord.setAuditEntries(auditEntries);

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Pointcut("target(com.ralnoro.workflow.template.client.WorkflowTemplateService) && execution(* deleteWorkflowTemplate(..))")
   public void auditPointcut() {
   }

}
