/*
 * Declares a mutable status record made of a message, details, a percentage, a Status value and
 * the time of the last update in milliseconds.
 */
package com.ralnoro.svcs.dm.status;

public interface IStatusDetails {

	public String getMessage();
	public void setMessage(String message );
	
	public String getDetails();
	public void setDetails(String details);

	public int getPercentage();
	public void setPercentage(int percent);
	
	public Status getStatus();
	public void setStatus(Status status);
	
	public long getLastUpdateMs();
	public void setLastUpdateMs(long millis);
}
