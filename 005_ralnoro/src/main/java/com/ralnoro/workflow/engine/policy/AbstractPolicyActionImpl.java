package com.ralnoro.workflow.engine.policy;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.text.NLFormats;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyTrigger;
import com.ralnoro.workflow.util.DateNumberUtil;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * AbstractPolicyActionImpl is a generic abstract base class used by extending classes as the implementation. A PolicyActionImpl is an extension
 * to workflow to allow customizations within policies.
 * 
 * <p style="font-weight: bold">Threading policy</p> This class is not thread-safe.
 * 
 *
 */
public abstract class AbstractPolicyActionImpl implements PolicyAction
{
    /**
     * Error message for exception when no NavigatorProxy is set
     */
    protected static final String MISSING_NAVIGATOR_MSG = "NavigatorProxy was null";

    protected Policy policy;
    protected PolicyTrigger policyTrigger;
    protected InternalWorkflowEvent triggeringEvent;
    protected Navigator navigator;
    protected Logger logger = Logger.getLogger(getClass());

    /** The configuration service */
    protected ConfigurationServiceInterface configurationService;

    /** The directive service */
    protected DirectiveServiceInterface directiveService;

    /** {@link ObjectRepositoryInterface} */
    protected ObjectRepositoryInterface objectRepository;

    /** {@link PlatformTransactionManager} */
    protected PlatformTransactionManager transactionManager;

    /** {@link TransactionStatus} */
    private TransactionStatus transactionStatus;

    /**
     * Setting this to true will cause the #run() method to run inside of a transaction, otherwise it will
     * be up to the PolicyAction to run things inside of a transaction.
     */
    protected boolean runInSingleTransaction;

    /** {@link ProcessDAO} */
    protected ProcessDAO processDAO;

    /** {@link OperandDAO} */
    protected OperandDAO operandDAO;

    /**
     * Creates a policy action that runs inside a transaction.
     */
    public AbstractPolicyActionImpl()
    {
        // policy actions run inside a transaction by default
        this.runInSingleTransaction = true;
    }

    /**
     * Same as {@link AbstractPolicyActionImpl#AbstractPolicyActionImpl()} but allows developer to change 
     * the transactional policy for policy actions. If not sure to use or not use a transaction, then
     * use version without this parameter since it defaults to a transactional policy action.
     * 
     * @param runInSingleTransaction
     *            Whether or not the run method will be run in a transaction
     *            or not
     */
    public AbstractPolicyActionImpl(boolean runInSingleTransaction)
    {
        this.runInSingleTransaction = runInSingleTransaction;
    }

    /**
     * Allows changing whether or not policy actions should be run inside of a transaction.
     * 
     * @param value
     *            New value
     */
    public void setRunInSingleTransaction(boolean value)
    {
        runInSingleTransaction = value;
    }

    /**
     * Sets the ProcessDAO
     * 
     * @param dao
     *            {@link ProcessDAO}
     */
    public void setProcessDAO(ProcessDAO dao)
    {
        processDAO = dao;
    }

    /**
     * Sets the OperandDAO
     * 
     * @param dao
     *            {@link OperandDAO}
     */
    public void setOperandDAO(OperandDAO dao)
    {
        operandDAO = dao;
    }

    /**
     * Set the configuration service
     * 
     * @param config
     *            {@link ConfigurationServiceInterface}
     */
    public void setConfigurationService(ConfigurationServiceInterface config)
    {
        this.configurationService = config;
    }

    /**
     * Set the directive service
     * 
     * @param directives
     *            {@link DirectiveServiceInterface}
     */
    public void setDirectiveService(DirectiveServiceInterface directives)
    {
        this.directiveService = directives;
    }

    /**
     * Sets the transaction manager
     * 
     * @param manager
     *            {@link PlatformTransactionManager}
     */
    public void setTransactionManager(PlatformTransactionManager manager)
    {
        this.transactionManager = manager;
    }

    /**
     * {@link Navigator}
     * 
     * @return Navigator
     */
    public Navigator getNavigator()
    {
        return navigator;
    }

    /**
     * Sets the NavigatorProxy
     */
    public void setNavigator(Navigator p)
    {
        this.navigator = p;
    }

    /** {@link Policy} */
    public Policy getPolicy()
    {
        return policy;
    }

    /** {@link Policy} */
    public void setPolicy(Policy p)
    {
        this.policy = p;
    }

    /**
     * Sets the PolicyTrigger
     * 
     * @param trigger
     *            {@link PolicyTrigger}
     */
    public void setPolicyTrigger(PolicyTrigger trigger)
    {
        this.policyTrigger = trigger;
    }

    /** {@link InternalWorkflowEvent} */
    public InternalWorkflowEvent getTriggeringEvent()
    {
        return triggeringEvent;
    }

    /**
     * PolicyActionImpls know what event caused them to fire
     * 
     * @param e
     *            {@link InternalWorkflowEvent}
     */
    public void setTriggeringEvent(InternalWorkflowEvent e)
    {
        this.triggeringEvent = e;
    }

    /**
     * Sets the ObjectRepository
     * 
     * @see ObjectRepositoryInterface
     */
    public void setObjectRepository(ObjectRepositoryInterface value)
    {
        this.objectRepository = value;
    }

    /**
     * Runs the policy action, inside a transaction if runInSingleTransaction is set.
     * 
     */
    public final void run()
    {
        // The description is computed once, before doRun, so the start, finish and timing lines
        // all use the same text even if the policy changes during the run.
        final String policyDescription = getPolicyDescription();
        Date startTimeDate = null;

        if (logger.isInfoEnabled())
        {
            logger.info(policyDescription + " started");
            // The start time is only taken when info logging is on. The finally block reads it
            // under the same condition, so the level must not change mid-run or the subtraction
            // will hit a null.
            startTimeDate = new Date();
        }

        // This check happens before any transaction starts, so a missing navigator throws without
        // opening or rolling back anything.
        if (null == navigator) { throw new PolicyExecutionException(MISSING_NAVIGATOR_MSG); }

        try
        {
            if (runInSingleTransaction)
            {
                // The transaction is started inside the try block, so a failure in
                // startTransaction is also wrapped in PolicyExecutionException.
                startTransaction();
            }

            doRun();

            if (runInSingleTransaction)
            {
                commitTransaction();
            }
        }
        catch (Exception e)
        {
            if (runInSingleTransaction)
            {
                // Rollback is a no-op when no transaction is active, so it is safe to reach here
                // after a commit failure or a start failure.
                rollbackTransaction();
            }

            // Logging uses the navigator's current policy, not the policy field. Nothing is logged
            // when that policy is null, but the exception is still thrown.
            final Policy currentPolicy = navigator.getCurrentPolicy();
            StringBuilder msg = new StringBuilder(50);
            if (null != currentPolicy)
            {
                msg.append("Policy (").append(currentPolicy.getLabel()).append(':').append(currentPolicy.getId());
                msg.append(") Failed!");
                logger.error(msg);
            }

            // Every failure, including a PolicyExecutionException thrown by doRun, is wrapped
            // again with the original message.
            throw new PolicyExecutionException(e.getMessage(), e);
        }
        finally
        {

            if (logger.isInfoEnabled())
            {
                final Date endTimeDate = new Date();
                logger.info(policyDescription + " finished");
                logger.info(policyDescription + " took: " + (endTimeDate.getTime() - startTimeDate.getTime()) + "ms");
            }
        }
    }

    /**
     * Do whatever it is that the PolicyAction does.
     * 
     * @see #run()
     */
    protected abstract void doRun() throws Exception;

    /**
     * Starts a transaction.
     */
    protected final void startTransaction()
    {
        // Only one transaction may be open per instance. A second start without a commit or
        // rollback throws IllegalStateException.
        if (null != transactionStatus) { throw new IllegalStateException("A transaction has already been started!"); }

        final DefaultTransactionDefinition transactionDefinition = new DefaultTransactionDefinition();
        transactionDefinition.setName(getPolicyDescription());
        // PROPAGATION_REQUIRED joins a transaction that is already active on the thread, so the
        // commit below may not end that outer transaction.
        transactionDefinition.setPropagationBehavior(DefaultTransactionDefinition.PROPAGATION_REQUIRED);

        // transactionManager must be set before a transactional run, otherwise this line throws a
        // NullPointerException.
        transactionStatus = transactionManager.getTransaction(transactionDefinition);
    }

    /**
     * Commits a transaction.
     */
    protected final void commitTransaction()
    {
        // The status is cleared after commit so that the next startTransaction on this instance is
        // allowed.
        if (null != transactionStatus)
        {
            transactionManager.commit(transactionStatus);
            transactionStatus = null;
        }
    }

    /**
     * Rollback a transaction.
     */
    protected final void rollbackTransaction()
    {
        if (null != transactionStatus)
        {
            transactionManager.rollback(transactionStatus);
            transactionStatus = null;
        }
    }

    /**
     * Returns a string that describes the policy.
     * 
     * @return a description of the policy
     */
    public String getPolicyDescription()
    {
        StringBuilder desc = new StringBuilder();
        // With no policy set, the description is an empty string, so log lines start with "
        // started" and similar fragments.
        if (null != policy)
        {
            desc.append("Policy: " + policy.getLabel() + ", Policy Id:" + policy.getId());
        }
        return desc.toString();
    }

    /**
     * Get the object value from a data model value object
     * 
     * @param dataObject
     *            The data model value object
     * @return The data object value
     * @throws WorkflowException
     *             if the root process cannot be retrieved
     */
    public Object getValueFromOperand(Operand dataObject) throws WorkflowException
    {
        final String dataType = dataObject.getDataType();
        final Object value;
        // The root process is resolved for every data type, even Text, so a failed lookup throws
        // before the type is checked.
        final com.ralnoro.workflow.engine.mediation.Process rootProcess = (com.ralnoro.workflow.engine.mediation.Process) WorkflowServiceUtil
                .getEngineService().get(navigator.getCurrentProcess().getRootProcess());
        if ("Date".equals(dataType))
        {
            if (null == dataObject.getDate())
            {
                // A Date operand with no date yields an empty string, not null.
                value = "";
            }
            else
            {
                final Locale locale = DateNumberUtil.getLocale(rootProcess);
                final String formatDateName = rootProcess.getAttribute("_SAS_WF_FORMAT_LONG_DATE");
                // The long date pattern comes from the root process attribute and is resolved for
                // that process's locale.
                final SimpleDateFormat dateFormat = new SimpleDateFormat(NLFormats.getPattern(formatDateName, locale), locale);
                value = dateFormat.format(dataObject.getDate());
            }
        }
        else if ("Number".equals(dataType))
        {
            value = DateNumberUtil.format(dataObject.getNumber(), rootProcess);
        }
        else
        {
            // Any data type other than "Date" or "Number" is returned as its raw text.
            value = dataObject.getText();
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("PolicyAction(");
        // This throws a NullPointerException when no policy has been set.
        sb.append(policy.getLabel());
        sb.append(')');
        return sb.toString();
    }
}
