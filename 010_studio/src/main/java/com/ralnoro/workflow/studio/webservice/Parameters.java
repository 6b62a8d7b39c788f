package com.ralnoro.workflow.studio.webservice;

import com.ralnoro.workflow.engine.mediation.Operand;

/**
 * This interface represents a parameter that is used with a web service. It is responsible for
 * validating a operand for a parameter.
 */
public interface Parameters {
	/**
	 * Validate a operand to see whether can it be used to represent this parameter.
	 * @param operand - operand to be validated.
	 * @return a boolean value represents the validation result.
	 */
	public abstract boolean validate(Operand operand);
}
