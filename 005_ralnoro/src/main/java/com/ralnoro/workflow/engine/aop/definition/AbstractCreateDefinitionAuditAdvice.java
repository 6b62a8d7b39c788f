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
 * An AOP auditing advice that creates the list of {@link AuditEntry} values for a workflow creation
 * operation.
 * 
 */
public abstract class AbstractCreateDefinitionAuditAdvice extends
        AbstractAuditAfterReturningAdvice implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    private ProcessDAO processDAO;

    /**
     * Builds an audit record for the workflow definition that was created.
     * 
     * @param definitionName The name of the definition that was used to create the workflow.
     * @param instanceId The id of the workflow that was created.
     * 
     * @return The audit record for the created workflow.
     */
    protected Audit buildAuditRecord(String definitionName, String instanceId) {
        // The DAO is fetched lazily from the application context, so setApplicationContext must
        // run before the first audit.
        if (null == processDAO) {
            initProcessDAO();
        }

        // The id returned by the audited method is used to reload the created workflow for its
        // label, real id and version.
        Process process = processDAO.findById(instanceId);
        if (null == process) {
            Logger logger = org.apache.log4j.Logger.getLogger(AbstractCreateDefinitionAuditAdvice.class);
            logger.info("Unable to audit create workflow");
            // The caller receives null and records no audit.
            return null;
        }
        Audit audit = initAudit();
        audit.setObjectType(AuditConstants.OBJECT_TYPE_WORKFLOW_TASK);
        audit.setObjectId(String.valueOf(process.getRealId()));

        List<AuditEntry> entries = new ArrayList<AuditEntry>();
        entries.add(new AuditEntry(AuditConstants.AUDIT_ENTRY_WORKFLOW_NAME, process.getLabel()));
        // The definition label entry is present only when the audited call was made by name; the
        // by-id variants pass null.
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
     * The null check is repeated inside the lock so concurrent first calls keep a single lookup.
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
