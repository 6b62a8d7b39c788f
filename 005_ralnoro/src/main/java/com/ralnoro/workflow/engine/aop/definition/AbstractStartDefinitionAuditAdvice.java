package com.ralnoro.workflow.engine.aop.definition;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.workflow.engine.aop.AuditConstants;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * An AOP auditing advice that creates the audit records for a workflow start operation.
 * 
 */
public abstract class AbstractStartDefinitionAuditAdvice extends AbstractAuditAfterReturningAdvice
        implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    private ProcessDAO processDAO;


    /**
     * These audit records are set in the {@code createAuditRecords} call back.
     * 
     * @see #createAuditRecords(Object, Object[], Object)
     */
    @Override
    protected Audit createAuditRecord(Object target, Object[] arguments, Object returnValue) {
        // Returns null because this advice writes its records through createAuditRecords, which
        // subclasses implement.
        return null;
    }
    /**
     * Builds an audit record for the workflow definition that was started.
     * 
     * @param definitionName The name of the definition that was used to create the workflow.
     * @param instanceId The id of the workflow that was started.
     * @param process The workflow that was started.
     * 
     * @return The audit record for the started workflow.
     */
    private Audit buildAuditRecord(String definitionName, String instanceId, Process process) {
        // Each call builds a new Audit, so the create and start records do not share one object.
        Audit audit = initAudit();
        audit.setObjectType(AuditConstants.OBJECT_TYPE_WORKFLOW_TASK);
        audit.setObjectId(String.valueOf(process.getRealId()));

        List<AuditEntry> entries = new ArrayList<AuditEntry>();
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_WORKFLOW_NAME, process.getLabel()));
        if (null != definitionName) {
            entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_DEFINITION_LABEL,
                    definitionName));
        }
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_TASK_ID, instanceId));
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_VERSION, process.getVersion()));
        audit.setAuditEntries(entries);
        return audit;
    }

    /**
     * Builds the create and start audit records for the workflow that was started.
     * 
     * @param definitionName The name of the definition that was used to create the workflow.
     * @param instanceId The id of the workflow that was started.
     * 
     * @return The audit records for the started workflow, empty if the workflow was not found.
     */
    protected List<Audit> buildAuditRecords(String definitionName, String instanceId) {
        // The DAO is fetched lazily and needs the application context to be set first.
        if (null == processDAO) {
            initProcessDAO();
        }

        Process process = processDAO.findById(instanceId);
        // An empty list rather than null is returned, so callers can iterate without a null check.
        if (null == process) {
            Logger logger = org.apache.log4j.Logger.getLogger(AbstractStartDefinitionAuditAdvice.class);
            logger.info("Unable to audit create workflow");
            return new ArrayList<Audit>(0);
        }
        // Two records are built for one start: a create record and then a start record with the
        // same entries.
        List<Audit> audits = new ArrayList<Audit>(2);
        Audit audit = buildAuditRecord(definitionName, instanceId, process);
        audit.setActionType(AuditConstants.TYPE_WORKFLOW_ACTION_CREATE);
        audits.add(audit);

        audit = buildAuditRecord(definitionName, instanceId, process);
        audit.setActionType(AuditConstants.TYPE_WORKFLOW_ACTION_START);
        audits.add(audit);

        return audits;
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

    /**
     * Double-checked under the lock so only one DAO lookup is stored.
     */
    private void initProcessDAO() {
        synchronized (this) {
            if (null == processDAO) {
                processDAO = applicationContext.getBean(ProcessDAO.class);
            }
        }

    }

    /**
     * Defines the PointCut where an after returning advice should be invoked. Subclasses are
     * required to implement this methods.
     */
    public abstract void auditPointcut();

}
