package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.policy.PolicyAction;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.util.ErrorHandler;
import com.ralnoro.workflow.util.ExceptionHandler;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskRejectedException;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Encapsulates execution of an Policy object.
 * 
 */
public class PolicyExecutorImpl extends ThreadGroup implements
		PolicyExecutor {

	/**
	 * Provides the logging channel for this class.
	 */
	private static final Logger logger = Logger
			.getLogger(PolicyExecutorImpl.class);

	/**
	 * Provides the name of the <code>PolicyExecutor</code> threadGroup.
	 */
	static final String POLICY_EXECUTOR_THREADGROUP = "Executing Policies";

	/** The <code>ErrorHandler</code> used to handle <code>Error</code>s. */
	private ErrorHandler erHandler = null;

	/** The <code>ExceptionHandler</code> used to handle <code>Exception</code>s. */
	private ExceptionHandler exHandler = null;

	/** The <code>TaskExecutor</code> used to execute Policies */
	private ThreadPoolTaskExecutor taskExecutor;

	/** The configuration service passed to executing Policies */
	@Autowired
	private ConfigurationServiceInterface configurationService;

	/** The directive service passed to executing Policies */
	@Autowired
	private DirectiveServiceInterface directiveService;

	/** The authentication service used to execute Policy threads */
	@Autowired
	private AuthenticationService authenticationService;

	/** The policy trigger used to send message events to the JMS */
	@Autowired
	private PolicyTrigger policyTrigger;

	/** The object repository implementation */
	@Autowired
	private ObjectRepositoryInterface objectRepository;	

	/** The ProcessDAO used to access ProcessDAO storage */
	@Autowired
	private ProcessDAO processDAO;

	/** The OperandDAO used to access OperandDAO storage */
	@Autowired
	private OperandDAO operandDAO;

	/**
	 * The <code>PlatformTransactionManager</code> used to manage the scope and
	 * bounds of any transactions that execute under the auspices of a Policy
	 * <code>Thread</code>.
	 */
	@Autowired
	PlatformTransactionManager transactionManager;

	/**
	 * Sets the configuration service.
	 * 
	 * @param configurationService
	 *            the configuration service
	 */
	@Autowired
	public void setConfigurationService(
			ConfigurationServiceInterface configurationService) {
		// Every service set here is handed by reference to each PolicyAction, so they are shared
		// by all policy threads.
		this.configurationService = configurationService;
	}

	/**
	 * Sets the directive service.
	 * 
	 * @param directiveService
	 *            the directive service
	 */
	@Autowired
	public void setDirectiveService(DirectiveServiceInterface directiveService) {
		this.directiveService = directiveService;
	}

	/**
	 * Sets the authentication service.
	 * 
	 * @param authenticationService
	 *            the authentication service
	 */
	@Autowired
	public void setAuthenticationService(
			AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	/**
	 * Sets the policy trigger used to send message events.
	 * 
	 * @param policyTrigger
	 *            the policyTrigger used to send message events.
	 */
	public void setPolicyTrigger(PolicyTrigger policyTrigger) {
		this.policyTrigger = policyTrigger;
	}

	/**
	 * Must be set before execute(); it is not autowired, and a null value fails at submission.
	 */
	public void setTaskExecutor(ThreadPoolTaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	/**
	 * @param objectRepository
	 *            the objectRepository to set
	 */
	public void setObjectRepository(
			ObjectRepositoryInterface objectRepository) {
		this.objectRepository = objectRepository;
	}

	/**
	 * @param transactionManager
	 *            the <code>PlatformTransactionManager</code> used to manage the
	 *            scope and bounds of any transactions within which this
	 *            executing <code>Policy</code> Object is to run
	 */
	public void setTransactionManager(
			PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	/**
	 * No-argument constructor.
	 */
	public PolicyExecutorImpl() {
		// The single String paramater to the super constructor will be the
		// threadGroup name for all Workflow objects associated with running
		// Policies.
		super(POLICY_EXECUTOR_THREADGROUP);
	}

	/**
	 * Initializes this instance of the <code>PolicyExecutor</code>. This method
	 * installs default handlers for <code>Exception</code>s and
	 * <code>Error</code>s suitable for log4j logging. log4j must have been
	 * configured prior to the invocation of this method in order for the
	 * handlers to work properly.
	 */
	public void init() {
		// Install default error handler
		setErrorHandler(new ErrorHandler() {
			// Logs with the thread name; execute() and AccessControlledScript both call this, so
			// an Error can be logged twice.
			public void handle(Error er) {
				logger.error("Error in Policy thread "
						+ Thread.currentThread().getName() + ": "
						+ er.toString(), er);
			}
		});

		// Install default exception handler
		setExceptionHandler(new ExceptionHandler() {
			public void handle(Exception ex) {
				logger.error("Error in Policy thread "
						+ Thread.currentThread().getName() + ": "
						+ ex.toString(), ex);
			}
		});
	}

	/**
	 * Sets the handler to be used if this instances run() throws Error.
	 * 
	 * @param erHandler
	 *            the <code>ErrorHandler</code>
	 */
	public void setErrorHandler(ErrorHandler erHandler) {
		this.erHandler = erHandler;
	}

	/**
	 * Returns the error handler being used by this instance if any.
	 * 
	 * @return the handler, or null if there is none
	 */
	public ErrorHandler getErrorHandler() {
		return erHandler;
	}

	/**
	 * Sets the handler to be used if this instances run() throws Exception.
	 * 
	 * @param exHandler
	 *            the <code>ExceptionHandler</code>
	 */
	public void setExceptionHandler(ExceptionHandler exHandler) {
		this.exHandler = exHandler;
	}

	/**
	 * Returns the exception handler being used by this instance if any.
	 * 
	 * @return the handler, or null if there is none
	 */
	public ExceptionHandler getExceptionHandler() {
		return exHandler;
	}

	/**
	 * Executes the specified <code>Policy</code> in the context of the given
	 * <code>InternalWorkflowEvent</code>.
	 * 
	 * @param p
	 *            the <code>Policy</code> to execute
	 * @param event
	 *            the <code>InternalWorkflowEvent</code> under whose context the
	 *            specified <code>Policy</code> is executing
	 * @throws PolicyInstantiationException
	 *             thrown if the specified <code>Policy</code> could not be
	 *             instantiated
	 * @throws PolicyFailedException
	 *             thrown if the <code>Policy</code> task could not be
	 *             submitted for execution
	 * 
	 */
	public void execute(Policy p, InternalWorkflowEvent event)
			throws PolicyInstantiationException, PolicyFailedException {
		// When init() has not run, both handlers are null and the failure paths below throw
		// NullPointerException.
		boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("executing Policy: '" + p + "'.  SASWorkflowEvent is: '"
					+ event + "'.");
		}
		// The null check comes after the debug log, which prints "null" for a missing policy.
		if (null == p) {
			throw new PolicyInstantiationException(
					"The Policy passed to PolicyExecutor.execute() was null.");
		}
		Runnable script = null;
		String classname = p.getSourceCode();
		Class<?> scriptClass = null;
		// Load and create an instance of the Policy
		try {
			// This specific class name is redirected to another package before loading; other
			// names load as they are.
			if ("com.ralnoro.workflow.engine.decision.DecisionNodePolicy".equals(classname)) {
				classname = "com.ralnoro.workflow.engine.policy.DecisionNodePolicy";
			}			
			// Any loading, instantiation or cast failure becomes a PolicyInstantiationException
			// through the catch below.
			scriptClass = Class.forName(classname);
			// Create an instance of the script to be run in the new thread
			script = (Runnable) scriptClass.newInstance();
			// Only PolicyAction scripts receive the trigger, policy and services; other Runnables
			// run with no context.
			if (script instanceof PolicyAction) {
				PolicyAction action = (PolicyAction) script;
				// Set the event that triggered this Policy
				action.setTriggeringEvent(event);
				// Set up references on the Policy that will be executing within
				// this script.
				action.setPolicy(p);
				// set the configuration service
				action.setConfigurationService(configurationService);
				// set the directive service
				action.setDirectiveService(directiveService);
				// set the policy trigger
				action.setPolicyTrigger(policyTrigger);
				// set the object repository
				action.setObjectRepository(objectRepository);
				// set the transaction manager to use
				action.setTransactionManager(transactionManager);
				// set the processDAO used
				action.setProcessDAO(processDAO);
				// set the operandDAO used
				action.setOperandDAO(operandDAO);
				// initialize the navigator
				Navigator navigator = null;
				try {
					// A Navigator failure is only logged, and the action runs with a null
					// navigator.
					navigator = new Navigator(p);
				} catch (ObjectDereferencingException e) {
					logger
							.error(
									"Object Dereferencing exception was thrown while initializing navigator.",
									e);
				}
				action.setNavigator(navigator);
			} else {
				if (debugEnabled) {
					logger
							.debug("Compiled script did not match PolicyAction interface: "
									+ script.getClass());
				}
			}
		} catch (Exception e) {
			throw new PolicyInstantiationException(e);
		}
		// Built on the submitting thread, so the secured context is captured now and installed
		// later on the pool thread.
		AccessControlledScript acs = new AccessControlledScript(script);
		acs.setExceptionHandler(exHandler);
		acs.setErrorHandler(erHandler);
		acs.setSecurityContext(authenticationService
				.getSecuredSecurityContext());
		// With rethrow on, a failure inside the task is both logged by the handler and thrown out
		// of run() on the pool thread.
		acs.setRethrow(true);
		Throwable problem = null;
		try {
			try {
				// Submit the task to the executor
				taskExecutor.execute(acs);
			} catch (TaskRejectedException ex) {
				if (debugEnabled) {
					logger
							.debug("Policy task rejected; adding policy task to queue manually for policy id="
									+ p.getId()
									+ " policy source code="
									+ p.getSourceCode());
					logger
							.debug("Current number of threads actively executing ="
									+ taskExecutor.getActiveCount()
									+ " current number of threads in pool="
									+ taskExecutor.getPoolSize());
				}

				try {
					logger
							.info("Explicitly putting policy task on the task executor's queue.");
					// put() blocks until the queue has room, so a full bounded queue stalls the
					// caller; putting the task in directly bypasses the executor's rejection
					// policy.
					taskExecutor.getThreadPoolExecutor().getQueue().put(acs);
				} catch (Exception e) {
					logger
							.warn("Unable to create policy thread for rejected task. "
									+ "  Policy id="
									+ p.getId()
									+ " Policy source code=" + p.getSourceCode());
					// Rethrown so that the outer catch records the failure and throws
					// PolicyFailedException.
					throw e;
				}
			}
		} catch (Error e) {
			problem = e;
			erHandler.handle(e);
		} catch (Exception e) {
			problem = e;
			exHandler.handle(e);
		}
		// Only submission failures land here; failures inside the policy itself occur later on
		// another thread and are never reported to this caller.
		if (null != problem) {
			throw new PolicyFailedException(problem);
		}
	}
}
