/*
 * MyBatis type handler that writes a Boolean parameter as the integer 1 or 0 when the JDBC type is
 * TINYINT and as a JDBC boolean otherwise. It reads values back through the driver's getBoolean.
 */
package com.ralnoro.workflow.engine.persistence.mybatis;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class BooleanTypeHandler extends BaseTypeHandler<Object> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Object parameter, JdbcType jdbcType) throws SQLException {
    	// The cast means a non-null parameter that is not a Boolean fails with ClassCastException.
    	Boolean value= (Boolean)parameter;
    	if (JdbcType.TINYINT == jdbcType) {
	        // For example, true is bound as 1 and false as 0.
	        ps.setInt(i, value? 1:0);
    	} else {
    		ps.setBoolean(i, value);
    	}
    }
    @Override
    public Object getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return rs.getBoolean(columnName);
    }
    @Override
    public Object getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return rs.getBoolean(columnIndex);
    }
    @Override
    public Object getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return cs.getBoolean(columnIndex);
    }

}
