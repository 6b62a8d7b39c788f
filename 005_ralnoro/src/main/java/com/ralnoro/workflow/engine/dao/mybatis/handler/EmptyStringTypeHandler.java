package com.ralnoro.workflow.engine.dao.mybatis.handler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Keeps an empty string apart from NULL in text columns (some databases store an empty string as
 * NULL). An empty string is stored as the escape character alone; a value that starts with the
 * escape character gets one more in front, so every stored value reads back as it was written.
 */
public class EmptyStringTypeHandler extends BaseTypeHandler<String> {

    /**
     * For example, "" is stored as "~" and "~a" as "~~a", while "abc" stays "abc".
     */
    private static final String ESCAPE = "~";

    /**
     * @return the value as it is stored in the column; null stays null
     */
    public static String getEscapedValue(String value) {
        if (null == value) {
            return null;
        }
        // Both cases need the prefix. If only empty strings were escaped, a written "~" would be
        // stored as "~" and read back as "".
        if (value.isEmpty() || value.startsWith(ESCAPE)) {
            return ESCAPE + value;
        }
        return value;
    }

    /**
     * @return the value as it was written, from the stored value; null stays null
     */
    public static String getUnescapedValue(String value) {
        // Strips exactly one escape character: "~" reads as "" and "~~a" as "~a". So every value
        // must be written through this handler, or a leading "~" is lost on reading.
        if (null != value && value.startsWith(ESCAPE)) {
            return value.substring(ESCAPE.length());
        }
        // Values without the prefix, and null, pass unchanged.
        return value;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, String parameter, JdbcType jdbcType) throws SQLException {
        // MyBatis sets null parameters itself, so this method never sees null.
        ps.setString(i, getEscapedValue(parameter));
    }

    @Override
    public String getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return getUnescapedValue(rs.getString(columnName));
    }

    @Override
    public String getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return getUnescapedValue(rs.getString(columnIndex));
    }

    @Override
    public String getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return getUnescapedValue(cs.getString(columnIndex));
    }
}
