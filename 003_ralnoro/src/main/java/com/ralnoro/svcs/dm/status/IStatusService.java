/*
 * Declares a status store that is read and written by key, or by key plus sub-key, either as a
 * bare Status or as full IStatusDetails.
 */
package com.ralnoro.svcs.dm.status;

public interface IStatusService {
	
	public Status getStatus(String key);
	public Status getStatus(String key, String subKey);

	public IStatusDetails getStatusDetails(String key);
	public IStatusDetails getStatusDetails(String key, String subkey);
	
	public void setStatusDetails(String key, IStatusDetails details);
	public void setStatusDetails(String key, String subkey, IStatusDetails details);
}
