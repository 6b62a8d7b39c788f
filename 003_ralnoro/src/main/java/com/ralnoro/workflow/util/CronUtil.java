package com.ralnoro.workflow.util;

import org.quartz.CronExpression;

/**
 * Checks the cron expressions of timers.
 */
public class CronUtil {

	private CronUtil() {
	}

	/**
	 * @return true if the text is a cron expression the scheduler accepts
	 */
	public static boolean validateCronExpression(String expression) {
		// Null gives false without reaching the Quartz check.
		return (null != expression) && CronExpression.isValidExpression(expression);
	}
}
