package com.ralnoro.workflow.engine.services.timer;

import java.io.Serializable;
import java.util.Date;

/**
 * What starting a timer gives back: the id of the started timer (the trigger name that
 * removeTimer takes) and the first and last times it fires.
 */
public class TimerData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields are null until set. The class has only the default constructor.
	 */
	private String startedTimerId;
	private Date scheduledDate;
	private Date endDate;

	public String getStartedTimerId() {
		return startedTimerId;
	}

	public void setStartedTimerId(String startedTimerId) {
		this.startedTimerId = startedTimerId;
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
