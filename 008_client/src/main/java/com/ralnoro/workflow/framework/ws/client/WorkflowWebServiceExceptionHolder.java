package com.ralnoro.workflow.framework.ws.client;

/**
 * <p>Java class for WorkflowWebServiceExceptionHolder.</p>
 *
 */
public class WorkflowWebServiceExceptionHolder extends java.lang.Exception {

	// SerialVersionUID
	private static final long serialVersionUID = 1L;
	
	/** WorkflowWebServiceException. */
	private WorkflowWebServiceException workflowWebServiceException;  

	/** Constructor. */
	public WorkflowWebServiceExceptionHolder() {
		// Leaves the fault bean null; the proxies rely on this and attach the unmarshalled fault
		// afterwards with setWorkflowWebServiceException, so callers must handle a null bean.
		super();
	}
	
	/**
	 * <p>Constructor.</p>
	 *
	 * @param cause - Root cause of exception.
	 */
	public WorkflowWebServiceExceptionHolder(
		final Throwable cause
		) {
		
		// Wraps a cause only; no fault bean is created, so getWorkflowWebServiceException returns
		// null for this form.
		super(cause);
		
	}
	
	/**
	 * <p>Constructor.</p>
	 *
	 * @param responseCode - Status code to be returned.
	 * @param responseMessage - Description of exception.
	 * @param debugInfo - Null or additional debugging information.
	 */
	public WorkflowWebServiceExceptionHolder(
		final int responseCode, 
		final String responseMessage, 
		final String debugInfo
	) {

		this(responseCode, responseMessage, debugInfo, null /*Throwable*/);
	}
	
	/**
	 * <p>Constructor.</p>
	 *
	 * @param responseCode - Status code to be returned.
	 * @param responseMessage - Description of exception.
	 * @param debugInfo - Null or additional debugging information.
	 * @param cause - Root cause of exception.
	 */
	public WorkflowWebServiceExceptionHolder(
		final int responseCode, 
		final String responseMessage, 
		final String debugInfo,
		final Throwable cause
	) {

		// The cause may be null, as passed by the three-argument constructor; Throwable accepts
		// that and leaves getCause null.
		super(cause);
		
		// The fault bean is built through the ObjectFactory so it is the same JAXB type the
		// proxies receive from the service, letting callers read both kinds the same way.
		final ObjectFactory objectFactory = new ObjectFactory();
		
		final WorkflowWebServiceException workflowWebServiceException = 
			objectFactory.createWorkflowWebServiceException();
		
		workflowWebServiceException.setResponseCode(responseCode);
		workflowWebServiceException.setResponseMessage(responseMessage);
		workflowWebServiceException.setDebugInfo(debugInfo);
		
		this.workflowWebServiceException = workflowWebServiceException;
	}
	
	/**
	 * <p>Return the WorkflowWebServiceException.</p>
	 *
	 * @return WorkflowWebServiceException.
	 */
	public WorkflowWebServiceException getWorkflowWebServiceException() {
		return workflowWebServiceException;
	}

	/**
	 * <p>Set the WorkflowWebServiceException.</p>
	 *
	 * @param workflowWebServiceException
	 */
	public void setWorkflowWebServiceException(
			WorkflowWebServiceException workflowWebServiceException) {
		this.workflowWebServiceException = workflowWebServiceException;
	}
}
