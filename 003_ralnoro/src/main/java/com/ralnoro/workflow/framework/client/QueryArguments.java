package com.ralnoro.workflow.framework.client;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The values of one query argument and the operator that combines them: with AND a task must
 * match every value, with OR one of them.
 * 
 * @param <T> the type of the values
 */
public class QueryArguments<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public enum Operator {
		AND, OR
	}

	private Operator operator;

	/**
	 * An empty instance; the operator is not checked and may be null.
	 */
	public QueryArguments(Operator operator) {
		super();
		this.operator = operator;
	}

	/**
	 * Copies the values; a null collection throws NullPointerException.
	 */
	public QueryArguments(Operator operator, Collection<? extends T> values) {
		super(values);
		this.operator = operator;
	}

	/**
	 * The operator is the only extra state; equals and hashCode come from ArrayList and ignore it.
	 */
	public Operator getOperator() {
		return operator;
	}

	/**
	 * @return the values combined with AND
	 */
	public static <T> QueryArguments<T> and(Collection<? extends T> values) {
		return new QueryArguments<T>(Operator.AND, values);
	}

	/**
	 * @return the values combined with OR
	 */
	public static <T> QueryArguments<T> or(Collection<? extends T> values) {
		return new QueryArguments<T>(Operator.OR, values);
	}
}
