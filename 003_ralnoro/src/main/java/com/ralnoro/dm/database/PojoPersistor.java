/*
 * Maps an annotated model class to one database table, building named-parameter SQL for it and
 * turning result rows back into instances. The constructor reads the class's Table and Entity
 * annotations and every @Column getter once, filling maps from property name to column, SQL type
 * and accessors, plus sets for the id, lock, create-only, generated, LOB and translated
 * properties. The query builders read those maps to emit SQL inside QueryBundles. getInsertQuery
 * records generated properties on its bundle, getPostInsertQuery selects them back by id, and
 * updateGeneratedValues copies them onto the object. mapRow fills a new instance per row, using
 * the locale given to setLocale for translated columns.
 */
package com.ralnoro.dm.database;

import com.ralnoro.dm.model.impl.ModelObjectImpl;
import com.ralnoro.dm.model.util.DBServerType;
import com.ralnoro.dm.model.util.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.DefaultLobHandler;

public class PojoPersistor<T extends ModelObjectImpl> implements RowMapper<T> {
    
    /** Oracle-specific code returned for time-zone aware timestamps.
     */
    private static final int TIMESTAMP_LTZ = -102;

    protected Class<T> clazz;
    protected String tableName;
    /**
     * Property names here are getter names without the "get" prefix; if several getters carry the
     * same marker annotation, the last one scanned wins.
     */
    protected String idProperty;
    protected String lockProperty;
    protected String retireProperty = "ValidTo";
    protected Set<String> finders = new HashSet<String>();
    protected Set<String> generated = new HashSet<String>();
    protected Set<String> fixedProperties = new HashSet<String>();
    protected Set<String> clobs = new HashSet<String>();
    /**
     * Property name to column name; every query builder iterates its keys, and an empty map makes
     * the constructor throw.
     */
    protected Map<String, String> propColMap = new HashMap<String, String>();
    protected Map<String, Integer> propTypeMap = new HashMap<String, Integer>();
    protected Map<String, Method> getters = new HashMap<String, Method>();
    /**
     * Keyed by lower-cased column name, not property name, so mapRow can match result-set column
     * names directly; other methods reach it through propColMap(...).toLowerCase().
     */
    protected Map<String, Method> setters = new HashMap<String, Method>();
    protected Map<String, Method> transients = new HashMap<String, Method>();
    /**
     * Suffix for translated columns in insert, update and row mapping; while null, mapRow adds no
     * suffix.
     */
    protected String locale;
    /**
     * Translated property to the length given by its I18N annotation; the key set decides which
     * properties go to locale-suffixed columns.
     */
    protected Map<String,Integer> i18nProperties = new HashMap<String,Integer>();

    public PojoPersistor(Class<T> clazz) {
        this.clazz = clazz;
        // Set some properties that are defaults but not required
        Annotation[] clsAnnotations = clazz.getAnnotations();
        boolean isEntity = false;
        for (Annotation anAnno : clsAnnotations) {
            if (anAnno instanceof Table) {
                tableName = ((Table) anAnno).name();
            } else if (anAnno instanceof Entity) {
                isEntity = true;
            }
        }
        // Both annotations are required; if either is missing, the same "missing a Table
        // annotation" exception is thrown.
        if (isEntity && null != tableName) {
            getPersistentProperties();
            if (propColMap.isEmpty()) {
                throw new IllegalArgumentException("Pojo does not have any mapped columns");
            }
        } else {
            throw new IllegalArgumentException("Pojo is missing a Table annotation");
        }
    }

    private void getPersistentProperties() {
        // getMethods includes inherited public methods, so @Column getters declared on a
        // superclass are mapped too.
        Method[] methods = clazz.getMethods();
        for (Method aMethod : methods) {
            String methodName = aMethod.getName();
            if (methodName.startsWith("get")) {
                Column colAnnotation = aMethod.getAnnotation(Column.class);
                if (null != colAnnotation) {
                    // Example: getDisplayName gives the property DisplayName.
                    String propertyName = methodName.substring(3);
                    propColMap.put(propertyName, colAnnotation.name());
                    getters.put(propertyName, aMethod);
                    Class<?> retType = aMethod.getReturnType();
                    // getSQLTypeFor throws on any unsupported return type, so one such @Column
                    // getter makes the whole constructor fail.
                    propTypeMap.put(propertyName, getSQLTypeFor(retType));
                    try {
                        // The setter must take exactly the getter's return type; when none exists
                        // it is only logged, and mapRow then skips that column when reading rows.
                        setters.put(colAnnotation.name().toLowerCase(), clazz.getMethod("set" + propertyName, retType));
                    } catch (NoSuchMethodException nsme) {
                        Logger.getLogger(getClass()).log(Level.DEBUG,
                                "No set method found for " + propertyName);
                    }
                    I18N i18nAnnotation = aMethod.getAnnotation(I18N.class);
                    if (null != i18nAnnotation) {
                        i18nProperties.put(propertyName, i18nAnnotation.length());
                    }
                    Id idAnnotation = aMethod.getAnnotation(Id.class);
                    if (null != idAnnotation) {
                        idProperty = propertyName;
                    }
                    Version versAnnotation = aMethod.getAnnotation(Version.class);
                    if (null != versAnnotation) {
                        lockProperty = propertyName;
                    }
                    CreateOnly createOnlyAnnotation = aMethod.getAnnotation(CreateOnly.class);
                    if (null != createOnlyAnnotation) {
                        fixedProperties.add(propertyName);
                    }
                    Lob lobAnnotation = aMethod.getAnnotation(Lob.class);
                    if (null != lobAnnotation) {
                        clobs.add(propertyName);
                        // Overrides the type just stored, but getSQLTypeFor has already run, so a
                        // LOB getter still needs a recognised return type such as String.
                        propTypeMap.put(propertyName, Types.CLOB);
                    }
                    Finder finderAnnotation = aMethod.getAnnotation(Finder.class);
                    if (null != finderAnnotation) {
                        finders.add(propertyName);
                    }
                    Generated generatorAnnotation = aMethod.getAnnotation(Generated.class);
                    if (null != generatorAnnotation) {
                        generated.add(propertyName);
                    }
                }
                // Checked for every get method whether or not it has @Column.
                Transient transAnnotation = aMethod.getAnnotation(Transient.class);
                if (null != transAnnotation) {
                    String propertyName = methodName.substring(3);
                    transients.put(propertyName, aMethod);
                }
            }
        }
    }

    /**
     * String and char/Character map to VARCHAR, Integer/int to INTEGER and java.util.Date to
     * TIMESTAMP; anything else is logged and rejected.
     */
    private Integer getSQLTypeFor(Class<?> retType) {
        if (retType.equals(String.class)) {
            return Types.VARCHAR;
        } else if (retType.equals(Character.class) || retType.equals(char.class)) {
            return Types.VARCHAR;
        } else if (retType.equals(Integer.class) || retType.equals(int.class)) {
            return Types.INTEGER;
        } else if (retType.equals(Date.class)) {
            return Types.TIMESTAMP;
        } else {
            Logger.getLogger(getClass()).log(Level.ERROR, "Unrecognized type: " + retType.getName());
            throw new IllegalArgumentException("Unrecognized type: " + retType.getName());
        }
    }

    public String getTablename() {
        return tableName;
    }

    public String getIdColumn() {
        return propColMap.get(idProperty);
    }

    public String getLockColumn() {
        return propColMap.get(lockProperty);
    }

    public String getRetireColumn() {
        return propColMap.get(retireProperty);
    }
    
    public boolean isTranslated() {
        return !i18nProperties.isEmpty();
    }
    
    public Collection<String> getI18NProperties() {
        return Collections.unmodifiableSet(i18nProperties.keySet());
    }

    /**
     * Example: property Name on column NAME, table T, locale "fr" and I18N length 100 give, for
     * Oracle, "alter table T add (NAME_fr nvarchar2(100))".
     */
    public String getI18NEvolutionSql(String propertyName, DBServerType dbms, String locale) {
        String columnName = propColMap.get(propertyName);
        // Returns null for a property that has no mapped column.
        if (null == columnName) return null;
        columnName += '_'+locale;
        Integer colLength = i18nProperties.get(propertyName);
        String sql;
        switch (dbms) {
            case ORACLE:
                sql = "alter table "+tableName+" add ("+columnName+" nvarchar2(" + colLength+"))";
                break;
            case SQLSERVER:
                sql = "alter table "+tableName+" add "+columnName+" nvarchar(" + colLength+")";
                break;
            case POSTGRES:
                sql = "alter table "+tableName+" add "+columnName+" varchar(" + colLength+")";
                break;
            default:
                throw new IllegalArgumentException("Unsupported DBMS provided to evolveI18nColumns");
        }
        return sql;
    }

    public QueryBundle getListQuery() {
        return getListQuery(false);
    }

    public QueryBundle getListQuery(boolean showActiveOnly) {
        QueryBundle q = new QueryBundle();
        // Selecting every column lets mapRow also see locale-suffixed columns, which it matches to
        // their base setters.
        StringBuffer buff = new StringBuffer("select *");
        buff.append(" from ").append(getTablename());
        q.setSql(buff.toString());
        return q;
    }

    public QueryBundle getObjectQuery(Integer id) {
        QueryBundle q = new QueryBundle();
        StringBuffer buff = new StringBuffer("select *");
        buff.append(" from ").append(getTablename());
        // Example: id property Id on column ORDER_ID gives "select * from ORDERS where
        // ORDER_ID=:Id", with the parameter named after the property.
        buff.append(" where ").append(propColMap.get(idProperty));
        buff.append("=:").append(idProperty);
        q.addParam(idProperty, id, propTypeMap.get(idProperty));
        q.setSql(buff.toString());
        return q;
    }

    /**
     * Get an insert query built on this bundle
     * 
     * @param anObj
     *            The object to insert
     * @param doTranslation
     *            Whether translated columns for the active locale are written
     * @return a query bundle
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IllegalArgumentException
     */
    public QueryBundle getInsertQuery(T anObj, boolean doTranslation) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Requires the exact mapped class; instances of subclasses are rejected too.
        if (!anObj.getClass().equals(clazz)) {
            throw new IllegalArgumentException("Wrong pojo provided to query");
        }
        QueryBundle q = new QueryBundle();
        StringBuffer buff = new StringBuffer("insert into ");
        buff.append(getTablename()).append(" (");
        StringBuffer valueBuff = new StringBuffer(" values (");
        boolean isFirst = true;
        // Column names and value placeholders are appended in the same pass, so they stay aligned;
        // their order follows HashMap iteration over the properties.
        for (String propertyName : propColMap.keySet()) {
            Method m = getters.get(propertyName);
            Object value = m.invoke(anObj);
            boolean dropValue = false;
            // If it's a generated value, then we need to get it from the database
            if ((null == value && generated.contains(propertyName)) || propertyName.equals(lockProperty)) {
                // Generated column, don't include in values
                q.addGeneratedProperty(propertyName);
            } else if (propertyName.equals(idProperty)) {
                // The id column is kept out of the column list and recorded as a key name on the
                // bundle instead.
                q.addKeyName(propColMap.get(propertyName));
            } else {
                // The parameter is added before the translation check, so a dropped translated
                // property still leaves its value in the bundle's parameters.
                q.addParam(propertyName, value, propTypeMap.get(propertyName));
                if (i18nProperties.keySet().contains(propertyName)) {
                    if (doTranslation) {
                        if (!isFirst) {
                            buff.append(',');
                            valueBuff.append(',');
                        }
                        isFirst = false;
                        // Example: column NAME with locale "fr" is written to NAME_fr.
                        buff.append(propColMap.get(propertyName)).append("_").append(locale);
                    } else {
                        // Without translation the column and placeholder are both skipped, and the
                        // object's property is set to null through its setter so it no longer
                        // holds the unsaved value.
                        dropValue = true;
                        Method setM = setters.get(propColMap.get(propertyName).toLowerCase());
                        setM.invoke(anObj, new Object[] {null });
                        Logger.getLogger(getClass()).log(Level.DEBUG, "No translatable column found for "+propertyName+" for "+locale);
                    }
                } else {
                    if (!isFirst) {
                        buff.append(',');
                        valueBuff.append(',');
                    }
                    isFirst = false;
                    buff.append(propColMap.get(propertyName));
                }
                // A placeholder is added only when a column was appended above, keeping the two
                // lists the same length.
                if (!dropValue) {
                    valueBuff.append(':').append(propertyName);
                }
            }
        }
        // Close parens
        buff.append(") ").append(valueBuff.toString()).append(')');
        q.setSql(buff.toString());
        return q;
    }

    /**
     * Get the property from the created row
     * 
     * @param anObj
     * @param q
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public QueryBundle getPostInsertQuery(T anObj, QueryBundle q) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (!anObj.getClass().equals(clazz)) {
            throw new IllegalArgumentException("Wrong pojo provided to query");
        }
        // Expects the bundle returned by getInsertQuery: its generated-property list is kept while
        // the insert parameters are cleared for the new select.
        q.resetParams();
        StringBuffer buff = new StringBuffer("select ");
        boolean isFirst = true;
        for (String propertyName : q.getGeneratedProperties()) {
            if (!isFirst) {
                buff.append(',');
            }
            isFirst = false;
            buff.append(propColMap.get(propertyName));
        }
        buff.append(" from ").append(getTablename());
        buff.append(" where ");
        // The row is found by the id value read from the object, so that value must be set on the
        // object before this query is built.
        buff.append(propColMap.get(idProperty)).append("=:").append(idProperty);
        Method m = getters.get(idProperty);
        // The id is bound as INTEGER regardless of the type stored in propTypeMap.
        q.addParam(idProperty, m.invoke(anObj), Types.INTEGER);
        q.setSql(buff.toString());
        return q;
    }

    /**
     * Get an update query
     * 
     * @param anObj
     *            The object whose changes need to be saved
     * @param doTranslation
     *            Whether translated columns for the active locale are written
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IllegalArgumentException
     */
    public QueryBundle getUpdateQuery(T anObj, boolean doTranslation) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (!anObj.getClass().equals(clazz)) {
            throw new IllegalArgumentException("Wrong pojo provided to query");
        }
        Integer opSeqValue = null;
        QueryBundle q = new QueryBundle();
        StringBuffer buff = new StringBuffer("update ");
        buff.append(getTablename()).append(" set ");
        boolean isFirst = true;
        for (String propertyName : propColMap.keySet()) {
            // The id and CreateOnly properties are never written by an update; the id appears only
            // in the where clause.
            if (idProperty.equalsIgnoreCase(propertyName) || fixedProperties.contains(propertyName)) {
                continue;
            }
            // Generated and lock properties are still written, but are also recorded so the caller
            // can re-read them after the update.
            if (generated.contains(propertyName) || propertyName.equals(lockProperty)) {
                q.addGeneratedProperty(propertyName);
            }
            boolean dropValue = false;
            Method m = getters.get(propertyName);
            Object value = m.invoke(anObj);
            // The lock value is incremented in the SET list while the old value is kept for the
            // where clause; example: a stored 4 is written as 5 with "and OPSEQ=4", so the row
            // changes only if it still holds 4. A null lock value cannot be unboxed and throws.
            if (propertyName.equalsIgnoreCase(lockProperty)) {
                opSeqValue = (Integer) value;
                value = 1 + opSeqValue;
            }
            if (i18nProperties.keySet().contains(propertyName)) {
                if (doTranslation) {
                    if (!isFirst) {
                        buff.append(',');
                    }
                    isFirst = false;
                    buff.append(propColMap.get(propertyName)).append("_").append(locale);
                } else {
                    // As in getInsertQuery, an untranslated property is left out of the update and
                    // cleared on the object.
                    dropValue = true;
                    Method setM = setters.get(propColMap.get(propertyName).toLowerCase());
                    setM.invoke(anObj, new Object[] {null });
                    Logger.getLogger(getClass()).log(Level.DEBUG, "No translatable column found for "+propertyName+" for "+locale);
                }
            } else {
                if (!isFirst) {
                    buff.append(',');
                }
                isFirst = false;
                buff.append(propColMap.get(propertyName));
            }
            // Translated columns and their parameters are emitted only when doTranslation is set.
            if (!dropValue) {
                buff.append("=:").append(propertyName);
                q.addParam(propertyName, value, propTypeMap.get(propertyName));
            }
        }
        // Where clause
        buff.append(" where ").append(propColMap.get(idProperty));
        buff.append("=:").append(idProperty);
        q.addParam(idProperty, getters.get(idProperty).invoke(anObj), propTypeMap.get(idProperty));
        // Optimistic locking if opseq is present
        if (null != opSeqValue) {
            buff.append(" and ").append(propColMap.get(lockProperty));
            buff.append('=').append(Integer.toString(opSeqValue));
        }
        q.setSql(buff.toString());
        return q;
    }

    /**
     * Update generated values
     * 
     * @param obj
     * @param updated
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public T updateGeneratedValues(T obj, T updated, List<String> generatedProperties) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Copies each listed property from updated onto obj using the getter and setter maps; a
        // property with no setter is skipped silently, and obj is changed in place and returned.
        for (String propertyName : generatedProperties) {
            Method getter = getters.get(propertyName);
            Object value = getter.invoke(updated);
            Method  setter = setters.get(propColMap.get(propertyName).toLowerCase());
            if (null != setter) {
                setter.invoke(obj, value);
            }
        }
        return obj;
    }

    @Override
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        DefaultLobHandler handler = new DefaultLobHandler();
        T impl = null;
        // Example: locale "FR" gives the suffix "_fr"; with a null locale the suffix is empty, so
        // the fallback lookup below retries the same name and finds nothing new.
        String localeExtension = null == locale ? "" : "_" + locale.toLowerCase();
        Map<Method, Object> localeOverrides = new HashMap<Method, Object>();
        try {
            impl = clazz.newInstance();
            ResultSetMetaData rsmd = rs.getMetaData();
            int colCount = rsmd.getColumnCount();
            // Result-set columns are numbered from 1.
            for (int i = 1; i <= colCount; i++) {
                String colName = rsmd.getColumnName(i).toLowerCase();
                Method m = setters.get(colName);
                boolean isOverride = false;
                if (null == m) {
                    // A column with no direct setter is tried as a translated column: with locale
                    // "fr", name_fr maps to the setter for name and is marked as an override.
                    if (colName.endsWith(localeExtension)) {
                        // Math.max keeps the substring end from going negative when the column
                        // name is shorter than the suffix.
                        String baseName = colName.substring(0, Math.max(0, colName.length() - localeExtension.length()));
                        m = setters.get(baseName);
                        if (null != m) {
                            isOverride = true;
                        }
                    }
                    // Columns matching no setter, directly or by suffix, are ignored.
                    if (null == m) {
                        Logger.getLogger(getClass()).log(Level.DEBUG, "No set method found for " + colName);
                        continue;
                    }
                }
                int sqlType = rsmd.getColumnType(i);
                // Varchars may back Character properties
                // Be sure to check the character case first
                if (Types.VARCHAR == sqlType) {
                    // A VARCHAR column feeding a Character setter is handled as CHAR so that only
                    // its first character is kept.
                    Class<?>[] paramTypes = m.getParameterTypes();
                    Class<?> paramType = paramTypes[0];
                    if (Character.class.equals(paramType)) {
                        sqlType = Types.CHAR;
                    }
                }
                Object colValue = null;
                switch (sqlType) {
                case Types.CLOB:
                case Types.LONGVARCHAR:
                    colValue = handler.getClobAsString(rs, rsmd.getColumnName(i));
                    break;
                case Types.CHAR:
                    colValue = rs.getString(i);
                    // An empty or NULL string is passed on unchanged; a setter taking String
                    // receives the whole string.
                    if (!rs.wasNull() && ((String) colValue).length() > 0 && !String.class.equals(m.getParameterTypes()[0])) {
                        colValue = new Character(((String) colValue).charAt(0));
                    }
                    break;
                case Types.INTEGER:
                    colValue = rs.getInt(i);
                // Every integer-like SQL type is read with getInt, so NUMERIC, DECIMAL and BIGINT
                // values are narrowed to int.
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.BIGINT:
                case Types.SMALLINT:
                case Types.TINYINT:
                    colValue = rs.getInt(i);
                    break;
                case Types.NVARCHAR:
                case Types.VARCHAR:
                    colValue = rs.getString(i);
                    break;
                case TIMESTAMP_LTZ: // Oracle's most recent timestamp type includes TZ info 
                case Types.DATE:
                case Types.TIMESTAMP:
                    colValue = rs.getTimestamp(i);
                    break;
                // Unrecognised types only log a warning; colValue stays null and the setter is
                // still called with null.
                default:
                    Logger.getLogger(getClass()).log(Level.WARN, "Unrecognized column type " + sqlType);
                }
                // getInt and similar getters return 0 for SQL NULL, so wasNull is what turns those
                // into a real null.
                if (rs.wasNull()) {
                    colValue = null;
                }
                // Merging is the losing battle that we fight - if locale is null and method has no default, we'll have null
                // If we provide a conflicting non-null value, then we're going to force the overwrite of the object
                if (!isOverride) {
                    // Base columns are set at once; suffixed values are held back so they win
                    // whatever order the columns come in.
                    m.invoke(impl, new Object[] {colValue });
                } else {
                    localeOverrides.put(m, colValue);
                }                
            }
            // Now apply overrides
            for (Map.Entry<Method, Object> anOverride : localeOverrides.entrySet()) {
                // Only non-blank String overrides are applied, so a missing or blank translation
                // leaves the base column's value in place.
                Object value = anOverride.getValue();
                if (value instanceof String && !StringUtils.isBlank((String)value)) {
                    anOverride.getKey().invoke(impl, anOverride.getValue());
                }
            }
            return impl;
        } catch (SQLException e) {
            Logger.getLogger(getClass()).log(Level.ERROR, e);
            throw e;
        } catch (Throwable e) {
            Logger.getLogger(getClass()).log(Level.ERROR, e);
            throw new SQLException(e);
        }
    }

    /**
     * Must be set before building insert or update queries and before mapping rows, since all
     * three read it for the column suffix.
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

}
