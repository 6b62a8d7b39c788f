/*
 * Binds a swimlane's policy to the operand named in the policy's "Name" parameter by looking up
 * that absolute label path in the drawing mediator's process-mediation map. If the operand is
 * found, its id is stored on the parameter bean and the policy stays on. If it is not found, the
 * user gets an error dialog, the error is logged, the parameter value is cleared and the policy is
 * switched off. Swimlanes whose policy is off are left unchanged.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;

import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class OperandResolver {
	private static Logger logger = Logger.getLogger(OperandResolver.class);

	public static void resolveOperand(DrawingMediator drawingMediator, SwimLaneFig swimlane) {
		if (false == swimlane.getUsePolicy())
			return;

		StudioPolicy policy = swimlane.getPolicy();
		// The policy must hold a "Name" parameter, whose value is the operand's absolute label
		// path.
		PolicyParameterBean bean = policy.getParameters().get("Name");
		String operandLabelPath = bean.getValue();

		Map processMediationMap = drawingMediator.getProcessMediationMap();
        StudioOperand operand = (StudioOperand)ProcessMediation.getPmoUsingAbsolutePath(operandLabelPath, processMediationMap, Operand.class);

		// we can't find the swimlane's operand. Disable the policy and show an alert
		if (null == operand) {
			String errorMsg = RB.formatString("CannotLocateOperandUsedBySwimlane.fmt", operandLabelPath);
			JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
					errorMsg, 
					RB.getString("ErrorInitializingSwimlane.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			logger.error(errorMsg);

			// Clearing the path and turning the policy off means the lane no longer points at an
			// operand that cannot be found.
			bean.setValue("");
			swimlane.setUsePolicy(false);
		} else {
			// After this, the bean holds both the label path and the resolved operand's id.
			WorkflowObjectId operandId = new WorkflowObjectId(operand.getId());
			bean.setProcessMediationObjectId(operandId);
			swimlane.setUsePolicy(true); 
		}
	}
}
