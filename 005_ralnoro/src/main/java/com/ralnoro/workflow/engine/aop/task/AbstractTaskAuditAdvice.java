package com.ralnoro.workflow.engine.aop.task;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Base class for workflow task audit advice.
 */
public abstract class AbstractTaskAuditAdvice extends AbstractAuditAfterReturningAdvice implements
      ApplicationContextAware {

   private ApplicationContext applicationContext;

   private ProcessDAO processDAO;

   /**
    * Audit point cut - needs to be defined by the sub-class.
    */
   public abstract void auditPointcut();

   /**
    * Capture the audit details.
    * 
    * @param target
    *            the target object.
    * @param arguments
    *            the arguments used by the target object.
    * @param returnValue
    *            the return value from the target object.
    */
   protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {

      // The DAO is fetched lazily from the application context on first use, so this advice can be
      // created before the DAO bean exists.
      if (null == processDAO) {
         initProcessDAO();
      }

      // This first parameter is the processId
      String processId = (String) arguments[0];

      com.ralnoro.workflow.engine.mediation.Process process = processDAO.findById(processId);

      // An unknown process id produces no audit record; returning null here ends auditing for this
      // call instead of failing the audited operation.
      if (null == process) {
         Logger logger = Logger.getLogger(AbstractTaskAuditAdvice.class);
         logger.info("Unable to audit start workflow.");

         return null;
      }

      Audit auditRecord = initAudit();

      // Audit Object type
      auditRecord.setObjectType("workflowtask");

      // The audit object id is the process's real id, while the entries below keep the id that was
      // passed in as WorkflowTaskId.
      String objectId = String.valueOf(process.getRealId());

      // Audit Object id
      auditRecord.setObjectId(objectId);

      // Audit action type
      auditRecord.setActionType("Start");

      // Set the audit entries
      List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();
      auditEntries.add(new AuditEntry("WorkflowName", process.getLabel()));
      auditEntries.add(new AuditEntry("WorkflowTaskId", processId));
      auditEntries.add(new AuditEntry("Version", process.getVersion()));
      auditRecord.setAuditEntries(auditEntries);

      return auditRecord;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
      this.applicationContext = applicationContext;
   }

   private void initProcessDAO() {

      // Double-checked lookup: the field is tested again under the lock, so concurrent first calls
      // fetch the bean only once.
      synchronized (this) {

         if (null == processDAO) {
            processDAO = applicationContext.getBean(ProcessDAO.class);
         }
      }

   }

}
