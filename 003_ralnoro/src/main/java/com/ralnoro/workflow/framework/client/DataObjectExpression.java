/*
 * Builds immutable condition trees, and only through the static factories, since the constructor
 * is private. Comparison leaves carry a label and a value, and both their children are null. NOT
 * nodes carry one child in expression1, while AND and OR nodes carry two. Code that evaluates a
 * tree reads the operator first to know which getters hold data.
 */
package com.ralnoro.workflow.framework.client;

import java.io.Serializable;

/**
 * A condition on data object values: a comparison of the value of the data object with a label to
 * a value, or the negation or the AND or OR of expressions.
 */
public class DataObjectExpression implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The first three operators make leaves and the last three combine expressions.
	 */
	public enum Operator {
		EQUAL_OPERATOR, NOT_EQUAL_OPERATOR, LIKE_OPERATOR, NOT_OPERATOR, AND_OPERATOR, OR_OPERATOR
	}

	private final Operator operator;

	private final String labelName;

	private final Object value;

	private final DataObjectExpression expression1;

	private final DataObjectExpression expression2;

	/**
	 * Every field is final and set once here, so a node's parts cannot be reassigned after it is
	 * built.
	 */
	private DataObjectExpression(Operator operator, String labelName, Object value,
			DataObjectExpression expression1, DataObjectExpression expression2) {
		this.operator = operator;
		this.labelName = labelName;
		this.value = value;
		this.expression1 = expression1;
		this.expression2 = expression2;
	}

	public static DataObjectExpression equal(String labelName, Object value) {
		return new DataObjectExpression(Operator.EQUAL_OPERATOR, labelName, value, null, null);
	}

	public static DataObjectExpression notEqual(String labelName, Object value) {
		return new DataObjectExpression(Operator.NOT_EQUAL_OPERATOR, labelName, value, null, null);
	}

	/**
	 * @param value a pattern with the SQL wildcards % and _
	 */
	public static DataObjectExpression like(String labelName, Object value) {
		return new DataObjectExpression(Operator.LIKE_OPERATOR, labelName, value, null, null);
	}

	public static DataObjectExpression not(DataObjectExpression expression) {
		return new DataObjectExpression(Operator.NOT_OPERATOR, null, null, expression, null);
	}

	/**
	 * Neither child is checked for null. For example, and(equal("Amount", 5), not(like("Name",
	 * "A%"))) gives an AND node whose expression1 is an EQUAL leaf and whose expression2 is a NOT
	 * node holding a LIKE leaf.
	 */
	public static DataObjectExpression and(DataObjectExpression expression1, DataObjectExpression expression2) {
		return new DataObjectExpression(Operator.AND_OPERATOR, null, null, expression1, expression2);
	}

	public static DataObjectExpression or(DataObjectExpression expression1, DataObjectExpression expression2) {
		return new DataObjectExpression(Operator.OR_OPERATOR, null, null, expression1, expression2);
	}

	public Operator getOperator() {
		return operator;
	}

	public String getLabelName() {
		return labelName;
	}

	public Object getValue() {
		return value;
	}

	public DataObjectExpression getExpression1() {
		return expression1;
	}

	public DataObjectExpression getExpression2() {
		return expression2;
	}
}
