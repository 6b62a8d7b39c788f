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
 * Aspect invoked after workflow templates has been successfully returned.
 */
@Aspect
public class SuccessfulGetAllWorkflowTemplateAuditAdvice extends AbstractAuditAfterReturningAdvice {

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(java.lang.Object, java.lang.Object[],
    * java.lang.Object)
    */
   @Override
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {

      // List of workflow templates
      int workflowTemplateCount = 0;

      // A null result counts as zero templates, so a read with no result is still audited.
      if (null != returnValue) {
         @SuppressWarnings("unchecked")
         List<WorkflowTemplate> workflowTemplateList = (List<WorkflowTemplate>) returnValue;
         workflowTemplateCount = workflowTemplateList.size();
      }

      // Stays null unless the call had exactly one argument, taken as a name filter; then no name
      // entry is written.
      String workflowTemplateName = null;

      Audit auditRecord = initAudit();

      // Audit Object type
      auditRecord.setObjectType("WorkflowTemplate");

      // Check if there was a criteria used
      if (1 == arguments.length) {
         // First argument is the workflow name
         workflowTemplateName = (String) arguments[0];
      }

      // Audit action type
      auditRecord.setActionType("Read");

      // Set the audit entries
      List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();

      if (null != workflowTemplateName) {
         auditEntries.add(new AuditEntry("WorkflowTemplateName", workflowTemplateName));
      }

      // The count is always recorded, for example "0" when nothing was returned.
      auditEntries.add(new AuditEntry("WorkflowTemplateCount", Integer.toString(workflowTemplateCount)));
      auditRecord.setAuditEntries(auditEntries);

      return auditRecord;
   }

   /**
    * Audit point cut.
    */
   @Pointcut("target(com.ralnoro.workflow.template.client.WorkflowTemplateService) && execution(* getAllWorkflowTemplate*(..))")
   public void auditPointcut() {
   }

}
