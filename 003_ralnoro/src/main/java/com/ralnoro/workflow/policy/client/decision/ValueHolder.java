package com.ralnoro.workflow.policy.client.decision;

import java.util.Date;

/**
 * Holds the value of a data object while a decision expression is evaluated:
 * a number, a string or a date, or nothing when the data object has no value.
 */
public class ValueHolder {

	/**
	 * Holds whichever setter ran last; stays null until one runs.
	 */
	private Object value;

	public void setDate(Date date) {
		value = date;
	}

	public void setNumber(Number number) {
		value = number;
	}

	public void setLong(Long number) {
		value = number;
	}

	/**
	 * The primitive is boxed, so getValue still hands back a Number.
	 */
	public void setDouble(double number) {
		value = Double.valueOf(number);
	}

	public void setString(String string) {
		value = string;
	}

	/**
	 * @return the value: a Number, a String, a Date, or null
	 */
	public Object getValue() {
		return value;
	}
}
