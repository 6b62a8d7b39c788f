package com.ralnoro.workflow.policy.client.decision;

/**
 * Finds the value of a data object named in a decision expression.
 */
public interface OperandRetriever {

	/**
	 * Puts the value of the data object into the holder.
	 * @param pathString the label or label path of the data object
	 * @throws EvaluationException if there is no such data object
	 */
	void retrieveOperand(String pathString, ValueHolder valueHolder) throws EvaluationException;
}
