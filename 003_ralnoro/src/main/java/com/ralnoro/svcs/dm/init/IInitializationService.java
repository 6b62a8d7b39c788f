/*
 * Declares a service that registers providers by component name, lists providers and components,
 * and reports whether any of a list of components still needs initialization. It starts
 * initialization for one component and reports its progress as a Status or as full IStatusDetails.
 */
package com.ralnoro.svcs.dm.init;

import com.ralnoro.svcs.dm.status.IStatusDetails;
import com.ralnoro.svcs.dm.status.Status;

import java.util.List;

public interface IInitializationService {

	public String registerProvider(String componentName);
	public String unregisterProvider(String componentName);
	List<String> getProvidersForApplication(String applicationName);
	List<String> getAllComponentsForProvider(String componentName);
	public boolean anyInitializationRequired(List<String> components);
	public boolean anyInitializationRequired(List<String> components, boolean performFullEvaluation);
	
	public Status startInitialization(String component);
	public Status getInitializationStatus(String component);
	public IStatusDetails getInitializationStatusDetails(String component);
	/**
	 * Write side of getInitializationStatusDetails: stores the details given for one component.
	 */
	public void setInitializationStatusDetails(String component, IStatusDetails details);
	
}
