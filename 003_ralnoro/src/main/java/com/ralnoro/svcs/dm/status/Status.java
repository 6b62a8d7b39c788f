/*
 * Lists status values, each with a completed flag that getIsCompleted returns: true for COMPLETE,
 * COMPLETE_NOCACHE, FAILED, STOPPED and SKIPPED, and false for the other four.
 */
package com.ralnoro.svcs.dm.status;

public enum Status{
	UNKNOWN(false),
	NONE(false),
	STARTING(false),
	INPROGRESS(false),
	COMPLETE(true),
	COMPLETE_NOCACHE(true),
	FAILED(true),
	STOPPED(true) ,
	SKIPPED(true);
	private boolean _completed;
	private Status(boolean completed){
		_completed = completed;
	}
	public boolean getIsCompleted(){
		return _completed;
	}
};
