/*
 * After an admin activate call returns, builds a create audit record for the activated workflow
 * definition. The returned root process id is looked up through a ProcessDAO fetched lazily from
 * the Spring application context. The record carries the workflow name argument, that id and the
 * process version. The pointcut matches any activate method on a WorkflowAdminService target, so
 * both overloads are audited, and each has the workflow name as its first argument.
 */
package com.ralnoro.workflow.engine.aop.admin;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.workflow.engine.aop.AuditConstants;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@Aspect
public class SuccessfulActivateAuditAdvice extends AbstractAuditAfterReturningAdvice implements
        ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Resolved from the application context on first use rather than injected, so
     * setApplicationContext must have run before the first audit.
     */
    private ProcessDAO processDAO;

    /**
     * {@inheritDoc}
     * 
     * @see com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice#createAuditRecord(Object,Object[],Object)
     */
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
        if (null == processDAO) {
            initProcessDAO();
        }
        String definitionName = (String) arguments[0];
        // This is the root process id returned by activate; it is null when the loaded template
        // held no Process.
        String definitionId = (String) returnValue;
        Process process = processDAO.findById(definitionId);

        // When no process has that id, a message is logged and null is returned instead of a
        // record.
        if (null == process) {
            Logger logger = org.apache.log4j.Logger.getLogger(SuccessfulActivateAuditAdvice.class);
            logger.info("Unable to audit create workflow by id.");
            return null;
        }
        Audit audit = initAudit();
        audit.setObjectType(AuditConstants.OBJECT_TYPE_WORKFLOW_DEFINITION);
        // The object id is the process's real id as a string, while the task-id entry keeps the id
        // string returned by activate.
        audit.setObjectId(String.valueOf(process.getRealId()));
        audit.setActionType(AuditConstants.TYPE_WORKFLOW_ACTION_CREATE);

        List<AuditEntry> entries = new ArrayList<AuditEntry>();
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_WORKFLOW_NAME, definitionName));
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_TASK_ID, definitionId));
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_VERSION, process.getVersion()));
        audit.setAuditEntries(entries);

        return audit;
    }

    /**
     * The pointcut used to define which method will be audited.
     */
    @Pointcut("target(com.ralnoro.workflow.admin.client.WorkflowAdminService) && execution(* activate(..))")
    public void auditPointcut() {
        // Not implemented. Pointcut advice.
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        this.applicationContext = applicationContext;
    }

    private void initProcessDAO() {
        synchronized (this) {
            // Rechecked under the lock, so concurrent first audits fetch the bean only once.
            if (null == processDAO) {
                processDAO = applicationContext.getBean(ProcessDAO.class);
            }
        }

    }

}
