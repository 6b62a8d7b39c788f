/*
 * Plain serializable implementation of IStatusDetails that stores each value in a field and
 * returns it unchanged.
 */
package com.ralnoro.svcs.dm.status;

import java.io.Serializable;

public class StatusDetails implements IStatusDetails, Serializable {
	private static final long serialVersionUID = -1823707226125044576L;

	private String _message;
	private String _details;
	/**
	 * No range check is made: setPercentage stores any int, so values below 0 or above 100 pass
	 * through as given.
	 */
	private int _percentage;
	private Status _status;
	/**
	 * Stays 0 until setLastUpdateMs is called; none of the other setters updates the time.
	 */
	private long _lastupdate;
	
	public String getMessage() {
		return _message;
	}
	public void setMessage(String message ) {
		_message = message;
	}
	
	public String getDetails() {
		return _details;
	}
	public void setDetails(String details) {
		_details = details;
	}
	public int getPercentage()
	{
		return _percentage;
	}
	public void setPercentage(final int percent)
	{
		_percentage = percent;
	}

	public Status getStatus()
	{
		return _status;
	}
	public void setStatus(Status status)
	{
		_status = status;
	}

	public long getLastUpdateMs()
	{
		return _lastupdate;
	}
	public void setLastUpdateMs(long millis)
	{
		_lastupdate = millis;
	}

}
