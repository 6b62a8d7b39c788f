package com.ralnoro.dm.database;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * 
 * Bundles a query together with the necessary parameters for calling it
 *
 */
public class QueryBundle {
    private String sql;
    private MapSqlParameterSource params;
    private List<String> keyNames = new ArrayList<String>();
    /**
     * Filled by PojoPersistor with property names (not columns) that must be read back after the
     * statement runs.
     */
    private List<String> generatedProperties;

    public QueryBundle() {
        params = new MapSqlParameterSource();
        generatedProperties = new ArrayList<String>();
    }

    /**
     * @param sql the sql to set
     */
    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * @return the sql
     */
    public String getSql() {
        return sql;
    }

    /**
     * @param propertyName
     * @param value
     * @param sqlType
     */
    public void addParam(String propertyName, Object value, int sqlType) {
        // A second add with the same name replaces the earlier value.
        params.addValue(propertyName, value, sqlType);
    }

    /**
     * @param params the params to set
     */
    public void setParams(MapSqlParameterSource params) {
        this.params = params;
    }

    /**
     * @return the params
     */
    public MapSqlParameterSource getParams() {
        return params;
    }

    /**
     * Reset the params to a new instance
     */
    public void resetParams() {
        // The key names and generated properties are kept; only the bound values are dropped.
        params = new MapSqlParameterSource();
    }

    /**
     * @param keyName
     */
    public void addKeyName(String keyName) {
        // Holds column names, unlike generatedProperties, which holds property names.
        keyNames.add(keyName);
    }

    /**
     * @param keyNames
     *            the keyNames to set
     */
    public void setKeyNames(List<String> keyNames) {
        // The given list is kept as is, not copied, so later changes to it show up in this bundle.
        this.keyNames = keyNames;
    }

    /**
     * @return the keyNames
     */
    public List<String> getKeyNames() {
        return keyNames;
    }

    /**
     * Returns a String array of key names
     * @return
     */
    public String[] asKeyNameArray() {
        // The array is in insertion order and suits APIs that take a list of generated key column
        // names.
        return keyNames.toArray(new String[keyNames.size()]);
    }

    /**
     * @return
     */
    public boolean hasGeneratedValues() {
        // True also for an update that has only a lock property, because PojoPersistor records it
        // as generated.
        return !generatedProperties.isEmpty();
    }

    /**
     * @param propertyName
     */
    public void addGeneratedProperty(String propertyName) {
        generatedProperties.add(propertyName);
    }

    /**
     * @param properties
     */
    public void setGeneratedProperties(List<String> properties) {
        // The given list is kept as is, not copied.
        generatedProperties = properties;
    }

    /**
     * @return
     */
    public List<String> getGeneratedProperties() {
        return generatedProperties;
    }
}
