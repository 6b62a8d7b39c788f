/*
 * Schedules a process to run later as a policy action. It resolves the "Process To Schedule"
 * parameter and reads a start timer from the "Schedule Timer" data object. When the "End Timer"
 * script parameter is non-empty, it also reads an end timer from a second data object. Both timers
 * fill one TimerSpec, which goes to the engine service with the process path. Each timer is a Date
 * value, a text that parses as a date, or otherwise a text kept as an expression.
 * PolicyExecutionException passes through unchanged; any other exception is wrapped with a message
 * naming the process to schedule.
 */
package com.ralnoro.workflow.engine.policy;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.DateNumberUtil;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * This is a policy action that schedules a process for execution at some time in the future.
 */
public class ScheduleProcess extends AbstractPolicyActionImpl implements PolicyAction {
	
	/**
	 * This is the pattern tried first when a timer is given as text: a two-digit month and day, a
	 * four-digit year, a 12-hour clock with seconds, and an AM/PM marker.
	 */
	private static final String DATE_PATTERN = "MM/dd/yyyy hh:mm:ss a";

	public void doRun() {

		if (null == this.navigator)
			throw new PolicyExecutionException("NavigatorProxy was null");

		com.ralnoro.workflow.engine.mediation.Process currentProcess = this.navigator
				.getCurrentProcess();

		// This is declared outside the try so the generic catch can still name the target process,
		// or report it as unspecified if it was never resolved.
		LabelPath processlp = null;
		try {
			processlp = this.navigator
					.getParameterAsLabelPath("Process To Schedule");

			LabelPath operandLabelPath = this.navigator
					.getParameterAsLabelPath("Schedule Timer");

			Operand operand = null;
			try {
				operand = this.navigator.getOperand(operandLabelPath);
			} catch (NavigatorException e) {
				// A blank path means the Schedule Timer parameter was never set. That case gets a
				// different message from a path that was set but that the navigator could not
				// resolve.
				String opLp = StringUtils
						.trimToNull(operandLabelPath.getPath());
				String msg = null;
				if (null == opLp) {
					msg = "Schedule Timer data object not specified within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'";
				} else {
					msg = "Could not get Schedule Timer data object, '"
							+ opLp
							+ "', specified within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'";
				}
				throw new PolicyExecutionException(msg, e);
			}

			TimerSpec ts = new TimerSpec();

			// Only the "Date", "Short Text" and "Long Text" data types are accepted; any other
			// type stops the action with an error.
			String dataType = operand.getDataType();
			if ("Date".equals(dataType)) {
				ts.setScheduleDate(operand.getDate());
			} else if ("Short Text".equals(dataType)
					|| "Long Text".equals(dataType)) {
				String scheduleTimer = StringUtils.trimToNull(operand.getText());
				if(null == scheduleTimer) {
					throw new PolicyExecutionException("No timer value specified in Schedule Timer data object, '" + 
							operandLabelPath.getPath() + "', within policy defined on process, '" + 
							(null == currentProcess ? "" : currentProcess.getLabel()) + "'");
				} 
				// Text that parses as a date becomes a fixed schedule date. Text that does not is
				// passed on unchanged as a schedule expression for the engine.
				Date date = parseDateString(scheduleTimer);
				if(null == date) {
					ts.setScheduleExpression(scheduleTimer);
				} else {
					ts.setScheduleDate(date);
				}				
			} else {
				String msg = "Invalid data object; schedule timer data object, '"
						+ operandLabelPath.getPath()
						+ "', specified within policy defined on process, '"
						+ (null == currentProcess ? "" : currentProcess
								.getLabel())
						+ "', must be a Text or Date data object.";
				throw new PolicyExecutionException(msg);
			}

			String endTimer = null;
			// An empty End Timer parameter means no end is set, and the TimerSpec carries only the
			// start timer.
			String timerParm = this.policy.getScriptParameter("End Timer");
			if (timerParm.length() > 0) {
				operandLabelPath = this.navigator
						.getParameterAsLabelPath("End Timer");
				operand = null;
				try {
					operand = this.navigator.getOperand(operandLabelPath);
				} catch (NavigatorException e) {
					String msg = "Could not get End Timer data object, '"
							+ timerParm
							+ "', within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'";
					throw new PolicyExecutionException(msg, e);
				}

				dataType = operand.getDataType();
				if ("Date".equals(dataType)) {
					ts.setEndDate(operand.getDate());
				} else if ("Short Text".equals(dataType)
						|| "Long Text".equals(dataType)) {
					// The end timer follows the same rule as the start timer: text that parses
					// becomes an end date, and anything else becomes an end expression.
					endTimer = operand.getText();
					Date date = parseDateString(endTimer);					
					
					if(null == date) {						
						ts.setEndExpression(endTimer);
					} else {
						ts.setEndDate(date);
					}
				} else {
					String msg = "Invalid data object; end timer data object, '"
							+ operandLabelPath.getPath()
							+ "', specified within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel())
							+ "', must be a Text or Date data object.";
					throw new PolicyExecutionException(msg);
				}
			}

			WorkflowServiceUtil.getEngineService().scheduleProcess(processlp,
					ts);

		} catch (PolicyExecutionException e) {
			// forward on
			throw e;
		} catch (Exception err) {
			// This is reached for failures outside the checks above, such as resolving the process
			// path or the engine's scheduling call itself.
			String msg = null;
			String path = StringUtils.trimToNull(null == processlp ? null
					: processlp.getPath());
			if (null == path) {
				msg = "Could not schedule process within policy defined on process, '"
						+ (null == currentProcess ? "" : currentProcess
								.getLabel())
						+ "'; process to schedule not specified.";
			} else {
				msg = "Could not schedule process, '"
						+ path
						+ "', within policy defined on process, '"
						+ (null == currentProcess ? "" : currentProcess
								.getLabel()) + "'";
			}
			throw new PolicyExecutionException(msg, err);
		}
	}
	
	/**
	 * used to determine if the given string can
	 * be converted to a date.
	 * @param dateString - string containing a date
	 * @return - null if not a date or a valid Date object if able to be represented as a date
	 */
	private Date parseDateString(String dateString) throws WorkflowException {

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
		
		try {
			// A parse failure is not an error here. The fallback asks DateNumberUtil to parse the
			// text in the context of the current process's root process, and a null from it tells
			// the caller to treat the text as an expression.
			return dateFormat.parse(dateString);
		} 
		catch(Exception e) {
			//attempt to parse date
			com.ralnoro.workflow.engine.mediation.Process root = 
				(com.ralnoro.workflow.engine.mediation.Process) WorkflowServiceUtil.getEngineService().get(
						this.navigator.getCurrentProcess().getRootProcess());
			return DateNumberUtil.parseDate(dateString, root);
		}
	}
}
