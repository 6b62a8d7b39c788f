package com.ralnoro.workflow.engine.policy;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyTrigger;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * <p>
 * <code>PolicyAction</code> defines the interface for all policy actions.
 * </p>
 */
public interface PolicyAction extends Runnable {
	/**
	 * Sets the triggering event value.
	 * @param triggerEvent A reference to the workflow event to set as the triggering event.
	 */
	public void setTriggeringEvent( InternalWorkflowEvent triggerEvent );

	/**
	 * Sets the policy value.
	 * @param policy A reference to the policy to set.
	 */
	public void setPolicy( Policy policy );
	
	/**
	 * Sets the policy trigger value.
	 * @param policyTrigger A reference to the policy trigger to set.
	 */
	public void setPolicyTrigger( PolicyTrigger policyTrigger );
	
	/**
	 * Sets the navigator value.
	 * @param navigator A reference to the navigator to set.
	 */
	public void setNavigator( Navigator navigator );
	
	/**
	 * Sets the configuration service value.
	 * @param configurationService A reference to the configuration service to set.
	 */
	void setConfigurationService( ConfigurationServiceInterface configurationService );
	
	/**
	 * Sets the directive service value.
	 * @param directiveService A reference to the directive service to set.
	 */
	void setDirectiveService( DirectiveServiceInterface directiveService );

	/**
	 * Sets the object repository value.
	 * @param objectRepository
	 *            the object repository to set.
	 */
	void setObjectRepository( ObjectRepositoryInterface objectRepository );

	/**
	 * @param transactionManager
	 *            the transactionManager to set
	 */
	void setTransactionManager( PlatformTransactionManager transactionManager );
	
	/**
	 * Sets the process DAO value.
	 * @param processDAO A reference to the process DAO to set.
	 */
	void setProcessDAO( ProcessDAO processDAO );
	
	/**
	 * Sets the operand DAO value.
	 * @param operandDAO A reference to the operand DAO to set.
	 */
	void setOperandDAO( OperandDAO operandDAO );
}
