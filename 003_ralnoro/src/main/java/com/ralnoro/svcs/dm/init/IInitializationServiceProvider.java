/*
 * Declares a provider that can report whether initialization is needed, start it, stop it and give
 * status details, each either for the provider as a whole or for one named component.
 */
package com.ralnoro.svcs.dm.init;

import com.ralnoro.svcs.dm.status.IStatusDetails;
import com.ralnoro.svcs.dm.status.Status;

public interface IInitializationServiceProvider {
	
	public boolean isInitializationRequired();
	public boolean isInitializationRequired(String component);
	
	public Status startInitialization();
	public Status startInitialization(String component);

	public Status stopInitialization();
	public Status stopInitialization(String component);

	public IStatusDetails getStatusDetails(String component);	
	public IStatusDetails getStatusDetails();

}
