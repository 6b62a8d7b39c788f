package com.ralnoro.workflow.engine.services.timer.scheduling.quartz;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.ExpressionFormatException;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.ScheduleExpression;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.SchedulerException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.quartz.impl.triggers.CronTriggerImpl;

/*
 * This internal class performs special processing to determine the characteristics
 * of the trigger to be created.  This class determines the starting datetime, the ending date or
 * the number of repeats of the trigger.
*/
public class TriggerSettings {

	private static final Logger logger = Logger.getLogger(TriggerSettings.class);

	 /**
	  * Set only when the spec gives a repeat count above zero; a zero or negative count leaves it
	  * false and repeatCount at 0.
	  */
	 private boolean isRepeatSpecified = false;

	 protected Date startTime = null;
	 protected Date endDate = null;
	 protected int repeatCount = 0;
	 /**
	  * Stays -1 when the spec has no repeat expression, so callers can tell "no interval" from a
	  * parsed interval of zero.
	  */
	 protected long repeatInterval = -1;
	 protected boolean isCronExpression;
	 protected String cronExpression = "";

	 /**
	  * Neither startType nor endType is ever assigned in this class, so both keep their default of
	  * 0.
	  */
	 protected int startType = 0;
	 protected int endType = 0;

	 /**
	  * Order matters: the expression type must be known first, because it decides whether the
	  * start time is offset from a schedule date or taken as fromTime.
	  */
	 public TriggerSettings(TimerSpec spec, Date fromTime) throws ExpressionFormatException, SchedulerException {
		 // first determine the character of the schedule expression
		setExpressionType(spec);

		// immediately try to set the start time
		// if it's a cron expression, the based time should just be the from time...
		// we don't want the offset from the scheduled date...
		if (!isCronExpression()) {
			startTime = computeStartTime(spec, fromTime);
		} else {
			// A cron expression carries its own firing times, so the start is only the base time
			// and no schedule date or offset is applied.
			startTime = fromTime;
		}

		// immediately try to set the end time
		endDate = computeEndTime(spec, fromTime);

		// if there was a repeat interval, parse it
		if (null != StringUtils.trimToNull(spec.getRepeatExpression())) {
			repeatInterval = ScheduleExpression.parse(spec.getRepeatExpression());
			// A parsed interval of zero is accepted; only a negative one is rejected.
			if (0 > repeatInterval) {
				throw new SchedulerException("Error starting timer; repeat interval does not support a negative expression.");
			}
		}

		return;
	 }

	/**
	 * determine and set the start time of the scheduler
	 * @param spec
	 * @param fromTime
	 * @throws ExpressionFormatException
	 */
	private Date computeStartTime(TimerSpec spec, Date fromTime) throws ExpressionFormatException, SchedulerException  {
		// Looked up before the branch below so a failed lookup raises SchedulerException even when
		// a schedule expression is also present.
		Date scheduleDate = null;
		if (null != spec.getScheduleDateId()) {
			scheduleDate = getDateFromDataObject(spec.getScheduleDateId());
		}

		Date firstFire = null;
		// Precedence: an expression offset from the looked-up date or fromTime, then the looked-up
		// date alone, then the literal schedule date; with none of these the start stays null.
		if (null != StringUtils.trimToNull(spec.getScheduleExpression())) {
			if (null != scheduleDate) {
				try {
					firstFire = ScheduleExpression.getDateUsingOffset(spec.getScheduleExpression(), scheduleDate);
				} catch (ExpressionFormatException e) {
					logger.warn("Error starting timer; unable to parse schedule expression.", e);
					throw new SchedulerException("Error starting timer; unable to parse schedule expression.", e);
				}
			} else {
				// Parse errors here propagate as ExpressionFormatException, while the same error
				// against a looked-up date is wrapped as SchedulerException.
				firstFire = ScheduleExpression.getDateUsingOffset(spec.getScheduleExpression(), fromTime);
			}
		} else if (null != spec.getScheduleDateId()) {
			firstFire = scheduleDate;
		} else if (null != spec.getScheduleDate()) {
			firstFire = spec.getScheduleDate();
		}

		return firstFire;
	}

	/**
	 * Retrieve a defined date from persistence
	 * @param id
	 * @return
	 * @throws SchedulerException
	 */
	private Date getDateFromDataObject(WorkflowObjectId id) throws SchedulerException {
		Date date = null;
		// The engine service is fetched on each call.
		WorkflowEngineServiceInterface workflow = WorkflowServiceUtil.getEngineService();
		try {
			Operand operand = (Operand) workflow.get(id);
			// The cast assumes the stored object is an Operand; any other type throws
			// ClassCastException, which is not wrapped.
			date = operand.getDate();
		} catch (WorkflowException e) {
			// unable to get the schedule date
			throw new SchedulerException("Error starting timer; unable to get date data object with id=" + id.getId(), e);
		}
		return date;
	}

	/**
	 * Conditional logic to parse the request, check persistence, and determine what the end
	 * of the scheduler should be
	 * @param spec
	 * @param fromTime
	 * @throws ExpressionFormatException
	 */
	private Date computeEndTime(TimerSpec spec, Date fromTime) throws ExpressionFormatException, SchedulerException {
		Date stopFiringDate = null;

		// perform a lookup of the end date, if possible
		Date endDate = null;
		if (null != spec.getEndDateId()) {
			endDate = getDateFromDataObject(spec.getEndDateId());
		}

		// if there was a repeat
		if (spec.getRepeatCount() > 0) {
			setRepeatSpecified(true);
			this.repeatCount = spec.getRepeatCount();
		}

		// now, form the end time
		if (null != spec.getEndExpression()) {
			if (null != endDate) {
				try {
					stopFiringDate = ScheduleExpression.getDateUsingOffset(spec.getEndExpression(), endDate);
				} catch (ExpressionFormatException e) {
					logger.warn("Error starting timer; unable to get schedule date data object.", e);
					throw new SchedulerException("Error starting timer; unable to get schedule date data object", e);
				}
			} else {
				stopFiringDate = ScheduleExpression.getDateUsingOffset(spec.getEndExpression(), fromTime);
			}
		} else if (null != spec.getEndDateId()){
			stopFiringDate = endDate;
		} else if (null != spec.getEndDate()) {
			stopFiringDate = spec.getEndDate();
		}

		return stopFiringDate;
	}

	/**
	 * Determines whether to use the Quartz Cron Expression function
	 * or to use the custom parsing function.
	 * @param spec
	 * @throws ExpressionFormatException
	 */
	private void setExpressionType(TimerSpec spec) throws ExpressionFormatException {
		// Without a schedule expression the trigger is not cron based and cronExpression stays an
		// empty string.
		if (null == spec.getScheduleExpression()) {
			isCronExpression = false;
			return;
		}

		// A throwaway cron trigger is used only to test whether Quartz accepts the string as a
		// cron expression.
		CronTriggerImpl testTrigger = new CronTriggerImpl();
		try {
			testTrigger.setCronExpression(spec.getScheduleExpression());
			isCronExpression = true;
			cronExpression = spec.getScheduleExpression();
			return;
		} catch (ParseException e) {
			// just parse it here to see if there is a syntax error
			@SuppressWarnings("unused")
			long result = ScheduleExpression.parse(spec.getScheduleExpression());
			return;
		}
	}

	// exposed getter methods
	public boolean isRepeatSpecified() {
		return isRepeatSpecified;
	}

	public void setRepeatSpecified(boolean isRepeatSpecified) {
	        this.isRepeatSpecified = isRepeatSpecified;
	}

	public boolean isCronExpression() {
		return isCronExpression;
	}

	public Date getStartTime() {
		 return startTime;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public Date getEndDate() {
		return endDate;
	}

	public long getRepeatInterval() {
		return repeatInterval;
	}

	public String getCronExpression() {
		return cronExpression;
	}

}
