package com.ralnoro.workflow.engine.services.command;

import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.requests.AddStatus;
import com.ralnoro.workflow.engine.requests.CloneInstance;
import com.ralnoro.workflow.engine.requests.Create;
import com.ralnoro.workflow.engine.requests.RemoveStatus;
import com.ralnoro.workflow.engine.requests.Schedule;
import com.ralnoro.workflow.engine.requests.SetObjects;
import com.ralnoro.workflow.engine.requests.Start;
import com.ralnoro.workflow.engine.requests.Stop;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.Set;

/**
 * Carries out the requests that change processes: create, set, clone, start, stop, schedule and
 * the status changes.
 */
public interface ProcessCommandService {

	/**
	 * @return the name of the service, the source of the events it raises
	 */
	String getName();

	/**
	 * ServiceRequestException is unchecked, so these throws clauses do not force callers to catch
	 * it.
	 */
	Set<ProcessMediationObject> create(Create request) throws ServiceRequestException;

	/**
	 * Returns a set of mediation objects, as create does.
	 */
	Set<ProcessMediationObject> set(SetObjects request) throws ServiceRequestException;

	/**
	 * @return the id of the new instance
	 */
	String cloneInstance(CloneInstance request) throws ServiceRequestException;

	void addStatus(AddStatus request) throws ServiceRequestException;

	void removeStatus(RemoveStatus request) throws ServiceRequestException;

	void start(Start request) throws ServiceRequestException;

	/**
	 * Takes its own request type, apart from start.
	 */
	void schedule(Schedule request) throws ServiceRequestException;

	void stop(Stop request) throws ServiceRequestException;
}
