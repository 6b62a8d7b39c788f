/*
 * Keeps process DTOs keyed by root instance id in one shared instance, with entries expiring 5000
 * ms after they were saved. Both add and get first evict expired ids from the map, oldest first,
 * through the time-ordered queue; get also rechecks an entry's age before returning it.
 */
package com.ralnoro.workflow.adminconsole.cache;

import com.ralnoro.workflow.adminconsole.model.ProcessDTO;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ProcessInstanceCacheManager {
	
	/**
	 * An entry saved at t=0 is still returned by get at t=4999 and gives null from t=5000 on,
	 * though cleanQueue removes it from the map only once it is older than 5000 ms.
	 */
	private final static long CACHE_TIME_IN_MILLISEC = 5000L;
	private Map<String, ProcessInstanceCache> cacheMap = new HashMap<String, ProcessInstanceCache>();
	/**
	 * Records are appended in creation order, so the oldest is at the head and cleanQueue can stop
	 * at the first unexpired one.
	 */
	private LinkedList<ProcessInstanceCache> timelyQueue = new LinkedList<ProcessInstanceCache>();
	
	private static ProcessInstanceCacheManager cacheManager;
	private ProcessInstanceCacheManager() {}
	
	public static ProcessInstanceCacheManager getInstance() {
		if (cacheManager == null) cacheManager = new ProcessInstanceCacheManager();
		return cacheManager;
	}
	
	class ProcessInstanceCache {
		private ProcessDTO procDTO;
		private long savedTime;
		private String name;
		public ProcessInstanceCache(String name, ProcessDTO procDTO) {
			this.name = name;
			savedTime = System.currentTimeMillis();
			this.procDTO = procDTO;
		}
		public ProcessDTO getProcDTO() {
			return procDTO;
		}
		public boolean isValid() {
			return System.currentTimeMillis() - savedTime < CACHE_TIME_IN_MILLISEC;
		}
		public String getName() {
			return name;
		}
		
	}
	private void cleanQueue() {
		long currTime = System.currentTimeMillis();
		while(timelyQueue.size() > 0 && currTime - timelyQueue.getFirst().savedTime > CACHE_TIME_IN_MILLISEC) {
			cacheMap.remove(timelyQueue.getFirst().getName());
			timelyQueue.removeFirst();
		}
	}
	
	/**
	 * A record is queued only when the id is not yet in the map; the map always receives a fresh
	 * record with the current time, replacing any earlier DTO for that id.
	 */
	public void add(String rootInstanceId, ProcessDTO procDTO) {
		cleanQueue();
		ProcessInstanceCache cache = cacheMap.get(rootInstanceId);
		if (cache == null) {
			cache = new ProcessInstanceCache(rootInstanceId, procDTO);
			timelyQueue.add(cache);
		}
		cacheMap.put(rootInstanceId,  new ProcessInstanceCache(rootInstanceId, procDTO));
	}
	public ProcessDTO get(String rootInstanceId) {
		cleanQueue();
		ProcessInstanceCache cache = cacheMap.get(rootInstanceId);
		return (cache != null && cache.isValid()) ? cache.getProcDTO() : null;
	}
}
