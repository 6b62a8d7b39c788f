/*
 * Creates a policy of type "_TimerToolPolicyAction" backed by the engine TimerToolPolicy class,
 * with no description and no parameter widgets, and attaches the inherited parameters unchanged.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.mediation.StudioPolicy;

/**
 * This class provides an editor for the TimerToolPolicyAction
 * 
 */
public class PolicyPanelTimerToolPolicyAction extends PolicyPanel
{
	public PolicyPanelTimerToolPolicyAction()
	{
		super();

		this.policy = new StudioPolicy();
		policy.setPolicyType("_TimerToolPolicyAction");
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.TimerToolPolicy");
		policy.setParameters(parameters);
	}
	
	public void doStatusUpdates()
	{ 
	}
}
