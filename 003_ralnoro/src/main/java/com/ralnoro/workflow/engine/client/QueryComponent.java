package com.ralnoro.workflow.engine.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One part of a query: a key (an id or a label, by type) with an optional
 * value and relation, and sub-components joined by an aggregation.
 * <p>
 * Types: 1 id, 2 label; 3 to 6 process dates. Aggregations: 0 and, 1 or.
 * </p>
 */
public class QueryComponent implements Serializable {

	private static final long serialVersionUID = -8807359219785233340L;

	/**
	 * Types 3 to 6 (process dates) have no constants here.
	 */
	public static final int ID_TYPE = 1;
	public static final int LABEL_TYPE = 2;
	public static final int AND = 0;
	public static final int OR = 1;

	protected String key;
	protected int type;
	protected Object value;
	protected int relation;
	/**
	 * Sub-components are ANDed unless set otherwise. Relation is 0 when not given.
	 */
	protected int aggregation = AND;
	/**
	 * Never null unless a subclass replaces it. Sub-components can only be added through
	 * addComponent.
	 */
	protected List<QueryComponent> components = new ArrayList<QueryComponent>();

	public QueryComponent() {
	}

	public QueryComponent(String key, int type) {
		this.key = key;
		this.type = type;
	}

	public QueryComponent(String key, int type, Object value, int relation) {
		this(key, type);
		this.value = value;
		this.relation = relation;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getAggregation() {
		return aggregation;
	}

	public void setAggregation(int aggregation) {
		this.aggregation = aggregation;
	}

	/**
	 * @return the sub-components
	 */
	public Iterator<QueryComponent> getComponents() {
		return components.iterator();
	}

	public void addComponent(QueryComponent component) {
		components.add(component);
	}
}
