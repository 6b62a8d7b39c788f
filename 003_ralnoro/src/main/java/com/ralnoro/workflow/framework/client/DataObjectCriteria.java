package com.ralnoro.workflow.framework.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The expressions that the data objects of a work list element must match; all of them must hold.
 */
public class DataObjectCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DataObjectExpression> expressions = new ArrayList<DataObjectExpression>();

	/**
	 * Expressions keep the order added; duplicates and null are accepted unchecked.
	 */
	public void addExpression(DataObjectExpression expression) {
		expressions.add(expression);
	}

	/**
	 * The list itself is returned, so changing it changes these criteria.
	 */
	public List<DataObjectExpression> getExpressions() {
		return expressions;
	}
}
