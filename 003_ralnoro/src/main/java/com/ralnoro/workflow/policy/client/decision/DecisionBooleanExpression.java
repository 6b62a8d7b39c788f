package com.ralnoro.workflow.policy.client.decision;

import com.ralnoro.workflow.policy.client.decision.parse.ExpressionParser;
import com.ralnoro.workflow.policy.client.decision.parse.ParseException;

/**
 * A branch of a decision node: the name of the status that the branch adds
 * and the boolean expression that selects it.
 */
public class DecisionBooleanExpression {

	private String expressionName;
	private String boolExpression;

	public DecisionBooleanExpression(String expressionName, String boolExpression) {
		this.expressionName = expressionName;
		this.boolExpression = boolExpression;
	}

	public String getExpressionName() {
		return expressionName;
	}

	public void setExpressionName(String expressionName) {
		this.expressionName = expressionName;
	}

	public String getBoolExpression() {
		return boolExpression;
	}

	public void setBoolExpression(String boolExpression) {
		this.boolExpression = boolExpression;
	}

	/**
	 * Checks the syntax of the expression.
	 * @return "OK", as the expression is well formed
	 * @throws ParseException if the expression is not well formed
	 */
	public String performExpressionValidition() throws ParseException {
		// Only the syntax is checked; data object names are not looked up, so an expression naming
		// a missing data object still gives "OK".
		ExpressionParser.parse(boolExpression);
		return "OK";
	}

	@Override
	public String toString() {
		// The branch name, a colon and a space, then the expression.
		return expressionName + ": " + boolExpression;
	}
}
