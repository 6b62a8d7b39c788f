/*
 * Extends the engine timer specification with label paths for the schedule date and the end date.
 * The conversion constructor copies the engine fields from a TimerSpec and leaves both label paths
 * null. copy() produces a new StudioTimerSpec that includes the label paths, and isSameAs compares
 * two specs field by field, where two nulls count as equal and one null against a value fails.
 */
package com.ralnoro.workflow.studio.mediation;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.mediation.TimerSpec;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Studio-side timer specification that also keeps the label paths of the schedule and end dates.
 */
public class StudioTimerSpec extends TimerSpec {
	// label path of the schedule date
	protected String scheduleDateLabelPath;

	// label path of the end date
	protected String endDateLabelPath;

	public StudioTimerSpec() {
		super();
	}

	/**
	 * Studio-specific mediation specifications for scheduling Workflow timer
	 * @param timerSpec
	 */
	public StudioTimerSpec(TimerSpec timerSpec) {
		// TimerSpec has no label paths, so both stay null after this constructor until their
		// setters are called; startedTimerId is not taken over.
		super();

		// copy timer fields
		description = timerSpec.getDescription();
		// The Date reference is taken as is, so this spec and timerSpec share one scheduleDate
		// object, unlike copy(), which clones it.
		scheduleDate = timerSpec.getScheduleDate();
		scheduleExpression = timerSpec.getScheduleExpression();
		scheduleDateId = timerSpec.getScheduleDateId();
		repeatExpression = timerSpec.getRepeatExpression();
		repeatCount = timerSpec.getRepeatCount();
		endDate = timerSpec.getEndDate();
		endExpression = timerSpec.getEndExpression();
		endDateId = timerSpec.getEndDateId();
		calendar = timerSpec.getCalendar();
		event = timerSpec.getEvent();
	}

	public String getScheduleDateLabelPath() {
		return scheduleDateLabelPath;
	}

	public void setScheduleDateLabelPath(String scheduleDateLabelPath) {
		this.scheduleDateLabelPath = scheduleDateLabelPath;
	}

	public String getEndDateLabelPath() {
		return endDateLabelPath;
	}

	public void setEndDateLabelPath(String endDateLabelPath) {
		this.endDateLabelPath = endDateLabelPath;
	}

	public TimerSpec copy() {
		StudioTimerSpec timer = new StudioTimerSpec();

		timer.description = this.description;

		// Guards the clone, which would throw NullPointerException on a null date; a null
		// scheduleDate simply stays null in the copy.
		if (null != this.scheduleDate) {
			timer.scheduleDate = (Date) this.scheduleDate.clone();
		}

		timer.scheduleExpression = this.scheduleExpression;
		timer.scheduleDateId = this.scheduleDateId;
		timer.scheduleDateLabelPath = this.scheduleDateLabelPath;
		timer.repeatCount = this.repeatCount;

		if (null != this.endDate) {
			// endDate is assigned, not cloned, so the copy and this spec hold the same Date
			// instance.
			timer.endDate = this.endDate;
		}

		timer.endExpression = this.endExpression;
		timer.endDateId = this.endDateId;
		timer.endDateLabelPath = this.endDateLabelPath;
		timer.repeatExpression = this.repeatExpression;
		timer.calendar = this.calendar;

		// The event is rebuilt from its name, source, attributes and scope node id, giving the
		// copy its own InternalWorkflowEvent; the attributes object is passed on as returned.
		if (null != this.event) {
			timer.event = new InternalWorkflowEvent(this.event.getEventName(), this.event.getEventSource(),
					this.event.getEventAttributes(),this.event.getScopeNodeId());
		}

		return timer;
	}

	public boolean isSameAs(StudioTimerSpec other) {
		// A null other is never the same, even when every field of this spec is null.
		if (null == other) {
			return false;
		}

		// Each field below follows one rule: both null matches, one null fails, otherwise equals()
		// decides; scheduleExpression null on both sides passes, but null against any set
		// expression fails. scheduleDateId and endDateId are not compared.
		if (null != this.scheduleDate) {
			if (!this.scheduleDate.equals(other.scheduleDate)) {
				return false;
			}
		}
		else {
			if (null != other.scheduleDate) {
				return false;
			}
		}

		if (null != this.scheduleDateLabelPath) {
			if (!this.scheduleDateLabelPath.equals(other.scheduleDateLabelPath)) {
				return false;
			}
		}
		else {
			if (null != other.scheduleDateLabelPath) {
				return false;
			}
		}

		if (null != this.endDateLabelPath) {
			if (!this.endDateLabelPath.equals(other.endDateLabelPath)) {
				return false;
			}
		}
		else {
			if (null != other.endDateLabelPath) {
				return false;
			}
		}

		if (null != this.scheduleExpression) {
			if (!this.scheduleExpression.equals(other.scheduleExpression)) {
				return false;
			}
		}
		else {
			if (null != other.scheduleExpression) {
				return false;
			}
		}

		if (null != this.repeatExpression) {
			if (!this.repeatExpression.equals(other.repeatExpression)) {
				return false;
			}
		}
		else {
			if (null != other.repeatExpression) {
				return false;
			}
		}

		if (this.repeatCount != other.repeatCount) {
			return false;
		}

		if (null != this.endDate) {
			if (!this.endDate.equals(other.endDate)) {
				return false;
			}
		}
		else {
			if (null != other.endDate) {
				return false;
			}
		}

		if (null != this.endExpression) {
			if (!this.endExpression.equals(other.endExpression)) {
				return false;
			}
		}
		else {
			if (null != other.endExpression) {
				return false;
			}
		}

		if (null != this.calendar) {
			if (!this.calendar.equals(other.calendar)) {
				return false;
			}
		}
		else {
			if (null != other.calendar) {
				return false;
			}
		}

		if (null != this.description) {
			if (!this.description.equals(other.description)) {
				return false;
			}
		}
		else {
			if (null != other.description) {
				return false;
			}
		}

		if (null != this.startedTimerId) {
			if (!this.startedTimerId.equals(other.startedTimerId)) {
				return false;
			}
		}
		else {
			if (null != other.startedTimerId) {
				return false;
			}
		}

		// Events count as the same when both are null or when their event names are equal; event
		// source, attributes and scope node id are not compared.
		if (null != this.event) {
			if (null == other.event || !this.event.getEventName().equals(other.event.getEventName())) {
				return false;
			}
		}
		else {
			if (null != other.event) {
				return false;
			}
		}

		return true;
	} // end isSameAs(StudioTimerSpec other)

	@Override
	public String toString() {
		// trimToNull treats null, empty and whitespace-only descriptions alike, so a description
		// of "  " falls back to the TimerSpec text; any other description is returned untrimmed.
		if (null == StringUtils.trimToNull(description)) {
			return super.toString();
		}

		return description;
	}
} // end class
