package com.ralnoro.workflow.studio.policy;

/**
 * This class provides an editor for the Swimlane Tool Policy
 * 
 */
public class PolicyPanelSwimlaneToolPolicy extends PolicyPanelSetACLofProcess
{
	public PolicyPanelSwimlaneToolPolicy()
	{
		super();
		
		//special policy type which is basically PolicyPanelSetACLofProcess
		policy.setPolicyType("_SwimlaneToolPolicy");

		// Every input is disabled, so the panel only shows the inherited values.
		txtProcess.setEnabled(false);
		btnProcess.setEnabled(false);
		cbRole.setEnabled(false);
		cbType.setEnabled(false);
		txtName.setEnabled(false);
		btnName.setEnabled(false);

	}	
}
