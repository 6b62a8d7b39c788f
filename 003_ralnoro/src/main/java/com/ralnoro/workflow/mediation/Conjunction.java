package com.ralnoro.workflow.mediation;

import java.util.Set;

/**
 * A condition that holds when all of its conditions hold.
 */
public interface Conjunction {

	/**
	 * @return the conditions that must all hold
	 */
	Set getConditions();
}
