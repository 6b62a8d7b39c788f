package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;

import java.io.Serializable;
import java.util.Date;

/**
 * When a timer of a process fires: a schedule (a date, a date held by an
 * operand, or an expression), how it repeats and when it ends, and the event
 * it sends when it fires.
 */
public class TimerSpec implements Serializable, Cloneable {

	private static final long serialVersionUID = -7702934373573937870L;

	/**
	 * This is 0 by default. copy() resets it to 0.
	 */
	protected Long realId = 0L;
	protected Long processId;
	protected String description;
	protected Date scheduleDate;
	protected WorkflowObjectId scheduleDateId;
	protected String scheduleExpression;
	protected String repeatExpression;
	/**
	 * This is 0 by default, not null, but the setter accepts null.
	 */
	protected Integer repeatCount = 0;
	protected Date endDate;
	protected WorkflowObjectId endDateId;
	protected String endExpression;
	protected String calendar;
	protected String startedTimerId;
	protected InternalWorkflowEvent event;

	public TimerSpec() {
	}

	public Long getRealId() {
		return realId;
	}

	public void setRealId(Long realId) {
		this.realId = realId;
	}

	/**
	 * @return the database id of the process holding this timer
	 */
	public Long getProcessId() {
		return processId;
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/**
	 * @return the id of the operand holding the schedule date
	 */
	public WorkflowObjectId getScheduleDateId() {
		return scheduleDateId;
	}

	public void setScheduleDateId(WorkflowObjectId scheduleDateId) {
		this.scheduleDateId = scheduleDateId;
	}

	public String getScheduleExpression() {
		return scheduleExpression;
	}

	public void setScheduleExpression(String scheduleExpression) {
		this.scheduleExpression = scheduleExpression;
	}

	public String getRepeatExpression() {
		return repeatExpression;
	}

	public void setRepeatExpression(String repeatExpression) {
		this.repeatExpression = repeatExpression;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the id of the operand holding the end date
	 */
	public WorkflowObjectId getEndDateId() {
		return endDateId;
	}

	public void setEndDateId(WorkflowObjectId endDateId) {
		this.endDateId = endDateId;
	}

	public String getEndExpression() {
		return endExpression;
	}

	public void setEndExpression(String endExpression) {
		this.endExpression = endExpression;
	}

	public String getCalendar() {
		return calendar;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	/**
	 * @return the id of the scheduler's timer once this timer has been started
	 */
	public String getStartedTimerId() {
		return startedTimerId;
	}

	public void setStartedTimerId(String startedTimerId) {
		this.startedTimerId = startedTimerId;
	}

	public void clearStartedTimerId() {
		startedTimerId = null;
	}

	/**
	 * @return the event sent when the timer fires
	 */
	public InternalWorkflowEvent getEvent() {
		return event;
	}

	public void setEvent(InternalWorkflowEvent event) {
		this.event = event;
	}

	/**
	 * @return a copy of this timer that has not been started
	 */
	public TimerSpec copy() {
		TimerSpec copy;
		try {
			// clone is shallow. The Dates and ids stay shared with the original, so changing a
			// Date in place changes it in both.
			copy = (TimerSpec) clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable. It is turned into an
			// unchecked exception so callers need no catch.
			throw new IllegalStateException(e);
		}
		// The copy is detached from the original's database row, its process and its started
		// timer. This means it can be stored and started on its own.
		copy.realId = 0L;
		copy.processId = null;
		copy.startedTimerId = null;
		if (null != event) {
			// The event is rebuilt so the copy does not share the original's event object. The
			// attributes are passed as they are.
			copy.event = new InternalWorkflowEvent(event.getEventName(), event.getEventSource(),
					event.getEventAttributes(), event.getScopeNodeId());
		}
		return copy;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		// This shows the expression when one is set, otherwise the date, which may print as null.
		return "TimerSpec[" + ((null != scheduleExpression) ? scheduleExpression : scheduleDate) + "]";
	}
}
