/*
 * Maps AttributeType values to and from an integer database column for MyBatis. Writing stores the
 * type's ordinal value as an int. Each read path turns the column value into text, parses it as an
 * Integer, looks the type up by that number, and returns null for SQL NULL.
 */
package com.ralnoro.workflow.engine.dao.mybatis.handler;

import com.ralnoro.workflow.engine.mediation.Attribute.AttributeType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * This class is a type handler for the attribute types.
 * 
 */
public class AttributeTypeHandler extends BaseTypeHandler<AttributeType> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.ibatis.type.TypeHandler#setParameter(java.sql.PreparedStatement
	 * , int, java.lang.Object,
	 * org.apache.ibatis.type.JdbcType)
	 */
	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, AttributeType parameter, JdbcType jdbcType)
			throws SQLException {
		// BaseTypeHandler calls this only for non-null parameters. The int written here is the
		// same number the read methods parse back.
		ps.setInt(i, parameter.getOrdinalValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.ibatis.type.TypeHandler#getResult(java.sql.ResultSet,
	 * java.lang.String)
	 */
	@Override
	public AttributeType getNullableResult(ResultSet rs, String columnName) throws SQLException {
		// String.valueOf turns a SQL NULL from getObject into the text "null", which the next
		// check treats as no value.
		String typeStringValue = String.valueOf(rs.getObject(columnName));
		if (null != typeStringValue && !("null".equals(typeStringValue))) {
			Integer type = Integer.valueOf(typeStringValue);
			return AttributeType.valueOf(type);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.ibatis.type.TypeHandler#getResult(java.sql.ResultSet,
	 * int)
	 */
	@Override
	public AttributeType getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
		Object typeValue = rs.getObject(columnIndex);
		if (null == typeValue) {
			return null;
		}
		// Going through text lets any numeric type the driver returns parse the same way; for
		// example, a BigDecimal of 3 becomes Integer 3. Non-integer text makes Integer.valueOf
		// throw NumberFormatException.
		Integer type = Integer.valueOf(String.valueOf(typeValue));
		return AttributeType.valueOf(type);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.ibatis.type.TypeHandler#getResult(java.sql.CallableStatement,
	 * int)
	 */
	@Override
	public AttributeType getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
		Object typeValue = cs.getObject(columnIndex);
		if (null == typeValue) {
			return null;
		}
		Integer type = Integer.valueOf(String.valueOf(typeValue));
		return AttributeType.valueOf(type);
	}
}
