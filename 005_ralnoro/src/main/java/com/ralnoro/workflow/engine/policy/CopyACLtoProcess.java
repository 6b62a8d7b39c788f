/*
 * Policy action that copies entries from the source process's ACL into a new ACL and sets that ACL
 * on the destination process through the engine service. Only entries whose role equals the Source
 * Role parameter are copied; each copy keeps its type and name but takes the Destination Role.
 * Both processes are resolved by the navigator from label-path parameters. Any failure becomes a
 * PolicyExecutionException naming the current process.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.Iterator;

/**
 * CopyACLtoProcess copies the ACL from one process to another, mapping the source role to the destination role.
 */
public class CopyACLtoProcess extends AbstractPolicyActionImpl implements PolicyAction
{
    /**
     * Constructor
     */
    public CopyACLtoProcess()
    {
        // No code
    }

    /** {@inheritDoc} */
    @Override
    public void doRun()
    {
        if (null == navigator) { throw new PolicyExecutionException(MISSING_NAVIGATOR_MSG); }
        Process destinationProcess;
        try
        {
            LabelPath srcProcessLabelPath = navigator.getParameterAsLabelPath("Source Process");
            Process srcProcess = navigator.getProcess(srcProcessLabelPath);
            // Get the destination process label path from the script parameter
            LabelPath destLabelPathProcess = navigator.getParameterAsLabelPath("Destination Process");
            destinationProcess = navigator.getProcess(destLabelPathProcess);
            // Get the source role
            String srcRole = policy.getScriptParameter("Source Role");
            // The new ACL starts empty and holds only the copied entries; if none match, an empty
            // ACL is passed on.
            ACL acl = new ACL();
            Iterator i = srcProcess.getACL().iterator();
            while (i.hasNext())
            {
                ACE ace = (ACE) i.next();
                // The match is an exact, case-sensitive equals. An entry with a null role throws
                // NullPointerException, which the catch below wraps.
                if (ace.getRole().equals(srcRole))
                {
                    // Destination Role is read from the policy again for each matched entry.
                    ACE copyACE = new ACE(ace.getType(), ace.getName(), policy.getScriptParameter("Destination Role"));
                    acl.add(copyACE);
                }
            }
            // Set the list of participants on the destination process
            WorkflowServiceUtil.getEngineService().setACLOnObject(new WorkflowObjectId(destinationProcess.getId()), acl,
                    Process.class);
        }
        catch (Exception err)
        {
            final Process currentProcess = navigator.getCurrentProcess();
            final String message = "Could not set list of participants of destination process "
                    + "within policy defined on process, '" + (null == currentProcess ? "" : currentProcess.getLabel()) + ".";
            throw new PolicyExecutionException(message, err);
        }
    }
}
